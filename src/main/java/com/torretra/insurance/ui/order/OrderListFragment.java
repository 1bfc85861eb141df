/*
 * Shows one kind of order list, chosen by the int "type" argument that every request and event
 * check uses. Loading, deleting and download links go through OrderBiz, and the replies arrive as
 * EventBus events. Each handler ignores events whose type differs from this list's type, so lists
 * of other types do not react. Type 10 adds a pay footer: each change in selection recomputes the
 * chosen orders and their total, and the pay button sends their GUIDs to PayActivity. A deletion
 * removes the item at the reported position and, for type 10, recomputes the selection.
 */
package com.torretra.insurance.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torretra.insurance.R;
import com.torretra.insurance.adapter.BaseListAdapter;
import com.torretra.insurance.adapter.OrderAdapter;
import com.torretra.insurance.bean.OrderInfo;
import com.torretra.insurance.biz.OrderBiz;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.event.DeleteOrderEvent;
import com.torretra.insurance.event.GetOrderListEvent;
import com.torretra.insurance.event.OrderDownloadUrlEvent;
import com.torretra.insurance.ui.BaseListFragment;
import com.torretra.insurance.util.DensityUtil;
import com.torretra.insurance.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseListFragment<OrderInfo> implements View.OnClickListener {

    /**
     * These footer widgets exist only for type 10; other types leave them null.
     */
    private TextView moneyTv;
    private Button payBtn;
    private View footerView;

    /**
     * The orders currently selected for payment, rebuilt in full on every change in selection.
     */
    private List<OrderInfo> payOrderInfoList;
    private OrderAdapter.OnSelectListener mOnSelectListener;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        payOrderInfoList = new ArrayList<>();

        // Needs arguments from whoever creates the fragment; without them getArguments() is null
        // and this line throws. A missing "type" reads as 0.
        if (getArguments().getInt("type") == 10) {
            // The footer goes into the base's footerLly but stays hidden until an order is
            // selected, and the list's bottom margin is reset to zero to match.
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_footer, null);
            moneyTv = (TextView) footerView.findViewById(R.id.money_tv);
            payBtn = (Button) footerView.findViewById(R.id.pay_btn);
            footerView.setVisibility(View.GONE);

            footerLly.addView(footerView);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            lp.setMargins(0, 0, 0, 0);
            swipeLayout.setLayoutParams(lp);

            footerView.setVisibility(View.GONE);

            payBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Joins the selected GUIDs with commas in list order, so G1, G2 and G3 give "G1,G2,G3".
        // With nothing selected the tap does nothing.
        if (payOrderInfoList.size() > 0) {
            String guid = "";
            for (int j = 0; j < payOrderInfoList.size(); j++) {
                OrderInfo info = payOrderInfoList.get(j);
                if (j == 0) {
                    guid += info.getGuid();
                } else {
                    guid += "," + info.getGuid();
                }
            }

            Intent intent = new Intent(getActivity(), PayActivity.class);
            intent.putExtra("value", guid);
            getActivity().startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetOrderListEvent event) {
        // Only responses for this list's type are passed to handleEvent; all others are ignored.
        int type = getArguments().getInt("type");
        if (event.getType() == type) {
            handleEvent(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        int type = getArguments().getInt("type");

        // Each resume starts again from page 0 with a refresh load. For type 10 the footer is then
        // hidden again and the list's bottom margin cleared.
        mPageIndex = 0;
        OrderBiz.getInstance().getOrderList(Constants.LoadType.Refresh, mPageIndex, "", type);

        if (type == 10) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            lp.setMargins(0, 0, 0, 0);
            swipeLayout.setLayoutParams(lp);

            footerView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void loadListData(Constants.LoadType loadType, int pageIndex) {
        int type = getArguments().getInt("type");
        OrderBiz.getInstance().getOrderList(loadType, pageIndex, "", type);
    }

    @Override
    protected BaseListAdapter<OrderInfo> getListAdapter() {
        final int type = getArguments().getInt("type");
        // Delete passes the item's position to deleteOrder; the DeleteOrderEvent handler later
        // removes the index given by event.getPosition().
        final OrderAdapter orderAdapter = new OrderAdapter(getActivity(), mDatas, type, new OrderAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(int position) {
                OrderInfo orderInfo = mDatas.get(position);
                OrderBiz.getInstance().deleteOrder(orderInfo.getGuid(), type, position);
            }
        }, new OrderAdapter.OnDownLoadListener() {
            @Override
            public void onDownLoadClick(int position) {
                OrderInfo orderInfo = mDatas.get(position);
                // The list's type marks its download requests. Only events with this type are
                // handled below.
                OrderBiz.getInstance().getDownLoadUrl(orderInfo.getGuid(), type);
            }
        });

        if (type == 10) {
            mOnSelectListener = new OrderAdapter.OnSelectListener() {
                @Override
                public void onSelect() {
                    // Recomputes from every adapter item instead of tracking changes: the selected
                    // orders are collected again and their getPayMoney strings are summed.
                    // Example: selected amounts "12.5" and "30" give 42.5, shown as ¥42.50. A
                    // value that Double.valueOf cannot parse throws NumberFormatException.
                    List<OrderInfo> orderInfoList = orderAdapter.getDatas();
                    double money = 0;
                    int count = 0;
                    payOrderInfoList.clear();
                    for (int i = 0; i < orderInfoList.size(); i++) {
                        OrderInfo orderInfo = orderInfoList.get(i);
                        if (orderInfo.isSelect()) {
                            count += 1;
                            payOrderInfoList.add(orderInfo);
                            money += Double.valueOf(orderInfo.getPayMoney());
                        }
                    }
                    // With nothing selected, the footer is hidden and the list takes the full
                    // height.
                    if (count == 0) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                        lp.setMargins(0, 0, 0, 0);
                        swipeLayout.setLayoutParams(lp);

                        footerView.setVisibility(View.GONE);
                    } else {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                        // Keeps 45dp free below the list while the footer is shown.
                        lp.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 45.0f));
                        swipeLayout.setLayoutParams(lp);

                        moneyTv.setText("¥" + String.format("%.2f", money));

                        footerView.setVisibility(View.VISIBLE);
                    }
                }
            };
            // Kept in a field so the delete handler can run the same recompute again.
            orderAdapter.setOnSelectListener(mOnSelectListener);
        }

        return orderAdapter;
    }

    @Override
    protected void dispatchActivity(OrderInfo data) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderDownloadUrlEvent event) {
        // A failed request shows the event's message. A successful one opens the URL with an
        // ACTION_VIEW intent and leaves the download to whichever app handles it.
        if (event.getType() == getArguments().getInt("type")) {
            if (event.isSuccess()) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(event.getDownUrl()));
                startActivity(intent);
            } else {
                ToastUtil.showToast(getActivity(), event.getMsg());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteOrderEvent event) {
        int type = getArguments().getInt("type");
        if (event.getType() == type) {
            if (event.isSuccess()) {
                ToastUtil.showToast(getActivity(), getString(R.string.str_order_delete_success));
                // mDatas.remove with an int removes by index, not by value.
                mDatas.remove(event.getPosition());
                mAdapter.notifyDataSetChanged();
                // The deleted order may have been selected: the selection and its total are
                // taken again.
                if (type == 10) {
                    mOnSelectListener.onSelect();
                }
            } else {
                ToastUtil.showToast(getActivity(), event.getMsg());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds ButterKnife to the view that the base class builds.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

}
