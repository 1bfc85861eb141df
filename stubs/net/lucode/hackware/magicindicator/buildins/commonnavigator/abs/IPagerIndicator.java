// Stand-in for the MagicIndicator tab strip library, written for this project from its caller
// BaseTabFragmentActivity: a View drawn over the titles that follows the pager. CommonNavigator
// gives it the title views so it can read their bounds.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void setTitleViews(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
