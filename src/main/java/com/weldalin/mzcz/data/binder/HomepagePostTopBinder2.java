/*
 * Inflates the fixed top row of a homepage post list. Binding only stores the HomepagePostTopVo on
 * the holder and sets no view content, so the row's look comes entirely from the
 * binder_homepage_post_top layout.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.HomepagePostTopVo;

import me.drakeet.multitype.ItemViewBinder;

public class HomepagePostTopBinder2 extends ItemViewBinder<HomepagePostTopVo, HomepagePostTopBinder2.HomepagePostTopHolder> {
    @NonNull
    @Override
    protected HomepagePostTopHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HomepagePostTopHolder(inflater.inflate(R.layout.binder_homepage_post_top, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull HomepagePostTopHolder holder, @NonNull HomepagePostTopVo post) {
        holder.post = post;
    }

    static class HomepagePostTopHolder extends RecyclerView.ViewHolder {
        HomepagePostTopVo post;

        HomepagePostTopHolder(View convertView) {
            super(convertView);
        }
    }
}
