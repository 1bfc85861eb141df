/*
 * Searches orders by a text term and shows the paged results in a pull-to-refresh list. The term
 * comes from the intent extra, or from the search field when it is submitted by keyboard action or
 * by tapping the toolbar's right title; each submission resets mPageIndex to 0 and requests a
 * Refresh, while pulling up advances the page and requests LoadMore. Results arrive as
 * GetOrderListEvent on the main thread, and only events tagged -2, the value loadData sends, are
 * handled. The handler rewrites or extends mOrderInfoList, updates the count title and visibility,
 * and allows more loading only after a full page.
 */
package com.torretra.insurance.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.R;
import com.torretra.insurance.adapter.OrderAdapter;
import com.torretra.insurance.bean.OrderInfo;
import com.torretra.insurance.biz.OrderBiz;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.event.GetOrderListEvent;
import com.torretra.insurance.ui.BaseFragmentActivity;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderSearchActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra key written by start and read back in onCreate.
     */
    private static final String KEY_TERM = "key_term";
    private OrderAdapter mOrderAdapter;
    private List<OrderInfo> mOrderInfoList;

    @BindView(R.id.content_lv)
    ListView contentLv;
    @BindView(R.id.swipe_layout)
    CustomSwipeRefreshLayout swipeLayout;
    @BindView(R.id.empty_lly)
    LinearLayout emptyLly;
    @BindView(R.id.search_et)
    EditText searchEt;

    @BindView(R.id.search_toolbar)
    Toolbar searchToolbar;

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.toolbar_right_title_tv)
    TextView toolbarRightTitleTv;

    private String mTerm;

    /**
     * Starts the screen; onCreate reads the term back from the extra.
     */
    public static void start(Context context, String searchTerm) {
        Intent intent = new Intent(context, OrderSearchActivity.class);
        intent.putExtra(KEY_TERM, searchTerm);
        context.startActivity(intent);
    }

    /**
     * Zero-based page sent with each request: Refresh sets it to 0, LoadMore raises it before
     * asking, and a failed LoadMore lowers it again.
     */
    private int mPageIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);
        ButterKnife.bind(this);

        swipeLayout.setListView(contentLv);
        swipeLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);


        // The base toolbar is hidden because searchToolbar, with its own back icon, takes its
        // place.
        mToolbar.setVisibility(View.GONE);

        searchToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        searchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The event handler clears and refills this same list instance and then calls
        // notifyDataSetChanged; it never assigns a new list.
        mOrderInfoList = new ArrayList<>();
        mOrderAdapter = new OrderAdapter(this, mOrderInfoList, 200, null, null);
        contentLv.setAdapter(mOrderAdapter);
        View view = LayoutInflater.from(this).inflate(R.layout.item_list_empty, null);
        contentLv.setEmptyView(view);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                loadData(Constants.LoadType.Refresh);
            }
        });
        swipeLayout.setOnLoadListener(new CustomSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: after page 0 has loaded, pulling up asks for page 1; if that fails, the
                // handler puts the index back to 0, so the next pull asks for page 1 again.
                mPageIndex += 1;
                loadData(Constants.LoadType.LoadMore);
            }
        });
        if (getIntent() != null) {
            mTerm = getIntent().getStringExtra(KEY_TERM);
        }
        // With no term, the list, the refresh layout and the empty panel are all hidden, leaving
        // only the search toolbar, and nothing loads until a term is submitted.
        if (TextUtils.isEmpty(mTerm)) {
            contentLv.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.GONE);
            emptyLly.setVisibility(View.GONE);
        } else {
            contentLv.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.VISIBLE);
            emptyLly.setVisibility(View.GONE);
            searchEt.setText(mTerm);
            // Puts the cursor after the prefilled term.
            searchEt.setSelection(mTerm.length());
            loadData(Constants.LoadType.Refresh);
        }
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done or Search actions run a search, and an empty field loads nothing.
                // Returning false leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    mTerm = searchEt.getText().toString();
                    if (!TextUtils.isEmpty(mTerm)) {
                        mPageIndex = 0;
                        hideSoftInput();
                        loadData(Constants.LoadType.Refresh);
                    }
                }
                return false;
            }
        });
    }

    /**
     * The term and page are read from fields when the call is made, so callers set mTerm and
     * mPageIndex first; the -2 tag is what onMessageEvent matches against.
     */
    private void loadData(Constants.LoadType loadType) {
        OrderBiz.getInstance().getOrderList(loadType, mPageIndex, mTerm, -2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetOrderListEvent event) {
        // Events carrying any other type value are ignored here.
        if (event.getType() == -2) {
            if (event.isSuccess()) {
                // A total of zero swaps the list for the empty panel. Any other total shows the
                // list.
                if (event.getTotalCount() == 0) {
                    emptyLly.setVisibility(View.VISIBLE);
                    contentLv.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.GONE);
                } else {
                    emptyLly.setVisibility(View.GONE);
                    contentLv.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.VISIBLE);
                }
                titleTv.setVisibility(View.VISIBLE);
                // The title is built from the searched term, not from the text now in the field,
                // plus the total count.
                titleTv.setText(String.format(getString(R.string.str_search_total_count), mTerm, event.getTotalCount()));
                // A short page is taken as the last one. Example: if PAGE_SIZE were 10 and 7
                // orders arrived, load-more is switched off. With exactly 10 it stays on, and a
                // later empty page switches it off.
                if (event.getDatas().size() < Constants.PAGE_SIZE) {
                    swipeLayout.setLoadEnable(false);
                } else {
                    swipeLayout.setLoadEnable(true);
                }
                // Refresh replaces the list and stops the pull indicator, while LoadMore appends
                // and stops the loading footer.
                if (event.getLoadType().equals(Constants.LoadType.Refresh)) {
                    swipeLayout.setRefreshing(false);
                    mOrderInfoList.clear();
                    mOrderInfoList.addAll(event.getDatas());
                    mOrderAdapter.notifyDataSetChanged();
                } else {
                    mOrderInfoList.addAll(event.getDatas());
                    mOrderAdapter.notifyDataSetChanged();
                    swipeLayout.setLoading(false);
                }
            } else {
                // A failed load-more asks for the same page next time.
                if (event.getLoadType().equals(Constants.LoadType.Refresh)) {
                    swipeLayout.setRefreshing(false);
                } else {
                    mPageIndex--;
                    swipeLayout.setLoading(false);
                }
                // Both failure branches end by showing the event's message as a toast.
                ToastUtil.showToast(OrderSearchActivity.this, event.getMsg());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Uses the search field's window token, and does nothing when the input method service is
     * unavailable.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * The right title works as a search button, taking the same steps as the keyboard Done or
     * Search action.
     */
    @OnClick(R.id.toolbar_right_title_tv)
    public void onClick() {
        mTerm = searchEt.getText().toString();
        if (!TextUtils.isEmpty(mTerm)) {
            mPageIndex = 0;
            hideSoftInput();
            loadData(Constants.LoadType.Refresh);
        }
    }
}
