/*
 * Shows one list of service fee records for the type passed in its arguments. It loads pages
 * through ServiceFeeBiz and takes the results from GetServiceFeeEvent. Both instances on the fee
 * screen subscribe to the same event class, so each one keeps only events whose type equals its
 * own.
 */
package com.torretra.insurance.ui.user;

import com.torretra.insurance.adapter.BaseListAdapter;
import com.torretra.insurance.adapter.ServiceFeeAdapter;
import com.torretra.insurance.bean.ServiceFee;
import com.torretra.insurance.biz.ServiceFeeBiz;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.event.GetServiceFeeEvent;
import com.torretra.insurance.ui.BaseListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 服务费列表，按参数 type 区分
 */
public class ServiceFeeListFragment extends BaseListFragment<ServiceFee> {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetServiceFeeEvent event) {
        int type = getArguments().getInt("type");
        if (event.getType() == type) {
            handleEvent(event);
        }
    }

    /**
     * Left empty, so tapping a fee row opens nothing.
     */
    @Override
    protected void dispatchActivity(ServiceFee data) {

    }

    @Override
    protected void loadListData(Constants.LoadType loadType, int pageIndex) {
        // Requires arguments to be set before loading starts, or getArguments() is null; the same
        // value is used by the event filter above.
        int type = getArguments().getInt("type");

        ServiceFeeBiz.getInstance().getServiceFeeList(loadType, pageIndex, type);
    }

    @Override
    protected BaseListAdapter<ServiceFee> getListAdapter() {
        return new ServiceFeeAdapter(getActivity(), mDatas);
    }

}
