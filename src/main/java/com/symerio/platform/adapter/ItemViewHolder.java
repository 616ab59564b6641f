/*
 * Holds references to the widgets of one item row: a root RelativeLayout, a content LinearLayout,
 * an EditText and several TextViews, each stored through its own accessor with no logic. The
 * object does not find views itself; callers assign each one before reading it back, and a field
 * never set stays null.
 */
package com.symerio.platform.adapter;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemViewHolder {
    private RelativeLayout rootLayout;
    private TextView titleText;
    private TextView infoText;
    private TextView dateText;
    private TextView subtitleText;
    private EditText inputText;
    private TextView priceText;
    private LinearLayout contentLayout;

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void setRootLayout(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public void setContentLayout(LinearLayout contentLayout) {
        this.contentLayout = contentLayout;
    }

    /**
     * Only a setter exists for the info text; this class offers no way to read it back.
     */
    public void setInfoText(TextView infoText) {
        this.infoText = infoText;
    }

    public TextView getDateText() {
        return dateText;
    }

    public void setDateText(TextView dateText) {
        this.dateText = dateText;
    }

    public TextView getSubtitleText() {
        return subtitleText;
    }

    public void setSubtitleText(TextView subtitleText) {
        this.subtitleText = subtitleText;
    }

    public EditText getInputText() {
        return inputText;
    }

    public void setInputText(EditText inputText) {
        this.inputText = inputText;
    }

    /**
     * As with the info text, the price text can be set here but not retrieved.
     */
    public void setPriceText(TextView priceText) {
        this.priceText = priceText;
    }

}
