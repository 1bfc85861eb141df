/*
 * A two-button dialog whose title, message and button labels are set from plain text or string
 * resources. The one-argument constructor inflates the dialog_view layout, keeps its four text
 * views and registers itself as their click handler. onCreate then installs that view tree as the
 * content. Button taps go to one OnPartListener, which the caller sets with setOnTwoPartsClick.
 * The views are kept from construction on, so setters work before or after show().
 */
package com.torretra.insurance.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.listener.OnPartListener;

public class DialogView extends AlertDialog implements
        View.OnClickListener {
    private TextView mDialogTitle;
    private TextView mDialogContent;
    private TextView mDialogLeft;
    private TextView mDialogRight;
    private View mRootView;
    private OnPartListener mListener;

    /**
     * Inflates nothing and leaves every view field null, so the setters and onCreate depend on the
     * one-argument constructor.
     */
    public DialogView(Context context, int theme) {
        super(context, theme);
    }

    public DialogView(final Context context) {
        // Applies the DialogView style before the layout is inflated against the same context.
        this(context, R.style.DialogView);

        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_view,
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
        // Installed here rather than in the constructor, because the platform dialog builds its
        // window during onCreate.
        setContentView(mRootView);
    }

    @Override
    public void onClick(View v) {
        // Passes the tapped view, its id, 0 and null to the listener, then returns without
        // dismissing; closing the dialog is the listener's job. Taps before a listener is set are
        // dropped.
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
        // Makes the title visible each time, whatever visibility the layout starts with.
        mDialogTitle.setVisibility(View.VISIBLE);
        mDialogTitle.setText(msg);
    }

    public void setTitle(int resId) {
        mDialogTitle.setVisibility(View.VISIBLE);
        mDialogTitle.setText(getContext().getString(resId));
    }

    public void setLeftBtnColor(int color){
        mDialogLeft.setTextColor(color);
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
        // Only hides the button; passing true leaves the current visibility as it is, so a hidden
        // button stays gone.
        if (!isShow) {
            mDialogRight.setVisibility(View.GONE);
        }
    }
}
