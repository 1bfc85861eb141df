/*
 * Renders coupon rows and keeps at most one coupon checked: each row's click handler clears the
 * checked flag on every model in the shared list, then sets the tapped coupon to the inverse of
 * its previous state. The checked state lives in the models, not the views, so getView reapplies
 * it on every bind and a recycled row never shows another coupon's tick.
 */
package com.torretra.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.CanUseCouponModel;

import java.util.List;

/**
 * 可用优惠券：点一行选中它并取消其他行，再点一次取消。不可用的券只显示，不能选。
 */
public class CanUseCouponAdapter extends BaseListAdapter<CanUseCouponModel> {

    public CanUseCouponAdapter(Context context, List<CanUseCouponModel> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_can_use_coupon, null);
            holder.descTv = (TextView) convertView.findViewById(R.id.desc_tv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.money_tv);
            holder.statusCb = (CheckBox) convertView.findViewById(R.id.status_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below captures the item bound at this position; the listener
        // is replaced on every bind, so a recycled row never acts on its previous coupon.
        final CanUseCouponModel coupon = getItem(position);
        holder.descTv.setText(coupon.getCouponDesc());
        holder.moneyTv.setText("¥" + coupon.getJ());
        holder.statusCb.setChecked(coupon.isChecked());
        convertView.setEnabled(coupon.isCanUse());
        holder.statusCb.setEnabled(coupon.isCanUse());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unusable coupons are ignored here as well as being drawn disabled.
                if (!coupon.isCanUse()) {
                    return;
                }
                // The new state is read before the loop clears every flag; for example, tapping
                // the coupon that is already checked gives checked=false, the loop clears all, and
                // nothing stays selected.
                boolean checked = !coupon.isChecked();
                for (CanUseCouponModel model : getDatas()) {
                    model.setChecked(false);
                }
                coupon.setChecked(checked);
                // Redraws every row so the previously checked row loses its tick.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView descTv;
        TextView moneyTv;
        CheckBox statusCb;
    }
}
