/*
 * Hands out one shared instance that returns message margin dimensions, in pixels, from app
 * resources. Each getInstance call replaces the static Resources, so getInstance must run before
 * any getter.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.content.res.Resources;

import com.symerio.platform.R;

public class DimensionCenter {

    private static Resources mRes;

    private DimensionCenter() {
    }

    private static class DimensionHolder{
        public static final DimensionCenter instance = new DimensionCenter();
    }

    public static DimensionCenter getInstance(Context context){
        mRes = context.getResources();
        return DimensionHolder.instance;
    }

    public float getMsgMarginLeft(){
        return mRes.getDimension(R.dimen.msg_margin_left);
    }

    public float getMsgMarginBottom(){
        return mRes.getDimension(R.dimen.msg_margin_bottom);
    }


}
