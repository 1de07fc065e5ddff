/*
 * Binds local photo albums into a multitype RecyclerView list, showing each album's cover through
 * GlideImageLoader2, its display name and its item count in brackets. onBindViewHolder stores the
 * album on the holder, so the click listener, set once in the holder's constructor, always reports
 * the album that the recycled row currently shows, together with its adapter position, to the
 * picker view.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureView;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.qingmei2.rximagepicker_extension.entity.Album;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Describe:本地照片专辑
 */
public class AlbumBinder extends ItemViewBinder<Album, AlbumBinder.AlbumHolder> {

    /**
     * May be null; taps on an album are then ignored.
     */
    private PickerPictureView pickerView;

    public AlbumBinder(PickerPictureView pickerView) {
        this.pickerView = pickerView;
    }

    @NonNull
    @Override
    protected AlbumHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AlbumHolder(inflater.inflate(R.layout.binder_picker_album, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AlbumHolder holder, @NonNull Album album) {
        holder.album = album;
        GlideImageLoader2.loadImage(holder.pictureView.getContext(), holder.pictureView, album.getCoverPath());
        holder.nameView.setText(album.getDisplayName(holder.itemView.getContext()));
        // The count is wrapped in brackets with a fixed locale, so a count of 12 shows as "(12)"
        // whatever the device language is.
        holder.countView.setText(String.format(Locale.CHINA, "(%d)", album.getCount()));
    }

    public class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Album album;
        ImageView pictureView;
        TextView nameView;
        TextView countView;

        AlbumHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            pictureView = itemView.findViewById(R.id.picture);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
        }

        @Override
        public void onClick(View v) {
            // Repeated taps that ViewUtils2.isFastClick treats as too quick are dropped.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            if (pickerView != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is not
                // currently bound to a position, such as during removal.
                pickerView.onSelectAlbum(getAdapterPosition(), album);
            }
        }
    }
}
