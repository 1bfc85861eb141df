/*
 * Runs the settings screen: it shows the app version and cache size, clears the cache after a
 * confirm dialog, checks for updates, and opens the feedback and recommend screens. Logging out is
 * split in two. The click starts AccountBiz.logout and shows a progress dialog. The LogoutEvent,
 * delivered on the main thread, closes that dialog and, on success, blanks the stored access token
 * and restarts at the login screen in a fresh task.
 */
package com.torretra.insurance.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.User;
import com.torretra.insurance.biz.AccountBiz;
import com.torretra.insurance.biz.UpdateBiz;
import com.torretra.insurance.event.LogoutEvent;
import com.torretra.insurance.listener.OnPartListener;
import com.torretra.insurance.ui.BaseFragmentActivity;
import com.torretra.insurance.ui.account.LoginActivity;
import com.torretra.insurance.util.DataCleanManager;
import com.torretra.insurance.util.SystemUtil;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.widget.DialogView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置
 */
public class SettingActivity extends BaseFragmentActivity {

    private static String TAG = SettingActivity.class.getSimpleName();

    @BindView(R.id.activity_setting)
    LinearLayout activitySetting;
    @BindView(R.id.count_cache_tv)
    TextView countCacheTv;
    @BindView(R.id.clear_cache_iv)
    ImageView clearCacheIv;
    @BindView(R.id.clear_cache_rly)
    RelativeLayout clearCacheRly;
    @BindView(R.id.update_tv)
    TextView updateTv;
    @BindView(R.id.update_rly)
    RelativeLayout updateRly;
    @BindView(R.id.feedback_rly)
    RelativeLayout feedbackRly;
    @BindView(R.id.share_rly)
    RelativeLayout shareRly;
    @BindView(R.id.exit_btn)
    Button exitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        mTitleTv.setText(getString(R.string.str_setting_title));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Prefixes the version name, so 1.2.0 is shown as v1.2.0.
        updateTv.setText("v" + SystemUtil.getVersionName(this));

        // If the size cannot be computed, the label falls back to "0K", which onClick treats as an
        // empty cache, so the clear action is disabled.
        try {
            countCacheTv.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
            countCacheTv.setText("0K");
        }
    }

    private void showCacheDialog() {
        final DialogView dialogView = new DialogView(this);
        dialogView.setCanceledOnTouchOutside(true);
        dialogView.setContent(getString(R.string.str_setting_clear_cache_dialog_title));
        dialogView.setLeftBtnText(getString(R.string.str_setting_clear_cache_dialog_btn_left));
        dialogView.setRightBtnText(getString(R.string.str_setting_clear_cache_dialog_btn_right));
        dialogView.setOnTwoPartsClick(new OnPartListener() {
            @Override
            public void onLeftClick(View view, int id, int position, Object obj) {
                dialogView.dismiss();
            }

            @Override
            public void onRightClick(View view, int id, int position, Object obj) {
                // The confirm dialog is dismissed before the progress dialog shows. The cleanup
                // call then runs on the main thread, and the label is reset to the "0K" sentinel
                // so a second clear is skipped.
                dialogView.dismiss();
                showDialog("清除缓存中...");
                DataCleanManager.cleanApplicationData(SettingActivity.this);
                try {
                    countCacheTv.setText("0K");
                    dismissDialog();
                    ToastUtil.showToast(SettingActivity.this, "清除缓存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    countCacheTv.setText("0K");
                }
            }
        });
        dialogView.show();
    }

    @OnClick({R.id.clear_cache_rly, R.id.update_rly, R.id.feedback_rly, R.id.share_rly, R.id.exit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_cache_rly:
                // Compares against the exact "0K" text set in onCreate and after clearing; any
                // other size string opens the confirm dialog.
                if (!countCacheTv.getText().toString().equals("0K")) {
                    showCacheDialog();
                }
                break;
            case R.id.update_rly:
                UpdateBiz.checkUpdate(1, this);
                break;
            case R.id.feedback_rly:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.share_rly:
                startActivity(new Intent(this, RecommendActivity.class));
                break;
            case R.id.exit_btn:
                // The progress dialog shown next is closed only by onMessageEvent when the
                // LogoutEvent arrives, whether logout succeeded or failed.
                AccountBiz.getInstance().logout();
                showDialog(getString(R.string.str_setting_exit_account));
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogoutEvent event) {
        dismissDialog();
        if (event.isSuccess()) {
            User user = ApplicationMain.getCurrentUser();
            // Only the token is blanked; the same user object, with its other fields untouched, is
            // passed back to setUser.
            user.setAccessToken("");

            ApplicationMain.setUser(user);

            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the task before the login screen starts,
            // so back from login cannot return to logged-in screens; finish then ends this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            ToastUtil.showToast(this, event.getMsg());
        }
    }
}
