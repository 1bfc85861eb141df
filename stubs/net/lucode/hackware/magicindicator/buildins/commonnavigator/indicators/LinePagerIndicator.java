// Stand-in for the MagicIndicator tab strip library, written for this project from its caller
// BaseTabFragmentActivity: a line along the bottom under the selected title that slides with the
// pager. Mode MODE_MATCH_EDGE spans the whole title; MODE_WRAP_CONTENT (the caller's mode)
// spans only its text. The line takes the first colour given to setColors.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private int mMode = MODE_MATCH_EDGE;
    private List<View> mTitleViews = new ArrayList<>();
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    /**
     * Only the first colour is used, unlike the library, which picks a colour per page from the
     * list and blends between neighbours while the pager scrolls.
     */
    public void setColors(Integer... colors) {
        mPaint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void setTitleViews(List<View> titleViews) {
        mTitleViews = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mPositionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPosition >= mTitleViews.size()) {
            return;
        }
        float left = left(mPosition);
        float right = right(mPosition);
        if (mPosition + 1 < mTitleViews.size()) {
            left += (left(mPosition + 1) - left) * mPositionOffset;
            right += (right(mPosition + 1) - right) * mPositionOffset;
        }
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }

    private float left(int index) {
        View view = mTitleViews.get(index);
        return (view.getLeft() + view.getRight()) / 2f - width(view) / 2f;
    }

    private float right(int index) {
        View view = mTitleViews.get(index);
        return (view.getLeft() + view.getRight()) / 2f + width(view) / 2f;
    }

    private float width(View view) {
        if (mMode == MODE_WRAP_CONTENT && view instanceof TextView) {
            TextView textView = (TextView) view;
            return textView.getPaint().measureText(textView.getText().toString());
        }
        return view.getWidth();
    }
}
