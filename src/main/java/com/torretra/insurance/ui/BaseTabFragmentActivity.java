/*
 * Base activity that shows subclass-provided fragments in a ViewPager under a MagicIndicator tab
 * strip. onCreate sets the layout, binds views, asks the subclass for titles and fragments, then
 * builds the indicator. Tapping a title moves the pager, and a page change listener forwards the
 * pager's scrolling and selection back to the indicator, so the two stay in step either way. The
 * strip shows one tab per title, so the title and fragment lists need the same length and order.
 */
package com.torretra.insurance.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torretra.insurance.R;
import com.torretra.insurance.pageradapter.MainFragmentPagerAdapter;
import com.torretra.insurance.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

// 活动的基类，供activity继承使用
public abstract class BaseTabFragmentActivity extends BaseFragmentActivity {

    @BindView(R.id.vp_content)
    public ViewPager vpContent;
    @BindView(R.id.mi_title)
    MagicIndicator miTitle;
    private MainFragmentPagerAdapter mMainFragmentPagerAdapter;
    /**
     * Replaced by getTabTitle in onCreate. The navigator adapter reads it for the tab count and
     * text.
     */
    private List<String> mTabTitles = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_tab);
        ButterKnife.bind(this);
        // Must run before initMagicIndicator, because the navigator's getCount reads this list.
        mTabTitles = getTabTitle();
        mMainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), getTabFragment());
        vpContent.setAdapter(mMainFragmentPagerAdapter);
        // Keeps up to three pages on each side of the current one alive. With four tabs, switching
        // tabs never destroys a fragment.
        vpContent.setOffscreenPageLimit(3);
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        miTitle.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the strip width instead of scrolling them.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorMain));
                simplePagerTitleView.setText(mTabTitles.get(index));
                // The dimension is in pixels and setTextSize takes sp, so it is converted first.
                simplePagerTitleView.setTextSize(DisplayUtil.px2sp(BaseTabFragmentActivity.this,
                        getResources().getDimensionPixelOffset(R.dimen.text_size_2)));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is captured as final, so each title moves the pager to its own
                        // page.
                        vpContent.setCurrentItem(index);

                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT makes the underline as wide as the title text.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(getResources().getColor(R.color.colorMain));
                return linePagerIndicator;
            }
        });
        miTitle.setNavigator(commonNavigator);
        // Without this listener, swiping the pager would leave the indicator on the old tab.
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                miTitle.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                miTitle.onPageSelected(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                miTitle.onPageScrollStateChanged(state);
            }
        });
    }

    protected abstract List<Fragment> getTabFragment();

    protected abstract List<String> getTabTitle();
}
