/*
 * Shows a login screen with two tabs, password login and verification-code login, which the tabbed
 * base class builds from the titles and fragments returned here. The toolbar's right title reads
 * as a register link and opens RegisterActivity.
 */
package com.torretra.insurance.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torretra.insurance.R;
import com.torretra.insurance.ui.BaseTabFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginActivity extends BaseTabFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(getResources().getString(R.string.str_login_register_login));
        mRightTitleTv.setText(getResources().getString(R.string.str_login_register_register));
        mRightTitleTv.setOnClickListener(this);
    }


    /**
     * The titles come from a string array resource, so their count and order depend on that
     * resource.
     */
    @Override
    protected List<String> getTabTitle() {
        return Arrays.asList(getResources().getStringArray(R.array.array_login));
    }

    @Override
    protected List<Fragment> getTabFragment() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new LoginFragment());
        fragmentList.add(new LoginVercodeFragment());
        return fragmentList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Any click routed here opens registration; in this class only the right title view registers
     * this listener.
     */
    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }
}
