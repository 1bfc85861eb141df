/*
 * Shows a paged list of insurance products with pull-to-refresh and load-more, optionally topped
 * by three dropdown filters. Requests go out through ProductBiz.getInstance().getProductList.
 * Results come back later as GetProductListEvent and GetProductListFilterEvent, which are handled
 * on the main thread. The fragment arguments choose the mode: with isShowFilter it shows the
 * filter bar and queries by the chosen filters, otherwise it queries by the cateId argument. Each
 * mode tags its request with a page value (0 or 2) and applies only results carrying that tag.
 * mPageIndex is shared state: refresh, retry and every filter change reset it to 0, load-more
 * increments it, and a failed load-more decrements it.
 */
package com.torretra.insurance.ui.product;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.R;
import com.torretra.insurance.adapter.ProductAdapter;
import com.torretra.insurance.adapter.ProductProtectAdapter;
import com.torretra.insurance.bean.ProductFilter;
import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.biz.ProductBiz;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.event.GetProductListEvent;
import com.torretra.insurance.event.GetProductListFilterEvent;
import com.torretra.insurance.ui.BaseFragment;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.widget.CustomSwipeRefreshLayout;
import com.torretra.insurance.widget.DropDownPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明：产品列表界面
 */
public class ProductFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	@BindView(R.id.content_lv)
	ListView contentLv;
	@BindView(R.id.protect_lly)
	LinearLayout protectLly;
	@BindView(R.id.company_lly)
	LinearLayout companyLly;
	@BindView(R.id.cost_lly)
	LinearLayout costLly;
	@BindView(R.id.protect_tv)
	TextView protectTv;
	@BindView(R.id.company_tv)
	TextView companyTv;
	@BindView(R.id.cost_tv)
	TextView costTv;

	@BindView(R.id.filter_lly)
	LinearLayout filterLly;
	@BindView(R.id.swipe_layout)
	CustomSwipeRefreshLayout swipeLayout;
	@BindView(R.id.empty_lly)
	LinearLayout emptyLly;
	@BindView(R.id.error_lly)
	LinearLayout errorLly;

	/**
	 * Backing list of mAdapter; a refresh replaces its contents and load-more appends to it, so
	 * this same instance must stay bound to the adapter.
	 */
	private List<ProductInfo> mDatas;
	private ProductAdapter mAdapter;
	private int mPageIndex = 0;//当前页号：0代表第一页
	/**
	 * Options for the first, second and third dropdowns. Once filled by a successful filter event,
	 * each starts with the same placeholder entry followed by the server items, so grid position 0
	 * means no filter.
	 */
	private List<ProductFilter> mProductFilterList1;
	private List<ProductFilter> mProductFilterList2;
	private List<ProductFilter> mProductFilterList3;
	/**
	 * Current selection of each dropdown, null when none is chosen; loadData takes cate from the
	 * first, comCode from the second and label from the third.
	 */
	private ProductFilter mProductFilter1;
	private ProductFilter mProductFilter2;
	private ProductFilter mProductFilter3;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		swipeLayout.setListView(contentLv);
		swipeLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mProductFilterList1 = new ArrayList<>();
		mProductFilterList2 = new ArrayList<>();
		mProductFilterList3 = new ArrayList<>();
		mDatas = new ArrayList<>();
		mAdapter = new ProductAdapter(getActivity(), mDatas);
		contentLv.setAdapter(mAdapter);
		contentLv.setOnItemClickListener(this);
		// Pull-to-refresh restarts at the first page.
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
				// Advanced before the request, so load-more asks for the next page, e.g. from 0 to
				// 1.
				mPageIndex++;
				loadData(Constants.LoadType.LoadMore);
			}
		});
		// The first load is a refresh; the dialog opened here is closed in the GetProductListEvent
		// handler.
		loadData(Constants.LoadType.Refresh);
		showDialog();
	}

	/**
	 * 加载数据
	 */
	private void loadData(Constants.LoadType loadType) {
		Bundle bundle = getArguments();
		// isShowFilter stays false when no arguments are set.
		boolean isShowFilter = false;
		if (bundle != null) {
			isShowFilter = bundle.getBoolean("isShowFilter");
		}
		// In filter mode a refresh also re-requests the dropdown options, which arrive later as
		// GetProductListFilterEvent.
		if (loadType.equals(Constants.LoadType.Refresh)) {
			if (isShowFilter) {
				filterLly.setVisibility(View.VISIBLE);
				ProductBiz.getInstance().getProductListFilter();
				// With no selection at all the request uses first argument 0 and empty codes; any
				// selection switches it to 2 with only the chosen codes filled. Example: only the
				// second dropdown set to an option with search code C gives getProductList(2, "",
				// C, "", "", Refresh, 0, 0).
				if (mProductFilter1 == null && mProductFilter2 == null && mProductFilter3 == null) {
					ProductBiz.getInstance().getProductList(0, "", "", "", "", Constants.LoadType.Refresh, mPageIndex, 0);
				} else {
					String comCode = "";
					String cate = "";
					String label = "";
					if (mProductFilter1 != null) {
						cate = mProductFilter1.getSearchCode();
					}
					if (mProductFilter2 != null) {
						comCode = mProductFilter2.getSearchCode();
					}
					if (mProductFilter3 != null) {
						label = mProductFilter3.getSearchCode();
					}
					mPageIndex = 0;
					ProductBiz.getInstance().getProductList(2, "", comCode, cate, label, Constants.LoadType.Refresh, mPageIndex, 0);
				}
			} else {
				// Unfiltered mode hides the bar and lists the category passed as cateId, tagging
				// the request with page value 2 instead of 0.
				filterLly.setVisibility(View.GONE);
				String cateId = bundle.getString("cateId");
				ProductBiz.getInstance().getProductList(2, "", "", cateId, "", Constants.LoadType.Refresh, mPageIndex, 2);
			}
		} else {
			// Load-more makes the same query choice with the already advanced mPageIndex and does
			// not reload the dropdown options.
			if (isShowFilter) {
				if (mProductFilter1 == null && mProductFilter2 == null && mProductFilter3 == null) {
					ProductBiz.getInstance().getProductList(0, "", "", "", "", Constants.LoadType.LoadMore, mPageIndex, 0);
				} else {
					String comCode = "";
					String cate = "";
					String label = "";
					if (mProductFilter1 != null) {
						cate = mProductFilter1.getSearchCode();
					}
					if (mProductFilter2 != null) {
						comCode = mProductFilter2.getSearchCode();
					}
					if (mProductFilter3 != null) {
						label = mProductFilter3.getSearchCode();
					}
					ProductBiz.getInstance().getProductList(2, "", comCode, cate, label, Constants.LoadType.LoadMore, mPageIndex, 0);
				}
			} else {
				String cateId = bundle.getString("cateId");
				ProductBiz.getInstance().getProductList(2, "", "", cateId, "", Constants.LoadType.LoadMore, mPageIndex, 2);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * EventBus调用方法
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(GetProductListEvent event) {
		// The dialog is closed for every list event, before the tag check.
		dismissDialog();
		Bundle bundle = getArguments();
		boolean isShowFilter = false;
		if (bundle != null) {
			isShowFilter = bundle.getBoolean("isShowFilter");
		}
		// The expected tag mirrors the last argument loadData passes: 0 in filter mode, 2
		// otherwise. Events with any other tag are ignored.
		int page;
		if (isShowFilter) {
			page = 0;
		} else {
			page = 2;
		}
		if (event.getPage() == page) {
			if (event.isSuccess()) {
				// The total count, not the size of this page, decides between the empty view and
				// the list.
				if (event.getTotalCount() == 0) {
					emptyLly.setVisibility(View.VISIBLE);
					contentLv.setVisibility(View.GONE);
					errorLly.setVisibility(View.GONE);
				} else {
					emptyLly.setVisibility(View.GONE);
					contentLv.setVisibility(View.VISIBLE);
					errorLly.setVisibility(View.GONE);
				}
				// A page shorter than Constants.PAGE_SIZE is taken as the last one and turns
				// load-more off. A full page keeps it on, so a final page of exactly PAGE_SIZE
				// items allows one more request.
				if (event.getProductInfoList().size() < Constants.PAGE_SIZE) {
					swipeLayout.setLoadEnable(false);
				} else {
					swipeLayout.setLoadEnable(true);
				}
				// Refresh replaces the list and ends the refresh spinner; load-more appends and
				// ends the loading state.
				if (event.getLoadType().equals(Constants.LoadType.Refresh)) {
					swipeLayout.setRefreshing(false);
					mDatas.clear();
					mDatas.addAll(event.getProductInfoList());
					mAdapter.notifyDataSetChanged();
				} else {
					mDatas.addAll(event.getProductInfoList());
					mAdapter.notifyDataSetChanged();
					swipeLayout.setLoading(false);
				}
			} else {
				// A failed refresh shows the error view; tapping it reloads from page 0. A failed
				// load-more keeps the loaded pages and asks for the same page next time.
				if (event.getLoadType().equals(Constants.LoadType.Refresh)) {
					swipeLayout.setRefreshing(false);
					emptyLly.setVisibility(View.GONE);
					contentLv.setVisibility(View.GONE);
					errorLly.setVisibility(View.VISIBLE);
				} else {
					mPageIndex--;
					swipeLayout.setLoading(false);
				}
				ToastUtil.showToast(getActivity(), event.getMsg());
			}
		}
	}

	/**
	 * EventBus调用方法
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(GetProductListFilterEvent event) {
		if (event.isSuccess()) {
			// Each list is cleared before filling so repeated refreshes do not stack entries. One
			// placeholder object is shared as the first item of all three lists.
			mProductFilterList1.clear();
			ProductFilter productFilter = new ProductFilter();
			productFilter.setName("\u4e0d\u9650");
			mProductFilterList1.add(productFilter);
			mProductFilterList1.addAll(event.getProductFilterList1());
			mProductFilterList2.clear();
			mProductFilterList2.add(productFilter);
			mProductFilterList2.addAll(event.getProductFilterList2());
			mProductFilterList3.clear();
			mProductFilterList3.add(productFilter);
			mProductFilterList3.addAll(event.getProductFilterList3());
		} else {
			// On failure the previous option lists are kept and only a toast is shown.
			ToastUtil.showToast(getActivity(), event.getMsg());
		}
	}

	/**
	 * 列表点击事件
	 *
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the parent's adapter, which is mAdapter, so the position
		// indexes mDatas.
		ProductInfo productInfo = (ProductInfo) parent.getAdapter().getItem(position);
		ProductDetailActivity.start(getActivity(), productInfo);
	}

	/**
	 * The three cases run the same steps on their own label, option list and selection field:
	 * highlight the label with an up arrow, show the options in a full-screen dropdown, and on a
	 * pick store the selection and refresh from page 0.
	 */
	@OnClick({R.id.protect_lly, R.id.company_lly, R.id.cost_lly})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.protect_lly:
				protectTv.setTextColor(getResources().getColor(R.color.colorMain));
				protectTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_product_up), null);
				View popView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_product_protect, null);
				GridView gridView = (GridView) popView.findViewById(R.id.content_lv);
				LinearLayout rootLly = (LinearLayout) popView.findViewById(R.id.root_lly);
				ProductProtectAdapter adapter = new ProductProtectAdapter(getActivity(), mProductFilterList1);
				gridView.setAdapter(adapter);
				// The popup is focusable and outside-touchable and has a background drawable, so a
				// touch outside it dismisses it.
				final DropDownPopWindow popupWindow = new DropDownPopWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(protectLly);
				// Tapping the backdrop closes the popup. The label returns to its plain look only
				// when its text is still the default, so a chosen filter stays highlighted.
				rootLly.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (protectTv.getText().equals(getString(R.string.str_product_protect))) {
							protectTv.setTextColor(getResources().getColor(R.color.colorTextTitle));
							protectTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_product_down), null);
						}
						popupWindow.dismiss();
					}
				});
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Position 0 is the placeholder entry: it clears the selection and
						// restores the default text, arrow, color and background.
						if (position == 0) {
							protectTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_product_down), null);
							protectTv.setText(getString(R.string.str_product_protect));
							protectTv.setTextColor(getResources().getColor(R.color.colorTextTitle));
							mProductFilter1 = null;
							protectTv.setBackgroundDrawable(null);
						} else {
							protectTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
							// Any other position stores that option as the selection; its name
							// replaces the label and the arrow is removed.
							mProductFilter1 = (ProductFilter) parent.getAdapter().getItem(position);
							protectTv.setText(mProductFilter1.getName());
							protectTv.setTextColor(getResources().getColor(R.color.colorMain));
							protectTv.setBackgroundResource(R.drawable.bg_product_item);
						}
						// Any pick restarts paging before the refresh, so the new filters are
						// applied from the first page.
						mPageIndex = 0;
						loadData(Constants.LoadType.Refresh);
						popupWindow.dismiss();
					}
				});
				break;
			// Same flow for the second dropdown, writing mProductFilter2.
			case R.id.company_lly:
				companyTv.setTextColor(getResources().getColor(R.color.colorMain));
				companyTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_product_up), null);
				View popView2 = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_product_protect, null);
				GridView gridView2 = (GridView) popView2.findViewById(R.id.content_lv);
				LinearLayout rootLly2 = (LinearLayout) popView2.findViewById(R.id.root_lly);
				ProductProtectAdapter adapter2 = new ProductProtectAdapter(getActivity(), mProductFilterList2);
				gridView2.setAdapter(adapter2);
				final DropDownPopWindow popupWindow2 = new DropDownPopWindow(popView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				popupWindow2.setBackgroundDrawable(new BitmapDrawable());
				popupWindow2.setOutsideTouchable(true);
				popupWindow2.showAsDropDown(protectLly);
				rootLly2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (companyTv.getText().equals(getString(R.string.str_product_company))) {
							companyTv.setTextColor(getResources().getColor(R.color.colorTextTitle));
							companyTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_product_down), null);
						}
						popupWindow2.dismiss();
					}
				});
				gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position == 0) {
							companyTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_product_down), null);
							companyTv.setText(getString(R.string.str_product_company));
							companyTv.setTextColor(getResources().getColor(R.color.colorTextTitle));
							mProductFilter2 = null;
							companyTv.setBackgroundDrawable(null);
						} else {
							companyTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
							mProductFilter2 = (ProductFilter) parent.getAdapter().getItem(position);
							companyTv.setText(mProductFilter2.getName());
							companyTv.setTextColor(getResources().getColor(R.color.colorMain));
							companyTv.setBackgroundResource(R.drawable.bg_product_item);
						}
						mPageIndex = 0;
						loadData(Constants.LoadType.Refresh);
						popupWindow2.dismiss();
					}
				});
				break;
			// Same flow for the third dropdown, writing mProductFilter3.
			case R.id.cost_lly:
				costTv.setTextColor(getResources().getColor(R.color.colorMain));
				costTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_product_up), null);
				View popView3 = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_product_protect, null);
				GridView gridView3 = (GridView) popView3.findViewById(R.id.content_lv);
				LinearLayout rootLly3 = (LinearLayout) popView3.findViewById(R.id.root_lly);
				ProductProtectAdapter adapter3 = new ProductProtectAdapter(getActivity(), mProductFilterList3);
				gridView3.setAdapter(adapter3);
				final DropDownPopWindow popupWindow3 = new DropDownPopWindow(popView3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				popupWindow3.setBackgroundDrawable(new BitmapDrawable());
				popupWindow3.setOutsideTouchable(true);
				popupWindow3.showAsDropDown(protectLly);
				rootLly3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (costTv.getText().equals(getString(R.string.str_product_cost))) {
							costTv.setTextColor(getResources().getColor(R.color.colorTextTitle));
							costTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_product_down), null);
						}
						popupWindow3.dismiss();
					}
				});
				gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position == 0) {
							costTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_product_down), null);
							costTv.setText(getString(R.string.str_product_cost));
							costTv.setTextColor(getResources().getColor(R.color.colorTextTitle));
							mProductFilter3 = null;
							costTv.setBackgroundDrawable(null);
						} else {
							costTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
							mProductFilter3 = (ProductFilter) parent.getAdapter().getItem(position);
							costTv.setText(mProductFilter3.getName());
							costTv.setTextColor(getResources().getColor(R.color.colorMain));
							costTv.setBackgroundResource(R.drawable.bg_product_item);
						}
						mPageIndex = 0;
						loadData(Constants.LoadType.Refresh);
						popupWindow3.dismiss();
					}
				});
				break;
		}
	}

	@OnClick(R.id.error_lly)
	public void onClick() {
		// Tapping the error view retries from the first page with the current mode and filters.
		mPageIndex = 0;
		loadData(Constants.LoadType.Refresh);
	}
}
