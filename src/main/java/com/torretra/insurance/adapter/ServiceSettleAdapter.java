/*
 * Binds each ServiceSettle to a recycled item_service_settle row, inflating once per row and
 * reusing a ViewHolder kept in the view's tag. Each row shows the settlement period as two dotted
 * dates, the settlement date, three money amounts filled into string-resource templates, and a
 * finished or unfinished label chosen from the status.
 */
package com.torretra.insurance.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.ServiceSettle;

import java.util.List;

/**
 * 服务费结算
 */
public class ServiceSettleAdapter extends BaseListAdapter<ServiceSettle> {

    public ServiceSettleAdapter(Context context, List<ServiceSettle> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_settle, null);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.shouldPayTv = (TextView) convertView.findViewById(R.id.should_pay_tv);
            holder.taxesPayTv = (TextView) convertView.findViewById(R.id.taxes_pay_tv);
            holder.totalTv = (TextView) convertView.findViewById(R.id.total_tv);
            holder.statusTv = (TextView) convertView.findViewById(R.id.status_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceSettle serviceSettle = getItem(position);
        // Both period strings must be non-null and at least ten characters long; the first ten, in
        // a yyyy-MM-dd shape, become yyyy.MM.dd, and the two are joined by a dash as begin-end.
        holder.titleTv.setText(serviceSettle.getZqBeginTime().substring(0, 10).replace("-", ".") + "-" + serviceSettle.getZqEndTime().substring(0, 10).replace("-", "."));
        holder.dateTv.setText(String.format(mContext.getString(R.string.str_service_settle_date), serviceSettle.getSetDate().substring(0, 10)));
        // Appending an empty string turns the double into its Java text form, so 100 prints as
        // 100.0 and 12.5 as 12.5, before it fills the template's placeholder.
        holder.shouldPayTv.setText(String.format(mContext.getString(R.string.str_service_settle_sq_money), serviceSettle.getSqMoney() + ""));
        holder.taxesPayTv.setText(String.format(mContext.getString(R.string.str_service_settle_dk_money), serviceSettle.getDkMoney() + ""));
        // getString with an argument formats the template first, then Html.fromHtml parses the
        // result, so the final amount can be styled by markup in the resource.
        holder.totalTv.setText(Html.fromHtml(mContext.getString(R.string.str_service_settle_sh_money, serviceSettle.getShMoney() + "")));
        // Only status 20 counts as finished; every other value, including 0, shows the unfinished
        // label.
        if (serviceSettle.getStatus() == 20) {
            holder.statusTv.setText(mContext.getString(R.string.str_service_settle_status_finished));
        } else {
            holder.statusTv.setText(mContext.getString(R.string.str_service_settle_status_unfinished));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView titleTv;
        TextView dateTv;
        TextView shouldPayTv;
        TextView taxesPayTv;
        TextView totalTv;
        TextView statusTv;
    }
}
