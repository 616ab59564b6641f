package com.symerio.platform.common.easuiUtils;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A {@link URLSpan} subclass which removes its underline.
 */
public class URLSpanNoUnderline extends URLSpan {

	protected URLSpanNoUnderline() {
		super((String) null);
	}
 
    /** 
     * 去掉下划线
     */
    @Override 
    public void updateDrawState(TextPaint ds) {
    	// Super turns the underline on, so it is cleared after super.
    	super.updateDrawState(ds);
    	ds.setUnderlineText(false);
    }
    
}
