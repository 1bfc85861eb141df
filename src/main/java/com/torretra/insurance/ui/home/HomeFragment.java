/*
 * Builds the home screen: an auto-paging image banner, a search box, two action buttons and a
 * stack of product-category blocks built from server data. onViewCreated hands the banner an empty
 * list and wires the search field, then initData asks the ProductBiz and BannerBiz singletons for
 * data and shows a dialog. Results come back as EventBus events handled on the main thread. The
 * category handler clears productListLly and rebuilds it through refreshView, one inflated block
 * per category group. The banner handler refills the banner's list in place.
 */
package com.torretra.insurance.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.R;
import com.torretra.insurance.adapter.NetworkImageHolderView;
import com.torretra.insurance.bean.BannerInfo;
import com.torretra.insurance.bean.ProductCate;
import com.torretra.insurance.biz.BannerBiz;
import com.torretra.insurance.biz.ProductBiz;
import com.torretra.insurance.event.BannerEvent;
import com.torretra.insurance.event.GetProductCateEvent;
import com.torretra.insurance.ui.BaseFragment;
import com.torretra.insurance.ui.user.CollectActivity;
import com.torretra.insurance.ui.user.RecommendActivity;
import com.torretra.insurance.util.DisplayUtil;
import com.torretra.insurance.util.ToastUtil;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.search_iv)
    ImageView searchIv;
    @BindView(R.id.product_list_lly)
    LinearLayout productListLly;
    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;
    @BindView(R.id.collect_btn)
    Button collectBtn;
    @BindView(R.id.recomment_btn)
    Button recommentBtn;
    @BindView(R.id.action_lly)
    LinearLayout actionLly;
    /**
     * The banner receives this same instance in onViewCreated, so the banner handler changes it in
     * place with clear and addAll and then calls notifyDataSetChanged, instead of assigning a new
     * list.
     */
    private List<BannerInfo> mBannerList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Inflating with a null root means the layout_ attributes on fragment_home's root view are
        // not resolved against the container.
        View view = inflater.inflate(R.layout.fragment_home, null);
        // Must run before any @BindView field is touched; onViewCreated and the event handlers all
        // depend on these fields.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Appends one block per inner list and never removes any, so the caller clears productListLly
     * first. Each inner list must hold at least five entries, because indexes 0 to 4 are read
     * unconditionally and a shorter list throws IndexOutOfBoundsException.
     */
    private void refreshView(List<List<ProductCate>> productList) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // Three square cells share the screen width after a 12dp margin, using integer division.
        // For example, if 12dp is 36px on a 1080px-wide screen, itemWidth = (1080 - 36) / 3 = 348.
        int itemWidth = (width - DisplayUtil.dip2px(getActivity(), 12)) / 3;
        // Two stacked sub-rows fit in one cell's height less a 2dp divider. If 2dp is 6px,
        // itemHeight = (348 - 6) / 2 = 171.
        int itemHeight = (itemWidth - DisplayUtil.dip2px(getActivity(), 2)) / 2;

        for (int i = 0; i < productList.size(); i++) {
            List<ProductCate> productCateList = productList.get(i);

            View productView = LayoutInflater.from(getActivity()).inflate(R.layout
                    .item_home_product, null);
            ImageView imageView = (ImageView) productView.findViewById(R.id.icon_iv);
            FrameLayout rootLly1 = (FrameLayout) productView.findViewById(R.id.root1_lly);
            LinearLayout rootLly2 = (LinearLayout) productView.findViewById(R.id.root2_lly);
            LinearLayout rootLly3 = (LinearLayout) productView.findViewById(R.id.root3_lly);

            // One params object is shared by rootLly2 and rootLly3, while rootLly1 gets its own;
            // all three are itemWidth square.
            LinearLayout.LayoutParams rootlayoutParams = new LinearLayout.LayoutParams(itemWidth,
                    itemWidth);
            rootLly1.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
            rootLly2.setLayoutParams(rootlayoutParams);
            rootLly3.setLayoutParams(rootlayoutParams);

            TextView nameTv[] = new TextView[5];// （1-5）项
            nameTv[0] = (TextView) productView.findViewById(R.id.name1_tv);
            nameTv[1] = (TextView) productView.findViewById(R.id.name2_tv);
            nameTv[2] = (TextView) productView.findViewById(R.id.name3_tv);
            nameTv[3] = (TextView) productView.findViewById(R.id.name4_tv);
            nameTv[4] = (TextView) productView.findViewById(R.id.name5_tv);

            LinearLayout.LayoutParams namelayoutParams = new LinearLayout.LayoutParams
                    (itemWidth, itemHeight);
            for (int j = 0; j < 5; j++) {
                if (j == 0) {
                    // The ProductCate is stored as the view's tag so the click listener can read
                    // it back without capturing loop variables.
                    rootLly1.setTag(productCateList.get(j));// （1）项为本类产品
                    rootLly1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProductCate productCate = (ProductCate) view.getTag();

                            Intent intent = new Intent(getActivity(), ProductListActivity.class);
                            intent.putExtra("cateId", productCate.getId() + "");
                            intent.putExtra("title", productCate.getCateName());
                            startActivity(intent);
                        }
                    });
                    // The main label uses FrameLayout params that are full width and half a cell
                    // tall, e.g. 348 by 174, instead of the shared sub-row params.
                    nameTv[j].setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth /
                            2));// 单独处理一些特殊布局
                } else {
                    nameTv[j].setTag(productCateList.get(j));// （2-5）项为下属子类产品
                    nameTv[j].setOnClickListener(onClickListener);
                    nameTv[j].setLayoutParams(namelayoutParams);
                }
                nameTv[j].setText(productCateList.get(j).getCateName());
            }

            // Blocks alternate colour by index: i = 0 and 2 are blue with the great-wall icon, and
            // i = 1 and 3 are green with the aircraft icon.
            if (i % 2 == 0) {
                imageView.setImageResource(R.drawable.ic_home_great_wall);
                rootLly1.setBackgroundResource(R.drawable.btn_home_blue_left_corner);
                // Slot 0 gets no label background here because rootLly1 carries it. Slots 1 and 3
                // use the middle shape, 2 the top-right corner shape and 4 the bottom-right corner
                // shape.
                nameTv[1].setBackgroundResource(R.drawable.btn_home_blue_mid);
                nameTv[2].setBackgroundResource(R.drawable.btn_home_blue_right_top_corner);
                nameTv[3].setBackgroundResource(R.drawable.btn_home_blue_mid);
                nameTv[4].setBackgroundResource(R.drawable.btn_home_blue_right_bottom_corner);
            } else {
                imageView.setImageResource(R.drawable.ic_home_aircraft);
                rootLly1.setBackgroundResource(R.drawable.btn_home_green_left_corner);

                nameTv[1].setBackgroundResource(R.drawable.btn_home_green_mid);
                nameTv[2].setBackgroundResource(R.drawable.btn_home_green_right_top_corner);
                nameTv[3].setBackgroundResource(R.drawable.btn_home_green_mid);
                nameTv[4].setBackgroundResource(R.drawable.btn_home_green_right_bottom_corner);
            }

            // Both dividers are 2dp wide and one sub-row tall.
            LinearLayout.LayoutParams linearlayoutParams = new LinearLayout.LayoutParams
                    (DisplayUtil.dip2px(getActivity(),2), itemHeight);
            View linearView1 = (View) productView.findViewById(R.id.linear1_view);
            View linearView2 = (View) productView.findViewById(R.id.linear2_view);

            linearView1.setLayoutParams(linearlayoutParams);
            linearView2.setLayoutParams(linearlayoutParams);

            // Blocks are added in the order of the server's list.
            productListLly.addView(productView);
        }
    }

    /**
     * Shared by the four subcategory labels of every block. It opens ProductListActivity with the
     * tagged category's id, converted to a String, and its name as the title, the same as the main
     * cell's own listener.
     */
    private View.OnClickListener onClickListener =new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            ProductCate productCate = (ProductCate) view.getTag();

            Intent intent = new Intent(getActivity(), ProductListActivity.class);
            intent.putExtra("cateId", productCate.getId() + "");
            intent.putExtra("title", productCate.getCateName());
            startActivity(intent);
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before setPages so the banner holds this instance from the start, even though it
        // has no pages until BannerEvent arrives.
        mBannerList =new ArrayList<>();

        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, mBannerList)
                //设置两个点图片作为翻页指示器，不设置则没有指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

        // Returning false leaves the action unconsumed. Empty text still launches SearchActivity,
        // which then shows its recommended keywords.
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    SearchActivity.start(getActivity(), searchEt.getText().toString());
                }
                return false;
            }
        });
        initData();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
        }
    }

    /**
     * Both requests are sent at once, but only the category result dismisses the dialog; the
     * banner result does not touch it.
     */
    private void initData() {
        ProductBiz.getInstance().getProductCate();
        BannerBiz.getInstance().getBannberList();
        showDialog();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Clearing before rebuilding keeps repeated successful events from stacking duplicate blocks.
     * actionLly is made visible only after a successful load. A failure shows the message and
     * leaves any earlier blocks in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetProductCateEvent event) {
        dismissDialog();
        if (event.isSuccess()) {
            productListLly.removeAllViews();
            refreshView(event.getProductCateList());
            actionLly.setVisibility(View.VISIBLE);
        } else {
            ToastUtil.showToast(getActivity(), event.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BannerEvent event) {
        if (event.isSuccess()) {
            mBannerList.clear();
            mBannerList.addAll(event.getBannerInfoList());
            convenientBanner.notifyDataSetChanged();
        } else {
            ToastUtil.showToast(getActivity(), event.getMsg());
        }
    }


    //开始自动翻页
    @Override
    public void onResume() {
        // Auto-turning every 5000 ms starts on each resume and is stopped in onPause, so it runs
        // only while the fragment is resumed.
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(5000);
    }

    //停止自动翻页
    @Override
    public void onPause() {
        super.onPause();

        //停止翻页
        convenientBanner.stopTurning();
    }

    @OnClick({R.id.search_iv, R.id.collect_btn, R.id.recomment_btn})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Does the same as the keyboard search action: it hides the keyboard and passes the
            // current text, which may be empty, to SearchActivity.
            case R.id.search_iv:
                hideSoftInput();
                SearchActivity.start(getActivity(), searchEt.getText().toString());
                break;
            case R.id.collect_btn:
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            case R.id.recomment_btn:
                startActivity(new Intent(getActivity(), RecommendActivity.class));
                break;
        }
    }

}
