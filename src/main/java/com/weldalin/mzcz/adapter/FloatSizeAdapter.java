/*
 * Shows a list of Float values as rows of text in an AdapterView. setSizes keeps the list and
 * requests a redraw. getView inflates the binder_line_space row only when no recycled view is
 * given, and keeps its TextView in a holder stored as the view's tag. A reused row only gets its
 * text rewritten, so 1.5f shows as "1.5" and 2f as "2.0".
 */
package com.weldalin.mzcz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldalin.mzcz.R;

import java.util.List;

public class FloatSizeAdapter extends BaseAdapter {

    private List<Float> sizes;

    public List<Float> getSizes() {
        return sizes;
    }

    public int getSizeCount() {
        return sizes.size();
    }

    @Override
    public int getCount() {
        return sizes == null ? 0 : sizes.size();
    }

    @Override
    public Float getItem(int position) {
        // The modulo wraps positions past the end: with three sizes, position 4 reads index 1.
        return sizes.get(position % sizes.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = position % sizes.size();
        Float size = sizes.get(index);
        FloatSizeViewHolder holder = null;
        if (convertView == null) {
            holder = new FloatSizeViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.binder_line_space, null);
            holder.sizeView = convertView.findViewById(R.id.size);
            convertView.setTag(holder);
        } else {
            holder = (FloatSizeViewHolder) convertView.getTag();
        }
        holder.sizeView.setText(String.valueOf(size));

        return convertView;
    }

    class FloatSizeViewHolder {
        TextView sizeView;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show only after another
     * notifyDataSetChanged.
     */
    public void setSizes(List<Float> sizes) {
        this.sizes = sizes;
        notifyDataSetChanged();
    }
}
