/*
 * Shows fund details as two tabs, with titles from the array_money_detail string array and one
 * MoneyDetailFragment per tab. The "isInCome" argument tells each fragment which records to load,
 * so the array's order must match the fragment order. The first title labels the isInCome=false
 * list and the second labels the isInCome=true list.
 */
package com.torretra.insurance.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torretra.insurance.R;
import com.torretra.insurance.ui.BaseTabFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资金明细
 */

public class MoneyDetailActivity extends BaseTabFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Only the top margin differs from a plain full-size layout.
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_16), 0, 0);
        //设置参数
        vpContent.setLayoutParams(lp);
        mTitleTv.setText(getResources().getString(R.string.str_user_money_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected List<String> getTabTitle() {
        // Arrays.asList returns a fixed-size list backed by the array, so adding or removing
        // titles on it would throw.
        return Arrays.asList(getResources().getStringArray(R.array.array_money_detail));
    }

    @Override
    protected List<Fragment> getTabFragment() {
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

        MoneyDetailFragment moneyDetailFragment1 = new MoneyDetailFragment();
        Bundle bundle1 = new Bundle();
        // MoneyDetailFragment reads this flag for both its request and its event filter.
        bundle1.putBoolean("isInCome", false);
        moneyDetailFragment1.setArguments(bundle1);

        MoneyDetailFragment moneyDetailFragment2 = new MoneyDetailFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("isInCome", true);
        moneyDetailFragment2.setArguments(bundle2);


        fragmentArrayList.add(moneyDetailFragment1);
        fragmentArrayList.add(moneyDetailFragment2);

        return fragmentArrayList;
    }
}
