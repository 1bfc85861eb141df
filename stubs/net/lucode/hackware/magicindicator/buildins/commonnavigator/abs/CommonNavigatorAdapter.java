// Stand-in for the MagicIndicator tab strip library, written for this project from its caller
// BaseTabFragmentActivity: gives CommonNavigator its page count, one title view per page and the
// indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
