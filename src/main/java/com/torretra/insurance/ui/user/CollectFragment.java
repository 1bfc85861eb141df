/*
 * Shows the user's collected products as a paged list. The base list fragment calls loadListData
 * for a page, and CollectBiz answers with a GetCollectProductListEvent that is handed back to the
 * base class. A long press opens a confirmation dialog, and its right button asks CollectBiz to
 * cancel that product. The CancelCollectProductEvent that follows shows a toast and, on success,
 * reloads the first page. A normal tap opens the product's detail screen.
 */
package com.torretra.insurance.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.torretra.insurance.R;
import com.torretra.insurance.adapter.BaseListAdapter;
import com.torretra.insurance.adapter.ProductAdapter;
import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.biz.CollectBiz;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.event.CancelCollectProductEvent;
import com.torretra.insurance.event.GetCollectProductListEvent;
import com.torretra.insurance.listener.OnPartListener;
import com.torretra.insurance.ui.BaseListFragment;
import com.torretra.insurance.ui.product.ProductDetailActivity;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.widget.DialogView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏的listview
 */

public class CollectFragment extends BaseListFragment<ProductInfo> implements AdapterView.OnItemLongClickListener {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is set after the base call, so the base class finishes its own view setup
        // before this line touches the list view.
        contentLv.setOnItemLongClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetCollectProductListEvent event) {
        // Delivered on the main thread, so the base class can update the list directly.
        handleEvent(event);
    }

    @Override
    protected void loadListData(Constants.LoadType loadType, int pageIndex) {
        // Nothing is returned here; the page arrives later as a GetCollectProductListEvent.
        CollectBiz.getInstance().getCollectProductList(loadType, pageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected BaseListAdapter<ProductInfo> getListAdapter() {
        return new ProductAdapter(getActivity(), mDatas);
    }

    @Override
    protected void dispatchActivity(ProductInfo data) {
        ProductDetailActivity.start(getActivity(), data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CancelCollectProductEvent event) {
        if (event.isSuccess()) {
            ToastUtil.showToast(getActivity(), getString(R.string.str_product_detail_cancel_collect_success));
            // Reloading page 0 with Refresh rebuilds the list so the removed product disappears.
            loadListData(Constants.LoadType.Refresh, 0);
        } else {
            ToastUtil.showToast(getActivity(), event.getMsg());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Final so the dialog's right-button listener can still read it after this method returns.
        final ProductInfo productInfo = (ProductInfo) parent.getAdapter().getItem(position);
        final DialogView dialogView = new DialogView(getActivity());
        dialogView.setCanceledOnTouchOutside(true);
        dialogView.setContent(getString(R.string.str_collect_dialog_delele_content));
        dialogView.setLeftBtnText(getString(R.string.str_collect_dialog_delele_left));
        dialogView.setRightBtnText(getString(R.string.str_collect_dialog_delele_right));
        dialogView.setOnTwoPartsClick(new OnPartListener() {
            @Override
            public void onLeftClick(View view, int id, int position, Object object) {
                dialogView.dismiss();
            }

            @Override
            public void onRightClick(View view, int id, int position, Object object) {
                dialogView.dismiss();
                //取消收藏
                CollectBiz.getInstance().cancelCollectProduct(productInfo.getId());
            }
        });
        dialogView.show();
        // Returning true consumes the long press, so a normal item click is not also fired for it.
        return true;
    }
}
