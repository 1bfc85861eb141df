/*
 * Base for every screen: it wires the toolbar views after each setContentView, owns one lazily
 * created progress dialog, and subscribes to EventBus from onCreate to onDestroy. A static slot
 * tracks the resumed instance; the update and invalid-token handlers check it so only the
 * foreground screen reacts, and events arriving while no screen is resumed are dropped. Subclasses
 * must call setContentView before using mToolbar or mTitleTv.
 */
package com.torretra.insurance.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.UpdateInfoModel;
import com.torretra.insurance.bean.User;
import com.torretra.insurance.event.InvalidTokenEvent;
import com.torretra.insurance.event.UpdateEvent;
import com.torretra.insurance.listener.OnPartListener;
import com.torretra.insurance.ui.account.LoginActivity;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.widget.UpdateDialogView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动基类：标题栏（layout_toolbar）、进度框、EventBus 注册，以及更新和登录失效的处理。
 */
public class BaseFragmentActivity extends AppCompatActivity {
    /**
     * Found again after every setContentView; null when the layout has no toolbar.
     */
    protected Toolbar mToolbar;
    /**
     * Null until setContentView runs, and null if the layout has no toolbar_title_tv; subclasses
     * write the screen title here.
     */
    protected TextView mTitleTv;
    protected TextView mRightTitleTv;
    /**
     * Created on the first showDialog and reused afterwards, so one activity never stacks two
     * progress dialogs.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Every live activity is registered, so UpdateEvent and InvalidTokenEvent are handled only by
     * the one resumed last (the foreground one).
     */
    private static BaseFragmentActivity sResumedActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any subclass code in onCreate runs, so a request sent from a
        // subclass's onCreate can already get its result event.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up after super.setContentView so the references point into the layout just
        // inflated, replacing any from an earlier layout.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleTv = (TextView) findViewById(R.id.toolbar_title_tv);
        mRightTitleTv = (TextView) findViewById(R.id.toolbar_right_title_tv);
        if (mToolbar != null) {
            // The title is shown in mTitleTv; the toolbar carries the options menu.
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The last activity to resume takes the slot, even if an older one has not paused yet.
        sResumedActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Compared first so a late pause never clears a slot another activity has already taken;
        // after a plain pause the slot stays null until something resumes.
        if (sResumedActivity == this) {
            sResumedActivity = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away so the dialog's window isn't left attached to a
        // destroyed activity.
        dismissDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void showDialog() {
        showDialog("加载中...");
    }

    public void showDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // Tapping outside never closes it; setCancelable is left alone, so the back key still
            // can.
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // Set even when the dialog is already up, so a second call only changes the text.
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * type 0 is the check at start and stays silent unless there is a newer version; type 1 is
     * the check from the settings screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {
        // Ignored unless this instance is the foreground one, so a single check produces at most
        // one reaction.
        if (sResumedActivity != this) {
            return;
        }
        // A newer version shows the dialog for both types; otherwise type 1 toasts the up-to-date
        // text on success or the event's message on failure, and type 0 falls through silently.
        if (event.isSuccess() && event.getUpdateInfoModel().isUpdate()) {
            showUpdateDialog(event.getUpdateInfoModel());
        } else if (event.getType() == 1) {
            ToastUtil.showToast(this, event.isSuccess() ? "当前已是最新版本" : event.getMsg());
        }
    }

    private void showUpdateDialog(final UpdateInfoModel updateInfo) {
        final UpdateDialogView dialogView = new UpdateDialogView(this);
        // A mandatory update cannot be put off: the left button leaves instead.
        dialogView.setCancelable(!updateInfo.isMust());
        dialogView.setTitle("发现新版本 " + updateInfo.getUpdateVer());
        dialogView.setContent(updateInfo.getContent());
        dialogView.setLeftBtnText(updateInfo.isMust() ? "退出" : "以后再说");
        dialogView.setRightBtnText("立即更新");
        dialogView.setOnTwoPartsClick(new OnPartListener() {
            @Override
            public void onLeftClick(View view, int id, int position, Object object) {
                // Closes the dialog either way; for a mandatory update it also finishes this
                // activity so the screen behind can't be used.
                dialogView.dismiss();
                if (updateInfo.isMust()) {
                    finish();
                }
            }

            @Override
            public void onRightClick(View view, int id, int position, Object object) {
                // A mandatory dialog stays open while the download page is viewed, so coming back
                // to the app still shows it.
                if (!updateInfo.isMust()) {
                    dialogView.dismiss();
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getDownUrl())));
            }
        });
        dialogView.show();
    }

    /**
     * Clears the token as logging out does and starts the login screen in a fresh task. Requests
     * answered at once can post several events: the finishing activity ignores the later ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvalidTokenEvent event) {
        if (sResumedActivity != this || isFinishing()) {
            return;
        }
        // The cleared user is stored back through setUser before the screen check, so even
        // LoginActivity ends up without a token.
        User user = ApplicationMain.getCurrentUser();
        user.setAccessToken("");
        ApplicationMain.setUser(user);
        // Already the login screen, so it only drops the token and skips the toast and restart.
        if (this instanceof LoginActivity) {
            return;
        }
        ToastUtil.showToast(this, event.getMsg());
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from the login
        // screen can't reach pages that needed the token.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // finish makes isFinishing true at once, which the guard at the top of this handler
        // checks.
        finish();
    }
}
