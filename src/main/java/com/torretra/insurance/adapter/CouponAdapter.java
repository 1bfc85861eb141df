/*
 * Binds CouponInfo items into item_coupon list rows and reuses inflated rows through a ViewHolder
 * kept as the view tag. The type given to the constructor picks one style for every row. Types 10
 * and 20 use the main background and orange logo, with the action button enabled for 10 and
 * disabled for 20; type 30 uses the gray background and logo. Each item's own cType decides
 * whether the minimum-amount line is shown.
 */
package com.torretra.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.CouponInfo;

import java.util.List;

public class CouponAdapter extends BaseListAdapter<CouponInfo> {
    /**
     * Row style for the whole list, fixed at construction. Only 10, 20 and 30 are handled; any
     * other value leaves the background, time and logo as inflated or as the reused row left them.
     */
    private int type;

    public CouponAdapter(Context context, List<CouponInfo> datas, int type) {
        super(context, datas);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, null);
            holder.rangLly = (LinearLayout) convertView.findViewById(R.id.rang_lly);
            holder.logoTv = (TextView) convertView.findViewById(R.id.logo_tv);
            holder.rang1Tv = (TextView) convertView.findViewById(R.id.rang1_tv);
            holder.rang2Tv = (TextView) convertView.findViewById(R.id.rang2_tv);
            holder.ruleTv = (TextView) convertView.findViewById(R.id.rule_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.actionBtn = (Button) convertView.findViewById(R.id.action_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CouponInfo couponInfo = getItem(position);

        // cType 10 shows only the amount. Any other cType also shows str_coupon_tip filled with M.
        if (couponInfo.getcType() == 10) {
            holder.rang1Tv.setText("¥" + couponInfo.getJ());
            holder.rang2Tv.setVisibility(View.GONE);
        } else {
            holder.rang1Tv.setText("¥" + couponInfo.getJ());
            holder.rang2Tv.setVisibility(View.VISIBLE);
            holder.rang2Tv.setText(String.format(mContext.getString(R.string.str_coupon_tip), couponInfo.getM() + ""));
        }
        holder.ruleTv.setText(couponInfo.getUserRule());

        if (type == 10) {
            holder.rangLly.setBackgroundResource(R.drawable.bg_coupon_main);
            // Each date keeps its first ten characters with dashes turned into dots, so a
            // yyyy-MM-dd prefix becomes yyyy.MM.dd. A date string shorter than ten characters
            // makes substring throw.
            holder.timeTv.setText(couponInfo.getStartDate().substring(0, 10).replace("-", ".") + "-" + couponInfo.getEndDate().substring(0, 10).replace("-", "."));
            holder.actionBtn.setEnabled(true);
            holder.logoTv.setBackgroundResource(R.drawable.btn_orange_corner);
        } else if (type == 20) {
            holder.rangLly.setBackgroundResource(R.drawable.bg_coupon_main);
            // For type 20 the range starts at the use time rather than the start date.
            holder.timeTv.setText(couponInfo.getUseTime().substring(0, 10).replace("-", ".") + "-" + couponInfo.getEndDate().substring(0, 10).replace("-", "."));
            holder.actionBtn.setEnabled(false);
            holder.logoTv.setBackgroundResource(R.drawable.btn_orange_corner);
        } else if (type == 30) {
            holder.rangLly.setBackgroundResource(R.drawable.bg_coupon_gray);
            holder.timeTv.setText(couponInfo.getStartDate().substring(0, 10).replace("-", ".") + "-" + couponInfo.getEndDate().substring(0, 10).replace("-", "."));
            holder.logoTv.setBackgroundResource(R.drawable.btn_gray_corner);
        }
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout rangLly;
        TextView logoTv;
        TextView rang1Tv;
        TextView rang2Tv;
        TextView ruleTv;
        TextView timeTv;
        Button actionBtn;
    }
}
