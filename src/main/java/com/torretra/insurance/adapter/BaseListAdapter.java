/*
 * Supplies the count, item and id lookups of an Android BaseAdapter from a list the caller owns,
 * so each subclass only writes getView; the list is held by reference, so caller edits appear
 * after notifyDataSetChanged.
 */
package com.torretra.insurance.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：直接使用调用方传入的列表，调用方改动列表后 notifyDataSetChanged 即可。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private List<T> mDatas;

    public BaseListAdapter(Context context, List<T> datas) {
        mContext = context;
        // Stored as given with no copy, and getCount and getItem dereference it, so the list must
        // be non-null.
        mDatas = datas;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids change when the list is reordered.
        return position;
    }
}
