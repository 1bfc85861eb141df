/*
 * Hosts a ProductFragment for one category: the intent's title goes to the toolbar and its cateId
 * becomes the fragment's argument, with a back arrow that closes the screen.
 */
package com.torretra.insurance.ui.home;

import android.os.Bundle;
import android.view.View;

import com.torretra.insurance.R;
import com.torretra.insurance.ui.BaseFragmentActivity;
import com.torretra.insurance.ui.product.ProductFragment;

/**
 * 某一类产品的列表：首页分类格子带 "cateId" 和 "title" 打开，内容是不带筛选的 ProductFragment。
 */
public class ProductListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        mTitleTv.setText(getIntent().getStringExtra("title"));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only on first creation: after recreation the FragmentManager restores the fragment with
        // its arguments, and adding again would stack a second copy in container_fly.
        if (savedInstanceState == null) {
            ProductFragment productFragment = new ProductFragment();
            Bundle bundle = new Bundle();
            // 不放 isShowFilter（即 false），ProductFragment 按 cateId 查这一类
            bundle.putString("cateId", getIntent().getStringExtra("cateId"));
            productFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container_fly, productFragment).commit();
        }
    }
}
