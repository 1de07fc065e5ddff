/*
 * Shows a list of Integer values as text rows in an AdapterView, using the binder_text_size row
 * layout. setSizes keeps the list and requests a redraw. getView inflates a row only when no
 * recycled view is given, caches its TextView in a holder set as the view's tag, and then writes
 * the value, so 12 shows as "12".
 */
package com.weldalin.mzcz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldalin.mzcz.R;

import java.util.List;

public class IntegerSizeAdapter extends BaseAdapter {

    private List<Integer> sizes;

    public List<Integer> getSizes() {
        return sizes;
    }

    public int getSizeCount() {
        return sizes.size();
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getSizeCount, getItem and getView read the list
        // directly and need setSizes to have been called first.
        return sizes == null ? 0 : sizes.size();
    }

    @Override
    public Integer getItem(int position) {
        return sizes.get(position % sizes.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The modulo wraps positions: with 5 sizes, position 7 reads index 2.
        int index = position % sizes.size();
        Integer size = sizes.get(index);
        IntegerSizeViewHolder holder = null;
        if (convertView == null) {
            holder = new IntegerSizeViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.binder_text_size, null);
            holder.sizeView = convertView.findViewById(R.id.size);
            convertView.setTag(holder);
        } else {
            holder = (IntegerSizeViewHolder) convertView.getTag();
        }
        holder.sizeView.setText(String.valueOf(size));

        return convertView;
    }

    class IntegerSizeViewHolder {
        TextView sizeView;
    }

    public void setSizes(List<Integer> sizes) {
        this.sizes = sizes;
        notifyDataSetChanged();
    }
}
