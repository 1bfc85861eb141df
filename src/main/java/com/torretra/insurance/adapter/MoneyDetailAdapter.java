/*
 * Binds RechargeRecord items into item_money_detail rows, reusing rows through a ViewHolder kept
 * as the view tag. Each row shows the creation time split over two lines, the amount after a yuan
 * sign, and the remark.
 */
package com.torretra.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.RechargeRecord;

import java.util.List;

public class MoneyDetailAdapter extends BaseListAdapter<RechargeRecord> {
    public MoneyDetailAdapter(Context context, List<RechargeRecord> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_money_detail, null);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.money_tv);
            holder.orderInfoTv = (TextView) convertView.findViewById(R.id.orderinfo_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RechargeRecord rechargeRecord = getItem(position);
        // createTime is read by position: characters 0–9 are the date and 11–18 the time. So
        // "yyyy-MM-dd HH:mm:ss" shows the date above HH:mm:ss. A string shorter than 19 characters
        // makes substring throw.
        String date = rechargeRecord.getCreateTime().substring(0, 10);
        String time = rechargeRecord.getCreateTime().substring(11, 19);
        holder.timeTv.setText(date + "\n" + time);
        holder.moneyTv.setText("¥" + rechargeRecord.getMoney());
        holder.orderInfoTv.setText(rechargeRecord.getRemark());


        return convertView;
    }

    private static class ViewHolder {
        TextView timeTv;
        TextView moneyTv;
        TextView orderInfoTv;
    }
}
