/*
 * Adds nothing to AddressSpinerAdapter; only forwards the context to its constructor.
 */
package com.symerio.platform.adapter;

import android.content.Context;

public class NormalAdapter extends AddressSpinerAdapter{
	public NormalAdapter(Context context) 
	{
		super(context);
	}

}
