/*
 * Draws one outlined, anti-aliased circle of radius 100 at (paintX, paintY), which starts at (400,
 * 600). success() turns the stroke green and redraws at once. white() only changes the colour,
 * which shows at the next redraw. Callers that move the centre must trigger that redraw
 * themselves.
 */
package com.torretra.insurance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class DrawView extends View {

    private int RADIUS = 100;
    private Paint mPaint;
    public float paintX = 400.0f;
    public float paintY = 600.0f;

    public DrawView(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(paintX, paintY, RADIUS, mPaint);
    }

    public void white() {
        // No invalidate here, unlike success(), so the white stroke appears only on the next draw.
        mPaint.setColor(Color.WHITE);
    }

    public void success() {
        mPaint.setColor(Color.GREEN);
        invalidate();
    }
}
