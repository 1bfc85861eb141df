// Stand-in for the MagicIndicator tab strip library, written for this project from its caller
// BaseTabFragmentActivity: a tab title, a View told when its page is selected or deselected and
// how far the pager has scrolled away from (leave) or towards (enter) it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent);

    void onEnter(int index, int totalCount, float enterPercent);
}
