/*
 * Lists service fee settlements page by page. loadListData asks ServiceFeeBiz for a page, and the
 * base list's handleEvent takes the GetServiceSettleEvent reply. Unlike the fee lists, it takes no
 * arguments and passes every event through unfiltered, which works because the fee screen holds
 * only one instance.
 */
package com.torretra.insurance.ui.user;

import com.torretra.insurance.adapter.BaseListAdapter;
import com.torretra.insurance.adapter.ServiceSettleAdapter;
import com.torretra.insurance.bean.ServiceSettle;
import com.torretra.insurance.biz.ServiceFeeBiz;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.event.GetServiceSettleEvent;
import com.torretra.insurance.ui.BaseListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 服务费结算
 */
public class ServiceSettleFragment extends BaseListFragment<ServiceSettle> {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetServiceSettleEvent event) {
        handleEvent(event);
    }

    /**
     * Empty, so selecting a settlement row leads nowhere.
     */
    @Override
    protected void dispatchActivity(ServiceSettle data) {

    }

    @Override
    protected void loadListData(Constants.LoadType loadType,int pageIndex) {
        ServiceFeeBiz.getInstance().getServiceSettle(loadType, pageIndex);
    }

    @Override
    protected BaseListAdapter<ServiceSettle> getListAdapter() {
        return new ServiceSettleAdapter(getActivity(), mDatas);
    }
}
