/*
 * Fills a grid with recommended search keywords, binding each string in the caller's list directly
 * as the text of one cell.
 */
package com.torretra.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretra.insurance.R;

import java.util.List;

/**
 * 搜索推荐关键词网格。
 */
public class SearchRecommendAdapter extends BaseListAdapter<String> {

    public SearchRecommendAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is and only its text is overwritten, so the layout is
        // inflated once per visible cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_recommend, null);
        }
        ((TextView) convertView.findViewById(R.id.key_tv)).setText(getItem(position));
        return convertView;
    }
}
