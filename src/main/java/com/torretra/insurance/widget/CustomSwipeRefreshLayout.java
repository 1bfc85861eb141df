/*
 * Adds load-more to pull-to-refresh. setListView puts a scroll listener on the list, and that
 * listener calls the OnLoadListener once the last row is visible. Two flags gate the call:
 * setLoadEnable controls it, and mIsLoading blocks repeats until the caller clears it. A
 * pull-to-refresh that is still running also holds loading back.
 */
package com.torretra.insurance.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新，列表滚到最后一项时加载更多。加载结束由调用方 setLoading(false)，
 * 没有更多数据时 setLoadEnable(false)。
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private OnLoadListener mOnLoadListener;
    private boolean mLoadEnable = true;
    private boolean mIsLoading;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(final ListView listView) {
        // setOnScrollListener replaces any scroll listener the list already had.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Header rows alone are no page yet: the first page is still on its way.
                if (totalItemCount > listView.getHeaderViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount
                        && mLoadEnable && !mIsLoading && !isRefreshing() && mOnLoadListener != null) {
                    // onScroll fires for every scroll step, so the flag is set before onLoad to
                    // allow one call per load. For example, one header and ten rows make 11 items,
                    // and with rows from position 5 shown (5 + 6 = 11) the call fires once.
                    setLoading(true);
                    mOnLoadListener.onLoad();
                }
            }
        });
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    public void setLoadEnable(boolean loadEnable) {
        mLoadEnable = loadEnable;
    }

    public void setLoading(boolean loading) {
        mIsLoading = loading;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
