/*
 * Turns a list of values into one inflated tag_item view each, showing the value's toString().
 * onlyAddAll swaps the whole list and notifies observers; FlowTagLayout relies on that notice to
 * rebuild its children.
 */
package com.velrobex.gif2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrobex.gif2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One text view per tag, for a FlowTagLayout.
 */
public class TagAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<T> dataList = new ArrayList<>();

    public TagAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new view; attachToRoot false leaves
        // adding it to the caller.
        View view = inflater.inflate(R.layout.tag_item, parent, false);
        TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        tv_tag.setText(dataList.get(position).toString());
        return view;
    }

    /**
     * Replaces the tags with the given ones.
     */
    public void onlyAddAll(List<T> datas) {
        // Clearing first makes this a replace, not an append; the notification comes last so
        // observers see the new list.
        dataList.clear();
        dataList.addAll(datas);
        notifyDataSetChanged();
    }
}
