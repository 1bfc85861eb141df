/*
 * Hosts a tabbed service fee screen whose tab titles come from a string array and whose pages come
 * from getTabFragment, returned as two parallel lists. The first page shows settlements and the
 * next two are fee lists, each told its type through a "type" argument. Reordering the fragments
 * or the title array changes which title labels which page.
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
 * 服务费
 */
public class ServiceFeeActivity extends BaseTabFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces vpContent's layout params with a full-size LinearLayout one, adding a top
        // margin of dimen_16 so the pager starts that far below the view above it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_16), 0, 0);
        vpContent.setLayoutParams(lp);
        mTitleTv.setText(getString(R.string.str_user_service_settle));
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
        return Arrays.asList(getResources().getStringArray(R.array.array_settle_account));
    }

    @Override
    protected List<Fragment> getTabFragment() {
        // Each ServiceFeeListFragment gets its own Bundle under "type". The fragment reads it both
        // to request data and to filter events, so the two instances must hold different values
        // (10 and 20 here).
        ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();
        fragmentArrayList.add(new ServiceSettleFragment());
        ServiceFeeListFragment serviceFeeListFragment1 = new ServiceFeeListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 10);
        serviceFeeListFragment1.setArguments(bundle1);
        fragmentArrayList.add(serviceFeeListFragment1);
        ServiceFeeListFragment serviceFeeListFragment2 = new ServiceFeeListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 20);
        serviceFeeListFragment2.setArguments(bundle2);
        fragmentArrayList.add(serviceFeeListFragment2);
        return fragmentArrayList;
    }
}
