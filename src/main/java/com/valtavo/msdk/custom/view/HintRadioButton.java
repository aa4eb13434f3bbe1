/*
 * Extends RadioButton with state for a small circular badge: a Paint, a radius of 12, a centre
 * point that starts at (12, 12) and a flag that is off by default. Every constructor calls init,
 * so mPaint is never null after construction.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class HintRadioButton extends RadioButton {

    private Paint mPaint;
    private float mRadius = 12;
    private float pointX = mRadius;
    private float pointY = mRadius;

    private boolean mIsShowBadge = false;

    public HintRadioButton(Context context) {
        super(context);
        init();
    }

    public HintRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HintRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
    }

}
