/*
 * Search screen with two modes. With an empty term it shows a grid of recommended keywords fetched
 * through ProductBiz.getSearchKey. With a term it shows a paged product list inside a swipe layout
 * that supports pull-to-refresh and load-more. A search can be triggered by the start() extra, a
 * grid tap, the keyboard action or the right toolbar text; each sets mTerm, resets mPageIndex to 0
 * and calls loadData. Results arrive as EventBus events on the main thread. The handler switches
 * modes, replaces or appends to the list, and undoes the page increment when a load-more fails.
 */
package com.torretra.insurance.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.R;
import com.torretra.insurance.adapter.ProductAdapter;
import com.torretra.insurance.adapter.SearchRecommendAdapter;
import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.biz.ProductBiz;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.event.GetProductListEvent;
import com.torretra.insurance.event.SearchKeyEvent;
import com.torretra.insurance.ui.BaseFragmentActivity;
import com.torretra.insurance.ui.product.ProductDetailActivity;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity itself handles taps on product rows.
 */
public class SearchActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra key written by start and read back in onCreate.
     */
    private static final String KEY_TERM = "key_term";
    @BindView(R.id.toolbar_right_title_tv)
    TextView toolbarRightTitleTv;
    @BindView(R.id.search_toolbar)
    Toolbar searchToolbar;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.content_lv)
    ListView contentLv;
    @BindView(R.id.swipe_layout)
    CustomSwipeRefreshLayout swipeLayout;
    @BindView(R.id.activity_search)
    LinearLayout activitySearch;
    @BindView(R.id.empty_lly)
    LinearLayout emptyLly;
    @BindView(R.id.content_gv)
    GridView contentGv;

    private List<ProductInfo> mProductInfoList;
    private ProductAdapter mProductAdapter;
    /**
     * Page number sent with each request: reset to 0 for every new search or refresh, incremented
     * before each load-more, and decremented again when that load-more fails.
     */
    private int mPageIndex = 0;
    /**
     * The query sent by loadData. It can come from the launching intent, a grid tap, the keyboard
     * action or the toolbar text.
     */
    private String mTerm;
    private List<String> mSearchKeyList;
    private SearchRecommendAdapter mRecommendAdapter;

    /**
     * HomeFragment calls this with the raw search-box text, which may be empty and then opens the
     * keyword grid.
     */
    public static void start(Context context, String term) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_TERM, term);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        swipeLayout.setListView(contentLv);
        swipeLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The base class's toolbar is hidden in favour of this layout's search toolbar, whose back
        // arrow finishes the activity.
        mToolbar.setVisibility(View.GONE);
        searchToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        searchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });

        if (getIntent() != null) {
            mTerm = getIntent().getStringExtra(KEY_TERM);
        }

        // Chooses the starting mode. An empty or missing term shows only the keyword grid. A term
        // fills the box and requests the first page at once.
        if (TextUtils.isEmpty(mTerm)) {
            contentLv.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.GONE);
            contentGv.setVisibility(View.VISIBLE);
            emptyLly.setVisibility(View.GONE);
            titleTv.setText(getString(R.string.str_search_tip));
            titleTv.setBackgroundColor(getResources().getColor(R.color.colorPage));
        } else {
            contentLv.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.VISIBLE);
            contentGv.setVisibility(View.GONE);
            emptyLly.setVisibility(View.GONE);
            searchEt.setText(mTerm);
            // Places the cursor after the prefilled term.
            searchEt.setSelection(mTerm.length());
            loadData(Constants.LoadType.Refresh);
        }
        mProductInfoList = new ArrayList<>();
        mProductAdapter = new ProductAdapter(this, mProductInfoList);
        contentLv.setAdapter(mProductAdapter);

        mSearchKeyList = new ArrayList<>();
        mRecommendAdapter = new SearchRecommendAdapter(this, mSearchKeyList);
        contentGv.setAdapter(mRecommendAdapter);

        // Added after the prefill above, so that setText does not reach the watcher.
        searchEt.addTextChangedListener(textWatcher);

        contentLv.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_list_empty, null));

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from the first page with the current mTerm.
                mPageIndex = 0;
                loadData(Constants.LoadType.Refresh);
            }
        });

        swipeLayout.setOnLoadListener(new CustomSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Incremented before the request; the result handler decrements it if the request
                // fails.
                mPageIndex++;
                loadData(Constants.LoadType.LoadMore);
            }
        });

        contentLv.setOnItemClickListener(this);

        // Keywords are requested on every creation; the result replaces the grid contents.
        ProductBiz.getInstance().getSearchKey();

        contentGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Grid items are String keywords, and an empty one is ignored. Setting the text
                // does not switch modes; the list only becomes visible once the result event
                // reports a nonzero total.
                mTerm = (String) adapterView.getAdapter().getItem(position);
                if (!TextUtils.isEmpty(mTerm)) {
                    searchEt.setText(mTerm);
                    mPageIndex = 0;
                    loadData(Constants.LoadType.Refresh);
                }
            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false leaves the keyboard action unconsumed. Empty text hides the
                // keyboard but sends no request.
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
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
     * Both branches send identical arguments apart from the load type. The handler reads the load
     * type back from the event to decide whether to replace the list or append to it.
     */
    private void loadData(Constants.LoadType loadType) {
        if (loadType.equals(Constants.LoadType.Refresh)) {
            ProductBiz.getInstance().getProductList(1, mTerm, "", "", "", Constants.LoadType
                    .Refresh, mPageIndex, 1);
        } else {
            ProductBiz.getInstance().getProductList(1, mTerm, "", "", "", Constants.LoadType
                    .LoadMore, mPageIndex, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchKeyEvent event) {
        // The grid's list is refilled in place so the adapter, built on the same instance, sees
        // the change.
        if (event.isSuccess()) {
            mSearchKeyList.clear();
            mSearchKeyList.addAll(event.getSearchKeyList());
            mRecommendAdapter.notifyDataSetChanged();
        }else{
            ToastUtil.showToast(this,event.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetProductListEvent event) {
        // Only events whose getPage() is 1 are handled; any other event is ignored entirely.
        if (event.getPage() == 1) {
            if (event.isSuccess()) {
                // Zero results returns to grid mode with the tip text and a toast. The empty page
                // is still written into the list below.
                if (event.getTotalCount() == 0) {
                    contentLv.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.GONE);
                    contentGv.setVisibility(View.VISIBLE);
                    emptyLly.setVisibility(View.GONE);
                    titleTv.setText(getString(R.string.str_search_tip));

                    ToastUtil.showToast(this,"未搜索到相关信息");
                } else {
                    emptyLly.setVisibility(View.GONE);
                    contentLv.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.VISIBLE);
                    contentGv.setVisibility(View.GONE);
                    // The title shows the term and the server's total count through the string
                    // format.
                    titleTv.setText(String.format(getString(R.string.str_search_total_count),
                            mTerm, event.getTotalCount()));
                }
                // A white title background marks results mode, while grid mode uses colorPage.
                titleTv.setBackgroundColor(getResources().getColor(R.color.white));

                // A page shorter than PAGE_SIZE is treated as the last one and turns load-more
                // off; a full page turns it back on.
                if (event.getProductInfoList().size() < Constants.PAGE_SIZE) {
                    swipeLayout.setLoadEnable(false);
                } else {
                    swipeLayout.setLoadEnable(true);
                }
                // A refresh stops the spinner and replaces the list. A load-more appends and then
                // clears the loading state.
                if (event.getLoadType().equals(Constants.LoadType.Refresh)) {
                    swipeLayout.setRefreshing(false);
                    mProductInfoList.clear();
                    mProductInfoList.addAll(event.getProductInfoList());
                    mProductAdapter.notifyDataSetChanged();
                } else {
                    mProductInfoList.addAll(event.getProductInfoList());
                    mProductAdapter.notifyDataSetChanged();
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
                // Both kinds of failure keep the current list and show the server's message.
                ToastUtil.showToast(this, event.getMsg());
            }
        }
    }

    /**
     * Hides the keyboard using the search field's window token; does nothing if the input service
     * is unavailable.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
        }
    }

    @OnClick({R.id.toolbar_right_title_tv, R.id.title_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // Runs a search with the typed text, resetting to the first page; empty text is
            // ignored. title_tv reaches this method but has no case, so its clicks have no effect.
            case R.id.toolbar_right_title_tv:
                mTerm = searchEt.getText().toString();
                if (!TextUtils.isEmpty(mTerm)) {
                    hideSoftInput();

                    mPageIndex = 0;
                    loadData(Constants.LoadType.Refresh);
                }
                break;
        }
    }

    /**
     * Only onTextChanged acts. When the field becomes empty it restores grid mode and the tip
     * title, and leaves the product list data as it was. Non-empty text causes no mode change.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (TextUtils.isEmpty(searchEt.getText().toString())) {
                contentLv.setVisibility(View.GONE);
                swipeLayout.setVisibility(View.GONE);
                contentGv.setVisibility(View.VISIBLE);
                emptyLly.setVisibility(View.GONE);
                titleTv.setText(getString(R.string.str_search_tip));
                titleTv.setBackgroundColor(getResources().getColor(R.color.colorPage));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row items are ProductInfo objects from ProductAdapter; the tapped one is passed to the
        // detail screen.
        ProductInfo productInfo = (ProductInfo) adapterView.getAdapter().getItem(position);
        ProductDetailActivity.start(this, productInfo);
    }
}
