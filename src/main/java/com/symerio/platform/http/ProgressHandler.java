/*
 * Wraps one ProgressLoading dialog built from the given context; show is skipped while it is
 * already visible.
 */
package com.symerio.platform.http;

import android.content.Context;

import com.symerio.platform.R;
import com.symerio.platform.widgets.ProgressLoading;

public class ProgressHandler {
    private ProgressLoading mDialog;

    public ProgressHandler(Context context){
        if(mDialog == null && context != null) {
            mDialog = new ProgressLoading(context, R.style.LightProgressDialog);
        }
    }
    //显示progressDialog
    public  void showProgressDialog(){
        if(mDialog != null && !mDialog.isShowing()){
            mDialog.showLoading();
        }
    }

    //移除progressDialog
    public void dismissProgressDialog(){
        if(mDialog != null){
            mDialog.hideLoading();
            // Dropping the reference makes the handler single-use: after dismissal, later show
            // calls do nothing.
            mDialog = null;
        }
    }
}
