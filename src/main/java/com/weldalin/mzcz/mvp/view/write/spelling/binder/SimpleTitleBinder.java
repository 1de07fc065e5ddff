/*
 * Binds a section header row that shows the title of a SpellingHomeTitleVo in a single TextView,
 * with no click handling.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.spelling.SpellingHomeTitleVo;

import me.drakeet.multitype.ItemViewBinder;

public class SimpleTitleBinder extends ItemViewBinder<SpellingHomeTitleVo, SimpleTitleBinder.SimpleTitleViewHolder> {


    @NonNull
    @Override
    protected SimpleTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.binder_simple_title, parent, false);
        return new SimpleTitleViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull SimpleTitleViewHolder holder, @NonNull SpellingHomeTitleVo item) {
        // getTitleName is the only field of the item that is used.
        holder.titleText.setText(item.getTitleName());
    }

    class SimpleTitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;

        public SimpleTitleViewHolder(@NonNull View itemView) {
            super(itemView);

            // The view is looked up once per holder, so each bind only sets text.
            titleText = itemView.findViewById(R.id.text_title_name);
        }
    }
}
