/*
 * Hosts three coupon lists as tabs under one title bar with a back button. getTabTitle and
 * getTabFragment return lists in the same order, so the title at index i labels the fragment at
 * index i. Each CouponFragment learns which list it shows from its "type" argument (10, 20 or 30).
 * The view pager gets a top margin before use.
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
import java.util.List;

/**
 * 劵
 */

public class CouponActivity extends BaseTabFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both dimensions fill the parent, so the top margin set below is the only change to the
        // pager's layout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_16), 0, 0);
        //设置参数
        vpContent.setLayoutParams(lp);

        mTitleTv.setText(getResources().getString(R.string.str_user_coupon));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes this screen.
                finish();
            }
        });
    }

    @Override
    protected List<String> getTabTitle() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.str_coupon_unused));
        titles.add(getString(R.string.str_coupon_used_record));
        titles.add(getString(R.string.str_coupon_out_of_date));
        return titles;
    }

    @Override
    protected List<Fragment> getTabFragment() {
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

        CouponFragment couponFragment1 = new CouponFragment();
        Bundle bundle1 = new Bundle();
        // CouponFragment reads "type" for its request, its event filter and its adapter, so it
        // must be set before the fragment is used. For example, the first tab, titled from
        // str_coupon_unused, gets type 10.
        bundle1.putInt("type", 10);
        couponFragment1.setArguments(bundle1);

        CouponFragment couponFragment2 = new CouponFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 20);
        couponFragment2.setArguments(bundle2);

        CouponFragment couponFragment3 = new CouponFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", 30);
        couponFragment3.setArguments(bundle3);

        fragmentArrayList.add(couponFragment1);
        fragmentArrayList.add(couponFragment2);
        fragmentArrayList.add(couponFragment3);

        return fragmentArrayList;
    }
}
