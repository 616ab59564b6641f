/*
 * Subclass of PoiAdapter whose only code passes the Context to its superclass.
 */
package com.symerio.platform.adapter;

import android.content.Context;

public class ContextListAdapter extends PoiAdapter {

	public ContextListAdapter(Context context) {
		super(context);
	}
}
