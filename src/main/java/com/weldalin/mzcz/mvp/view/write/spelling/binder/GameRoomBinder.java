/*
 * Shows a SpellingHomeGameRoomVo as a row of three images and reads none of the item's fields,
 * only its position. Each bind gives every image a new click listener that reports the tapped view
 * and that position to the SimpleItemClickListener from the constructor. The receiver tells the
 * three images apart by the view it gets.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.spelling.SpellingHomeGameRoomVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Des:拼字赛 游戏房间 binder
 */
public class GameRoomBinder extends ItemViewBinder<SpellingHomeGameRoomVo, GameRoomBinder.GameRoomHolder> {

    private final SimpleItemClickListener itemClickListener;

    public GameRoomBinder(SimpleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected GameRoomHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GameRoomHolder(inflater.inflate(R.layout.binder_spelling_home_gameroom, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GameRoomHolder holder, @NonNull SpellingHomeGameRoomVo item) {
        // The position is read once per bind and captured by all three lambdas, so a click reports
        // the index from the latest bind, not a value read at click time.
        int position = getPosition(holder);
        // Setting a listener replaces the one from an earlier bind, so a recycled holder never
        // reports a previous item's position.
        holder.pic1Icon.setOnClickListener(v -> itemClickListener.onItemClick(v, position));
        holder.pic2Icon.setOnClickListener(v -> itemClickListener.onItemClick(v, position));
        holder.pic3Icon.setOnClickListener(v -> itemClickListener.onItemClick(v, position));
    }

    /**
     * Only caches the three images; listeners are attached in onBindViewHolder because they need
     * the bound position.
     */
    class GameRoomHolder extends RecyclerView.ViewHolder {

        private final ImageView pic1Icon;
        private final ImageView pic2Icon;
        private final ImageView pic3Icon;

        public GameRoomHolder(@NonNull View itemView) {
            super(itemView);
            pic1Icon = itemView.findViewById(R.id.image_spelling_game_pic1);
            pic2Icon = itemView.findViewById(R.id.image_spelling_game_pic2);
            pic3Icon = itemView.findViewById(R.id.image_spelling_game_pic3);
        }
    }
}
