/*
 * Concrete AbstractSpinerAdapter that only forwards the context to the superclass constructor.
 */
package com.symerio.platform.adapter;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter
{

	public NormalSpinerAdapter(Context context) 
	{
		super(context);
	}

}
