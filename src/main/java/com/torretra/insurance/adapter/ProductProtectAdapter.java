/*
 * Shows each filter option's name in a grid cell, inflating the cell layout only when no recycled
 * view is offered and otherwise rewriting the reused cell's text.
 */
package com.torretra.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.ProductFilter;

import java.util.List;

/**
 * 产品筛选下拉网格：每格一个筛选项的名称。
 */
public class ProductProtectAdapter extends BaseListAdapter<ProductFilter> {

    public ProductProtectAdapter(Context context, List<ProductFilter> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no view holder, so the name view is found with findViewById on every bind,
        // whether the cell is new or reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_protect, null);
        }
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(getItem(position).getName());
        return convertView;
    }
}
