package com.torretra.insurance.listener;

import android.view.View;

/**
 * Separate callbacks for the left and right parts of an item, each passing the position, id and
 * payload.
 */
public interface OnPartListener {
    void onLeftClick(View view, int position, int id, Object object);

    void onRightClick(View view, int position, int id, Object object);
}
