/*
 * Singleton that returns the message margins as pixel floats from dimension resources; each
 * getInstance call stores the passed context's Resources in a static field that both getters read.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.content.res.Resources;

import com.symerio.platform.R;

public class DimensionHelper {

	private DimensionHelper(){}
	
	/**
	 * Replaced on every getInstance call, so the getters use the latest context.
	 */
	private static Resources resources;
	
	public static DimensionHelper getInstance(Context context) {
		resources = context.getResources();
		return InstanceHolder.INSTANCE;
	}
	
	private static class InstanceHolder{
		public static final DimensionHelper INSTANCE = new DimensionHelper();
	}
	
	public float getMarginLeft() {
		return resources.getDimension(R.dimen.msg_margin_left);
	}
	
	public float getMarginBottom() {
		return resources.getDimension(R.dimen.msg_margin_bottom);
	}
}
