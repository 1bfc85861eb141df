/*
 * Binds each fee record to a row of three text views, caching them in a ViewHolder stored as the
 * row's tag so reused rows skip the findViewById lookups. Both amounts are joined onto fixed
 * labels without formatting, so they appear exactly as the getters return them.
 */
package com.torretra.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.ServiceFee;

import java.util.List;

/**
 * 服务费明细：日期、保费、服务费。
 */
public class ServiceFeeAdapter extends BaseListAdapter<ServiceFee> {

    public ServiceFeeAdapter(Context context, List<ServiceFee> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_fee, null);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.premiumTv = (TextView) convertView.findViewById(R.id.premium_tv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.money_tv);
            // The else branch casts this tag back, so any convertView passed in must have come
            // from this inflate path.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceFee serviceFee = getItem(position);
        holder.dateTv.setText(serviceFee.getDate());
        holder.premiumTv.setText("保费 ¥" + serviceFee.getPremiumMoney());
        holder.moneyTv.setText("服务费 ¥" + serviceFee.getsMoney());
        return convertView;
    }

    private static class ViewHolder {
        TextView dateTv;
        TextView premiumTv;
        TextView moneyTv;
    }
}
