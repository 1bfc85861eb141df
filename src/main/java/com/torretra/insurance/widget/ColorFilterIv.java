/*
 * Darkens the image while the view is pressed by multiplying its pixels with gray, and drops the
 * filter again when the press ends.
 */
package com.torretra.insurance.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 按下时变暗的图片（需可点击才有按下状态）。
 */
public class ColorFilterIv extends AppCompatImageView {

    public ColorFilterIv(Context context) {
        super(context);
    }

    public ColorFilterIv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // MULTIPLY scales every colour channel by gray's, so the whole picture dims rather
            // than turning flat gray.
            setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            // This clears any colour filter on the view, including one set by other code, not only
            // the gray one.
            clearColorFilter();
        }
    }
}
