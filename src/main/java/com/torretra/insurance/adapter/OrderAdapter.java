/*
 * Binds OrderInfo items into item_order rows and routes the row actions. Tapping the row opens
 * order detail in mode 0. The action button opens PayActivity for status 10 orders and product
 * detail for any other status. Download and delete only report the position to the listeners
 * passed to the constructor. Checkbox changes update the item's select flag and notify the
 * optional select listener. In list type 10, the checkbox and action button show only for orders
 * whose start date Util.compareDate rates as 1 against today. Each visibility is set in both
 * branches, so a reused row carries nothing over.
 */
package com.torretra.insurance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.OrderInfo;
import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.ui.order.OrderDetailActivity;
import com.torretra.insurance.ui.order.PayActivity;
import com.torretra.insurance.ui.product.ProductDetailActivity;
import com.torretra.insurance.util.Util;

import java.util.List;

public class OrderAdapter extends BaseListAdapter<OrderInfo> {
    /**
     * Only 10 is tested. Any other value hides the checkbox and always shows the action button.
     */
    private int type;
    private OnDeleteListener onDeleteListener;
    private OnDownLoadListener onDownLoadListener;
    /**
     * Set after construction and may stay null. While it is null, ticking a checkbox changes
     * neither the item nor anything else.
     */
    private OnSelectListener onSelectListener;

    public OrderAdapter(Context context, List<OrderInfo> datas, int type, OnDeleteListener onDeleteListener, OnDownLoadListener onDownLoadListener) {
        super(context, datas);
        this.onDeleteListener = onDeleteListener;
        this.type = type;
        this.onDownLoadListener = onDownLoadListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order, null);
            holder.detailLly = (LinearLayout) convertView.findViewById(R.id.detail_lly);
            holder.statusCb = (CheckBox) convertView.findViewById(R.id.status_cb);
            holder.companyTv = (TextView) convertView.findViewById(R.id.company_tv);
            holder.moreIv = (ImageView) convertView.findViewById(R.id.more_iv);
            holder.idTv = (TextView) convertView.findViewById(R.id.id_tv);
            holder.policyNoTv = (TextView) convertView.findViewById(R.id.policy_no_tv);
            holder.policyNoLly = (LinearLayout) convertView.findViewById(R.id.policy_no_lly);
            holder.productNameTv = (TextView) convertView.findViewById(R.id.product_name_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.bbrNameTv = (TextView) convertView.findViewById(R.id.bbr_name_tv);
            holder.sumMoneyTv = (TextView) convertView.findViewById(R.id.sum_money_tv);
            holder.actionBtn = (Button) convertView.findViewById(R.id.action_btn);
            holder.downloadBtn = (Button) convertView.findViewById(R.id.download_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are re-created on every bind and capture this item and position, so a recycled
        // row never acts on the order it showed before.
        final OrderInfo orderInfo = getItem(position);
        holder.detailLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.start(mContext, orderInfo, 0);
            }
        });

        // checkbox 状态处理
        if (type == 10) {
            // Only the date part of the start time (its first ten characters) is compared with
            // today's date string. A result of 1 shows the checkbox.
            if (Util.compareDate(orderInfo.getInsStartTime().substring(0, 10), Util.getCurrentStringDate()) == 1) {
                holder.statusCb.setVisibility(View.VISIBLE);
            }else {
                holder.statusCb.setVisibility(View.GONE);
            }
        } else {
            holder.statusCb.setVisibility(View.GONE);
        }

        // The listener must be replaced before setChecked below. When setChecked changes the state
        // it fires the listener, and the new listener only writes this item's own flag back and
        // calls onSelect. The previous bind's listener would instead overwrite the earlier item's
        // flag.
        holder.statusCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(onSelectListener != null){
                    if (isChecked){
                        orderInfo.setSelect(true);
                    }else {
                        orderInfo.setSelect(false);
                    }
                    onSelectListener.onSelect();
                }
            }
        });
        if(orderInfo.isSelect()){
            holder.statusCb.setChecked(true);
        }else {
            holder.statusCb.setChecked(false);
        }

        holder.companyTv.setText(orderInfo.getInsCompany());
        holder.idTv.setText(orderInfo.getOrderNo());
        holder.productNameTv.setText(orderInfo.getProductName());
        holder.timeTv.setText(orderInfo.getInsStartTime().substring(0, 10).replace("-", ".") + "-" + orderInfo.getInsEndTime().substring(0, 10).replace("-", "."));
        holder.bbrNameTv.setText(orderInfo.getBbrName());
        // The pay amount is formatted into str_order_money and passed through Html.fromHtml, so
        // any markup in that string resource is rendered.
        holder.sumMoneyTv.setText(Html.fromHtml(mContext.getString(R.string.str_order_money, orderInfo.getPayMoney() + "")));

        // 已完成与未完成处理
        if (orderInfo.getOrderStatus() == 10) {
            holder.downloadBtn.setVisibility(View.GONE);
            holder.actionBtn.setVisibility(View.VISIBLE);
            holder.actionBtn.setText(mContext.getString(R.string.str_order_unfinished_action));

            holder.moreIv.setVisibility(View.VISIBLE);
            holder.policyNoLly.setVisibility(View.GONE);
        } else {
            if (orderInfo.getOrderStatus() == 100) {
                holder.downloadBtn.setVisibility(View.VISIBLE);
            } else {
                holder.downloadBtn.setVisibility(View.GONE);
            }
            holder.actionBtn.setVisibility(View.VISIBLE);
            holder.actionBtn.setText(mContext.getString(R.string.str_order_finished_action));
            holder.moreIv.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(orderInfo.getPolicyNo())) {
                holder.policyNoLly.setVisibility(View.VISIBLE);
                holder.policyNoTv.setText(orderInfo.getPolicyNo());
            } else {
                holder.policyNoLly.setVisibility(View.GONE);
            }
        }

        // Runs after the status block and overrides its action button visibility. In type 10 the
        // button shows only under the same start-date test as the checkbox.
        if (type == 10) {
            if (Util.compareDate(orderInfo.getInsStartTime().substring(0, 10), Util.getCurrentStringDate()) == 1) {
                holder.actionBtn.setVisibility(View.VISIBLE);
            } else {
                holder.actionBtn.setVisibility(View.GONE);
            }
        } else {
            holder.actionBtn.setVisibility(View.VISIBLE);
        }
        holder.actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo.getOrderStatus() == 10) {
                    // The order guid reaches PayActivity under the "value" extra.
                    Intent intent = new Intent(mContext, PayActivity.class);
                    intent.putExtra("value", orderInfo.getGuid());
                    mContext.startActivity(intent);
                } else {
                    // The product screen receives a ProductInfo built from the order: buy URL as
                    // the detail URL, product id and name, share content as the special safeguard,
                    // and the collected flag.
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.setDetailUrl(orderInfo.getBuyUrl());
                    productInfo.setId(orderInfo.getProductId());
                    productInfo.setName(orderInfo.getProductName());
                    productInfo.setSpecialSafeguard(orderInfo.getProductshareContent());
                    productInfo.setCollect(orderInfo.isColl());
                    ProductDetailActivity.start(mContext, productInfo);
                }
            }
        });
        holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDownLoadListener != null) {
                    onDownLoadListener.onDownLoadClick(position);
                }
            }
        });
        holder.moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is inflated on each tap, and its modify button shows only for
                // status 10 orders.
                View popView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_order_action, null);
                Button modifyBtn = (Button) popView.findViewById(R.id.modify_btn);
                Button deleteBtn = (Button) popView.findViewById(R.id.delete_btn);

                if (orderInfo.getOrderStatus() == 10) {
                    modifyBtn.setVisibility(View.VISIBLE);
                } else {
                    modifyBtn.setVisibility(View.GONE);
                }
                final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAsDropDown(holder.moreIv);

                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both popup buttons dismiss it before acting. Delete only hands the
                        // position to onDeleteListener, while modify opens order detail in mode 1
                        // instead of the row tap's mode 0.
                        popupWindow.dismiss();
                        if (onDeleteListener != null) {
                            onDeleteListener.onDeleteClick(position);
                        }
                    }
                });
                modifyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        OrderDetailActivity.start(mContext, orderInfo, 1);
                    }
                });
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout detailLly;
        CheckBox statusCb;
        TextView companyTv;
        ImageView moreIv;
        TextView idTv;
        LinearLayout policyNoLly;
        TextView policyNoTv;
        TextView productNameTv;
        TextView timeTv;
        TextView bbrNameTv;
        TextView sumMoneyTv;
        Button downloadBtn;
        Button actionBtn;
    }

    /**
     * Receives the adapter position of the row whose delete was chosen; the adapter removes
     * nothing itself.
     */
    public interface OnDeleteListener {
        void onDeleteClick(int position);
    }

    public interface OnDownLoadListener {
        void onDownLoadClick(int position);
    }

    /**
     * Carries no arguments, so the new state is found on the items' select flags, which are
     * already updated when it is called.
     */
    public interface OnSelectListener {
        void onSelect();
    }
}
