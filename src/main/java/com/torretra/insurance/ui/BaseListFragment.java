/*
 * Base for fragments that show a paged list with pull-to-refresh and load-more. Subclasses supply
 * the adapter, fetch a page in loadListData, open an item in dispatchActivity, and pass results to
 * handleEvent. The fragment tracks the page index itself: refresh and error retry reset it to 0,
 * load-more increments it before the request, and a failed load-more decrements it again.
 * handleEvent switches between the list, empty and error views and either replaces or appends
 * mDatas. onItemClick checks the position against mDatas but reads the item from
 * mAdapter.getDatas(), so the two need to hold the same items.
 */
package com.torretra.insurance.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.R;
import com.torretra.insurance.adapter.BaseListAdapter;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.event.BaseListEvent;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;

/**
 * des: 列表基类
 */

public abstract class BaseListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.content_lv)
    protected ListView contentLv;
    @BindView(R.id.swipe_layout)
    protected CustomSwipeRefreshLayout swipeLayout;
    @BindView(R.id.empty_lly)
    LinearLayout emptyLly;
    @BindView(R.id.error_lly)
    LinearLayout errorLly;
    @BindView(R.id.container_fly)
    protected FrameLayout containerFly;
    @BindView(R.id.footer_lly)
    protected LinearLayout footerLly;
    protected BaseListAdapter<T> mAdapter;
    protected ArrayList<T> mDatas;

    /**
     * Zero-based index of the last page requested, shared by the refresh, load-more and retry
     * paths.
     */
    public int mPageIndex;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_list, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDatas = new ArrayList<>();
        swipeLayout.setListView(contentLv);
        swipeLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Called after mDatas is created, so a subclass can build its adapter over that list.
        mAdapter = getListAdapter();
        contentLv.setAdapter(mAdapter);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                loadListData(Constants.LoadType.Refresh, mPageIndex);
            }
        });
        swipeLayout.setOnLoadListener(new CustomSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Incremented before the request: after page 0, a load-more asks for page 1.
                // handleEvent undoes this if the request fails.
                mPageIndex++;

                loadListData(Constants.LoadType.LoadMore, mPageIndex);
            }
        });
        contentLv.setOnItemClickListener(this);
        // handleEvent dismisses this dialog on any result, success or failure.
        showDialog();
        // A recreated view starts again from the first page.
        mPageIndex = 0;
        loadListData(Constants.LoadType.Refresh, mPageIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside 0..size-1 is ignored, so a click while mDatas is empty does nothing.
        if (position >= 0 && position <= mDatas.size() - 1) {
            dispatchActivity(mAdapter.getDatas().get(position));
        }
    }

    /**
     * Touches views, so it must run on the main thread. The event's load type decides whether data
     * replaces or appends and which spinner stops.
     */
    protected void handleEvent(BaseListEvent<T> event) {
        dismissDialog();
        if (event.isSuccess()) {
            // The empty view depends on the total count, not this page's size. A short last page
            // with a nonzero total therefore still shows the list.
            if (event.getTotalCount() == 0) {
                emptyLly.setVisibility(View.VISIBLE);
                contentLv.setVisibility(View.GONE);
                errorLly.setVisibility(View.GONE);
            } else {
                emptyLly.setVisibility(View.GONE);
                contentLv.setVisibility(View.VISIBLE);
                errorLly.setVisibility(View.GONE);
            }
            // A page under 10 items is treated as the last one. For example, a page of 7 disables
            // load-more. Exactly 10 items still allows one more request, which returns 0.
            if (event.getDatas().size()<Constants.PAGE_SIZE){
                swipeLayout.setLoadEnable(false);
            }else{
                swipeLayout.setLoadEnable(true);
            }
            // Refresh replaces the list and stops the pull spinner. Load-more appends and ends the
            // footer loading state.
            if (event.getLoadType().equals(Constants.LoadType.Refresh)){
                swipeLayout.setRefreshing(false);
                mDatas.clear();
                mDatas.addAll(event.getDatas());
                mAdapter.notifyDataSetChanged();
            }else{
                mDatas.addAll(event.getDatas());
                mAdapter.notifyDataSetChanged();
                swipeLayout.setLoading(false);
            }
        } else {
            // A failed refresh shows the error view. A failed load-more keeps the pages already
            // shown and asks for the same page next time.
            if (event.getLoadType().equals(Constants.LoadType.Refresh)) {
                swipeLayout.setRefreshing(false);
                emptyLly.setVisibility(View.GONE);
                contentLv.setVisibility(View.GONE);
                errorLly.setVisibility(View.VISIBLE);
            } else {
                mPageIndex--;
                swipeLayout.setLoading(false);
            }
            ToastUtil.showToast(getActivity(),event.getMsg());
        }
    }

    @OnClick({R.id.error_lly})
    public void onClick() {
        // Tapping the error view retries from page 0 as a refresh.
        mPageIndex = 0;
        loadListData(Constants.LoadType.Refresh, mPageIndex);
    }

    /**
     * handleEvent relies on the returned event carrying the same load type passed here.
     */
    protected abstract void loadListData(Constants.LoadType loadType, int pageIndex);

    protected abstract BaseListAdapter<T> getListAdapter();

    protected abstract void dispatchActivity(T t);
}
