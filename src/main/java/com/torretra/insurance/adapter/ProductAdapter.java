/*
 * Binds each ProductInfo in the list to a recycled item_product row, inflating the layout once per
 * row and reusing the child views cached in a ViewHolder kept in the view's tag. For each product
 * it sets the status icon, the name, the company logo through the shared ImageLoader singleton,
 * one sub-row per ProjectPlan with a unit-dependent money label, the price texts, and a detail
 * button that opens ProductDetailActivity for that product. mContext and getItem are inherited
 * from BaseListAdapter.
 */
package com.torretra.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.bean.ProjectPlan;
import com.torretra.insurance.ui.product.ProductDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductAdapter extends BaseListAdapter<ProductInfo> {

    public ProductAdapter(Context context, List<ProductInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once; otherwise the holder saved with setTag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product, null);
            holder.statusIv = (ImageView) convertView.findViewById(R.id.status_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.companyIv = (ImageView) convertView.findViewById(R.id.company_iv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.projectLly = (LinearLayout) convertView.findViewById(R.id.project_lly);
            holder.scaleTv = (TextView) convertView.findViewById(R.id.scale_tv);
            holder.detailBtn = (Button) convertView.findViewById(R.id.detail_btn);
            holder.totalTv = (TextView) convertView.findViewById(R.id.total_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // productInfo is final because the anonymous click listener below captures it.
        final ProductInfo productInfo = getItem(position);
        // Status 20 and 10 both show the status icon; 0 and any other value hide it with GONE,
        // which also hides an icon left visible by a recycled row.
        if (productInfo.getStatus() == 20) {
            holder.statusIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("drawable://2130837656", holder.statusIv);
        } else if (productInfo.getStatus() == 10) {
            holder.statusIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("drawable://2130837656", holder.statusIv);
        } else if (productInfo.getStatus() == 0) {
            holder.statusIv.setVisibility(View.GONE);
        } else {
            holder.statusIv.setVisibility(View.GONE);
        }
        holder.titleTv.setText(productInfo.getName());
        ImageLoader.getInstance().displayImage(productInfo.getCompanyLogo(), holder.companyIv);
        List<ProjectPlan> projectPlanList = productInfo.getProjectPlanList();
        // A recycled row still holds the plan sub-rows of the product it showed before, so they
        // must be cleared or the new ones would be appended after them.
        holder.projectLly.removeAllViews();
        // One item_product_project view is inflated per plan, so three plans give three sub-rows;
        // an empty list leaves the container empty.
        for (int i = 0; i < projectPlanList.size(); i++) {
            ProjectPlan projectPlan = projectPlanList.get(i);
            View childView = LayoutInflater.from(mContext).inflate(R.layout.item_product_project, null);
            TextView moneyTitleTv = (TextView) childView.findViewById(R.id.money_title_tv);
            TextView moneyTv = (TextView) childView.findViewById(R.id.money_tv);
            moneyTitleTv.setText(projectPlan.getProjectName());
            // Unit 30 appends 元/天, unit 20 appends 万元, and any other unit appends 元, each after
            // the cost's string form.
            if (projectPlan.getUnit() == 30) {
                moneyTv.setText(projectPlan.getCost() + "元/天");
            } else if (projectPlan.getUnit() == 20) {
                moneyTv.setText(projectPlan.getCost() + "万元");
            } else {
                moneyTv.setText(projectPlan.getCost() + "元");
            }
            holder.projectLly.addView(childView);
        }
        holder.scaleTv.setText(productInfo.getPriceDesc());
        holder.contentTv.setText(productInfo.getSpecialSafeguard());
        holder.totalTv.setText("¥" + productInfo.getMinPrice());
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a tap opens the product now shown.
        holder.detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.start(mContext, productInfo);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView statusIv;
        TextView titleTv;
        ImageView companyIv;
        TextView contentTv;
        LinearLayout projectLly;
        TextView scaleTv;
        Button detailBtn;
        TextView totalTv;
    }
}
