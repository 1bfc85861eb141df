/*
 * Confirms a successful payment; its order button sets a flag in ApplicationMain and returns to
 * the existing MainActivity, while the toolbar arrow just closes this screen.
 */
package com.torretra.insurance.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.ui.BaseFragmentActivity;
import com.torretra.insurance.ui.MainActivity;

/**
 * 支付成功
 */
public class PaySuccessActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // Must follow setContentView so the order_btn click binding finds its view.
        ButterKnife.bind(this);
        mTitleTv.setText(getString(R.string.str_pay_success));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 回到首页的订单页：MainActivity.onResume 看到标记后选中订单页，OrderFragment 再显示已完成订单
     */
    @OnClick(R.id.order_btn)
    public void onClick() {
        // Set before MainActivity is started so the flag is already in place when its onResume
        // runs.
        ApplicationMain.setIsFromPayOrderSuccess(true);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes everything above an existing MainActivity, and SINGLE_TOP reuses that
        // instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
