package com.torretra.insurance.listener;

import android.view.View;

/**
 * Separate callbacks for the left and right parts of an item, each passing the id, position and
 * payload.
 */
public interface OnPartListener {
    void onLeftClick(View view, int id, int position, Object object);

    void onRightClick(View view, int id, int position, Object object);
}
