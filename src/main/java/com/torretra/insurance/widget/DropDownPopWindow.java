/*
 * Shows a popup under its anchor. On API 24 and later it first sizes the popup to the space
 * between the anchor's bottom edge and the bottom of the screen.
 */
package com.torretra.insurance.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 下拉弹窗：从 API 24 起，全屏高度的 PopupWindow 会盖住锚点，所以高度改为锚点下方的空间。
 */
public class DropDownPopWindow extends PopupWindow {

    public DropDownPopWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // A 1920-pixel-high screen and an anchor ending at 400 give 1520. The new height stays
            // on the window for later shows.
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
