/*
 * Subclass of StringArrayAdapter whose only code passes the Context to its superclass.
 */
package com.symerio.platform.adapter;

import android.content.Context;

public class ContextWidgetAdapter extends StringArrayAdapter {

	public ContextWidgetAdapter(Context context) {
		super(context);
	}
}
