/*
 * Works the same way as the two-button dialog but inflates the dialog_update layout and extends
 * the support-library AlertDialog. The one-argument constructor keeps the title, message and two
 * button views, and onCreate sets them as the content. Both buttons report through one
 * OnPartListener set with setOnTwoPartsClick. Any setter can run before show() because the views
 * already exist, and there is no left-button colour setter.
 */
package com.torretra.insurance.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.listener.OnPartListener;

public class UpdateDialogView extends AlertDialog implements
        View.OnClickListener {
    private TextView mDialogTitle;
    private TextView mDialogContent;
    private TextView mDialogLeft;
    private TextView mDialogRight;
    private View mRootView;
    private OnPartListener mListener;

    /**
     * The views stay null on this path, and every setter below dereferences them.
     */
    public UpdateDialogView(Context context, int theme) {
        super(context, theme);
    }

    public UpdateDialogView(final Context context) {
        this(context, R.style.DialogView);

        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_update,
                null);
        mDialogTitle = (TextView) mRootView.findViewById(R.id.dialog_title);
        mDialogContent = (TextView) mRootView.findViewById(R.id.dialog_content);
        mDialogLeft = (TextView) mRootView.findViewById(R.id.dialog_left);
        mDialogRight = (TextView) mRootView.findViewById(R.id.dialog_right);
        mDialogLeft.setOnClickListener(this);
        mDialogRight.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated tree becomes the dialog window's content only here, after the support
        // dialog has done its own setup.
        setContentView(mRootView);
    }

    @Override
    public void onClick(View v) {
        // Forwards the view, its id, 0 and null to the listener, and does not close the dialog.
        switch (v.getId()) {
            case R.id.dialog_left:
                if (mListener != null)
                    mListener.onLeftClick(v, R.id.dialog_left, 0, null);
                break;
            case R.id.dialog_right:
                if (mListener != null)
                    mListener.onRightClick(v, R.id.dialog_right, 0, null);
                break;

            default:
                break;
        }
    }

    public void setOnTwoPartsClick(OnPartListener listener) {
        this.mListener = listener;
    }

    public void setContent(CharSequence msg) {
        mDialogContent.setText(msg);
    }

    public void setContent(int resId) {
        mDialogContent.setText(getContext().getString(resId));
    }

    public void setTitle(CharSequence msg) {
        // Forces the title visible on every call, whatever the layout starts with.
        mDialogTitle.setVisibility(View.VISIBLE);
        mDialogTitle.setText(msg);
    }

    public void setTitle(int resId) {
        mDialogTitle.setVisibility(View.VISIBLE);
        mDialogTitle.setText(getContext().getString(resId));
    }

    public void setLeftBtnText(CharSequence msg) {
        mDialogLeft.setText(msg);
    }

    public void setLeftBtnText(int resId) {
        mDialogLeft.setText(getContext().getString(resId));
    }

    public void setRightBtnText(CharSequence msg) {
        mDialogRight.setText(msg);
    }

    public void setRightBtnText(int resId) {
        mDialogRight.setText(getContext().getString(resId));
    }

    public void showRightBtn(boolean isShow) {
        // Only ever hides the button; true changes nothing.
        if (!isShow) {
            mDialogRight.setVisibility(View.GONE);
        }
    }
}
