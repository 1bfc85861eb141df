/*
 * Shows a paged list of fund records, either incoming or not depending on the "isInCome" argument.
 * Requests go to RechargeRecordBiz, and results come back as a GetRechargeRecordListEvent that
 * every instance receives. Each instance therefore passes on only the events whose flag matches
 * its own. A header row built from the item layout sits above the records.
 */
package com.torretra.insurance.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.adapter.BaseListAdapter;
import com.torretra.insurance.adapter.MoneyDetailAdapter;
import com.torretra.insurance.biz.RechargeRecordBiz;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.event.GetRechargeRecordListEvent;
import com.torretra.insurance.ui.BaseListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资金明细的listview
 */

public class MoneyDetailFragment extends BaseListFragment {


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        //为查看到详情的时候要先显示表头
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_money_detail, null);
        // Reusing the row layout of the items keeps the header columns lined up with the data;
        // only the text color changes to set the header apart.
        TextView timeTv = (TextView) headView.findViewById(R.id.time_tv);
        TextView moneyTv = (TextView) headView.findViewById(R.id.money_tv);
        TextView remarkTv = (TextView) headView.findViewById(R.id.orderinfo_tv);
        timeTv.setTextColor(getResources().getColor(R.color.colorEdit));
        moneyTv.setTextColor(getResources().getColor(R.color.colorEdit));
        remarkTv.setTextColor(getResources().getColor(R.color.colorEdit));

        // The header is added before the base call. On older Android versions a ListView rejects a
        // header added after its adapter is set, so this order matters if the base call sets the
        // adapter.
        contentLv.addHeaderView(headView);
        super.onViewCreated(view, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetRechargeRecordListEvent event) {
        boolean isInCome = getArguments().getBoolean("isInCome");
        // For example, the income tab (true) skips an event whose isInCome() is false.
        if (event.isInCome() == isInCome) {
            handleEvent(event);
        }
    }

    @Override
    protected void loadListData(Constants.LoadType loadType, int pageIndex) {
        boolean isInCome = getArguments().getBoolean("isInCome");
        RechargeRecordBiz.getInstance().getRechargeRecord(isInCome, loadType, pageIndex);
    }

    @Override
    protected BaseListAdapter getListAdapter() {
        return new MoneyDetailAdapter(getActivity(), mDatas);
    }

    @Override
    protected void dispatchActivity(Object data) {

    }
}
