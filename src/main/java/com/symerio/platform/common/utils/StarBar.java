package com.symerio.platform.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 评分星级: the platform's small rating stars (unless a layout gives another style), showing a
 * score to a tenth of a star and taking no input.
 */
public class StarBar extends RatingBar {

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.ratingBarStyleSmall);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIsIndicator(true);
        setStepSize(0.1f);
    }

    /**
     * Shows the score in stars, e.g. 3.5 fills three and a half.
     */
    public void setStarMark(float mark) {
        setRating(mark);
    }
}
