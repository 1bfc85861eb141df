/*
 * Hosts a CollectFragment in container_fly under its title, with a back arrow that closes the
 * screen.
 */
package com.torretra.insurance.ui.user;

import android.os.Bundle;
import android.view.View;

import com.torretra.insurance.R;
import com.torretra.insurance.ui.BaseFragmentActivity;

/**
 * 我的收藏
 */
public class CollectActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        mTitleTv.setText("我的收藏");
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Added only on first creation; after recreation the FragmentManager brings back the
        // existing fragment, so adding again would show two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_fly, new CollectFragment()).commit();
        }
    }
}
