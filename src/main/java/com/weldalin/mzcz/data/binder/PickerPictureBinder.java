/*
 * Binds the grid of a picture picker. Each cell is either a camera entry or a picture whose check
 * badge shows its place in a shared SelectedItemCollection. Tapping a picture adds it, after the
 * isAcceptable and GIF checks, or removes it. notifyCheckChanged then refreshes every cell with
 * the "check" payload and tells PickerPictureView, so badge numbers and the max-reached dimming
 * stay consistent across the grid. A full bind reloads the image, while the payload path only
 * redraws the check state.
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
import com.weldalin.mzcz.utils.ViewUtils;
import com.qingmei2.rximagepicker_extension.entity.IncapableCause;
import com.qingmei2.rximagepicker_extension.entity.Item;
import com.qingmei2.rximagepicker_extension.model.SelectedItemCollection;

import java.lang.reflect.Field;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 配图|图选择绑定器
 */
public class PickerPictureBinder extends ItemViewBinder<Item, PickerPictureBinder.PickerPictureHolder> {

    /**
     * Receives tips, camera requests, GIF decisions and change notices. Taps are ignored when it
     * is null.
     */
    private PickerPictureView picker;
    /**
     * Every cell reads its badge from this collection, so each add or remove is followed by
     * notifyCheckChanged to keep the grid in step.
     */
    private SelectedItemCollection selection;

    public PickerPictureBinder(PickerPictureView picker, SelectedItemCollection selection) {
        this.picker = picker;
        this.selection = selection;
    }

    /**
     * 通知已选择改变
     */
    public void notifyCheckChanged() {
        // Refreshes every position and not just the tapped one. A removal can renumber other
        // badges, and reaching or leaving the limit changes the dimming of every unselected cell.
        // The "check" payload keeps the images from being reloaded.
        getAdapter().notifyItemRangeChanged(0, getAdapter().getItemCount(), "check");

        // Called after the adapter notify, so the picker sees the collection already updated.
        picker.onCheckChange();
    }

    /**
     * A positive number from selection.checkedNumOf shows that number on the badge at full opacity.
     * Unselected items are disabled and dimmed to 0.3 alpha while
     * selection.maxSelectableReached() holds; otherwise
     * they stay enabled.
     */
    private void updateCheckState(PickerPictureHolder holder, Item item) {
        int checkedNumber = selection.checkedNumOf(item);
        if (checkedNumber > 0) {
            holder.check.setText(String.valueOf(checkedNumber));
            holder.check.setSelected(true);
            holder.check.setEnabled(true);

            holder.picture.setAlpha(1F);
        } else {
            holder.check.setSelected(false);
            if (selection.maxSelectableReached()) {
                holder.check.setEnabled(false);

                holder.picture.setAlpha(0.3F);
            } else {
                holder.check.setEnabled(true);

                holder.picture.setAlpha(1F);
            }
        }
    }

    @NonNull
    @Override
    protected PickerPictureHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PickerPictureHolder(inflater.inflate(R.layout.binder_picker_picture, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PickerPictureHolder holder, @NonNull Item item) {
        holder.item = item;
        // The capture cell hides the badge and resets the alpha, because a recycled picture cell
        // may have been dimmed to 0.3.
        if (item.isCapture()) {
            // 拍照
            ViewUtils.hide(holder.check);

            holder.picture.setImageResource(R.drawable.icon_take_picture);

            holder.picture.setAlpha(1F);
        } else {
            // Both views are shown again, since a recycled capture cell had hidden the badge.
            ViewUtils.show(holder.picture, holder.check);

            // 载入图片
            GlideImageLoader2.loadUri(holder.picture.getContext(), holder.picture, item.getContentUri());

            // 选择状态
            updateCheckState(holder, item);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull PickerPictureHolder holder, @NonNull Item item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            holder.item = item;

            for (Object payload : payloads) {
                // Capture cells have no badge, so a "check" payload is ignored for them. Any other
                // payload is ignored for all cells, and the image is not reloaded.
                if ("check".equals(payload) && !item.isCapture()) {
                    updateCheckState(holder, item);
                }
            }
        }
    }

    /**
     * 判断item选择是否限制
     */
    private boolean checkIncapable(Item item) {
        // A non-null cause means the collection refuses the item, and its text is shown through
        // picker.tips.
        IncapableCause cause = selection.isAcceptable(item);
        if (cause != null) {
            // 提示文本字段不可直接访问，只能反射读取
            try {
                Class<?> aClass = IncapableCause.class;
                // Reads the private field by the name "message". If it is absent,
                // NoSuchFieldException is caught and printed, no tip is shown, and the item is
                // still refused.
                Field message = aClass.getDeclaredField("message");
                message.setAccessible(true);
                String errorText = (String) message.get(cause);
                picker.tips(errorText);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // The item is refused whether or not the tip text could be read.
            return false;
        } else if (item.isGif()) {
            // For items where item.isGif() holds, the picker decides and may refuse.
            return picker.addGif();
        }
        // Neither refused nor a GIF, so the item may be added.
        return true;
    }

    public class PickerPictureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Item item;
        ImageView picture;
        TextView check;

        PickerPictureHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            picture = itemView.findViewById(R.id.picture);
            check = itemView.findViewById(R.id.check);
        }

        @Override
        public void onClick(View v) {
            // Without a picker there is nowhere to send camera, tip or change calls, so the tap
            // does nothing.
            if (picker == null) {
                return;
            }

            // 拍照
            if (item.isCapture()) {
                // The capture cell opens the camera and never touches the selection.
                picker.openCamera();
                return;
            }

            // 选择，注意item选过和没选过的效果不同
            if (selection.checkedNumOf(item) == Integer.MIN_VALUE) {
                // 未被选择
                if (checkIncapable(item)) {
                    // 未被限制
                    selection.add(item);
                    // Reached only when checkedNumOf returned Integer.MIN_VALUE, which the code
                    // treats as not selected, and checkIncapable accepted the item.
                    notifyCheckChanged();
                }
            } else {
                // 被选择
                selection.remove(item);
                // Any checkedNumOf value other than Integer.MIN_VALUE counts as selected, so the
                // tap removes the item and refreshes the whole grid.
                notifyCheckChanged();
            }
        }
    }
}
