/*
 * Shows one page of coupons of a single type, taken from the "type" argument that the host
 * activity sets. Every method reads getArguments(), so the fragment must not be created without
 * that argument.
 */
package com.torretra.insurance.ui.user;

import com.torretra.insurance.adapter.BaseListAdapter;
import com.torretra.insurance.adapter.CouponAdapter;
import com.torretra.insurance.bean.CouponInfo;
import com.torretra.insurance.biz.CouponBiz;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.event.GetCouponListEvent;
import com.torretra.insurance.ui.BaseListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 优惠券的listview
 */

public class CouponFragment extends BaseListFragment<CouponInfo> {

    public CouponFragment() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetCouponListEvent event) {
        // Every coupon tab receives every GetCouponListEvent, so each one keeps only the events
        // whose type matches its own; a fragment of type 20 ignores a result for type 10.
        int type = getArguments().getInt("type");
        if (event.getType() == type) {
            handleEvent(event);
        }
    }

    @Override
    protected void loadListData(Constants.LoadType loadType, int pageIndex) {
        int type = getArguments().getInt("type");
        CouponBiz.getInstance().getCouponList(type, loadType, pageIndex);

    }

    @Override
    protected BaseListAdapter<CouponInfo> getListAdapter() {
        int type = getArguments().getInt("type");
        // The type goes to the adapter as well as to the request.
        return new CouponAdapter(getActivity(), mDatas, type);
    }

    @Override
    protected void dispatchActivity(CouponInfo data) {

    }
}
