/*
 * Shows each string of a JSON array as one text cell in a grid. getCount sizes the grid from the
 * array, and getView inflates a fresh item layout for each position and puts that index's array
 * element into its TextView. getItem and getItemId return fixed values, so callers that need an
 * item's data read the array themselves.
 */
package com.velrobex.gif2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrobex.gif2.R;

import org.json.JSONArray;
import org.json.JSONException;

public class HotGridViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private JSONArray dataArry;

    public HotGridViewAdapter(Context context, JSONArray arry) {
        this.context = context;
        this.dataArry = arry;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array gives an empty grid instead of a NullPointerException.
        return dataArry == null ? 0 : dataArry.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.hot_search_item,null);
        TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
        try {
            tv_item.setText(dataArry.getString(position).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
