/*
 * Binds notice items into a list. Each notice can show text, a picture and a details entry, and
 * each part is shown or hidden depending on whether its field is set. The holder keeps the bound
 * NoticeVo, and one onClick routes by view id: the avatar opens a fixed deep link, details opens
 * the notice URL or falls back to a rich-content page, and the picture opens a full-screen Diooto
 * viewer with long-press save. The Glide image is cleared when a row is recycled. Only the notice
 * marked first gets a bottom margin.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.NoticeVo;
import com.weldalin.mzcz.mvp.view.common.PictureSaveDialog;
import com.weldalin.mzcz.mvp.view.common.RichContentActivity;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

import net.moyokoo.diooto.Diooto;

/**
 * 公告
 */
public class NoticeBinder extends ItemViewBinder<NoticeVo, NoticeBinder.NoticeViewHolder> {

    @NonNull
    @Override
    protected NoticeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new NoticeViewHolder(inflater.inflate(R.layout.binder_notice, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull NoticeViewHolder holder, @NonNull NoticeVo item) {
        holder.notice = item;

        // 绘制内容
        if (StringUtils3.isNotEmpty(item.content)) {
            ViewUtils.show(holder.contentView);
            holder.contentView.setText(item.content);
        } else {
            ViewUtils.hide(holder.contentView);
        }

        // 绘制图片
        if (StringUtils3.isNotEmpty(item.picture)) {
            ViewUtils.show(holder.imageView);
            GlideImageLoader2.loadImage(holder.imageView.getContext(), holder.imageView, item.picture);
        } else {
            ViewUtils.hide(holder.imageView);
        }

        // 绘制详情
        if (StringUtils3.isNotEmpty(item.url) || StringUtils3.isNotEmpty(item.contentRich)) {
            ViewUtils.show(holder.dividerView, holder.detailView);
        } else {
            ViewUtils.hide(holder.dividerView, holder.detailView);
        }

        // 间隔
        int margin = item.first ? DisplayUtils.dp20 : 0;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Layout params are touched, and layout is requested, only when the margin actually
        // changes, so an unchanged bind does not trigger a layout pass.
        if (margin != params.bottomMargin) {
            params.bottomMargin = margin;
            holder.itemView.requestLayout();
        }
    }

    @Override
    protected void onViewRecycled(@NonNull NoticeViewHolder holder) {
        // Cancels any pending Glide load into the picture, so it cannot land in the row after that
        // row is reused.
        GlideImageLoader2.clear(holder.itemView.getContext(), holder.imageView);
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        NoticeVo notice;

        TextView contentView;

        ImageView imageView;

        ImageView dividerView;

        TextView detailView;

        NoticeViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            // The avatar is not kept as a field. Its clicks still reach onClick and are told apart
            // by id.
            v.findViewById(R.id.avatar).setOnClickListener(this);
            contentView = v.findViewById(R.id.content);
            imageView = v.findViewById(R.id.image);
            imageView.setOnClickListener(this);
            dividerView = v.findViewById(R.id.divider);
            detailView = v.findViewById(R.id.detail);
            detailView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            switch (v.getId()) {
                case R.id.avatar: // 头像跳转客服主页
                    DeepLinkUtils.openUrl(itemView.getContext(), "mzcz://home?uuid=813c223366944b8f92336631c768a045");
                    break;
                case R.id.detail: // 详情
                    // TextUtils.isEmpty treats both null and "" as empty, so the rich-content page
                    // opens only when there is no URL. It receives the title, time and rich
                    // content.
                    if (!TextUtils.isEmpty(notice.url)) {
                        DeepLinkUtils.openUrl(itemView.getContext(), notice.url);
                    } else {
                        RichContentActivity.start(
                                itemView.getContext(), notice.title, notice.time, notice.contentRich);
                    }
                    break;
                case R.id.image: // 图片预览
                    // 偏移量取负的状态栏高度
                    new Diooto(itemView.getContext(), -DisplayUtils.getStatusBarHeight())
                            .immersive(true)
                            .views(imageView)
                            .urls(notice.picture)
                            .loadPhotoBeforeShowBigImage((well, position) -> {
                                // Only one URL is given to the viewer, so this callback shows the
                                // notice picture for its single page.
                                well.displayImage(notice.picture);
                                // 长按保存
                                well.setOnLongClickListener(photoView -> {
                                    Context context = photoView.getContext();
                                    // The save dialog needs a support FragmentManager. If the
                                    // viewer's context is not an AppCompatActivity, no dialog is
                                    // shown.
                                    if (context instanceof AppCompatActivity) {
                                        PictureSaveDialog.newInstance(notice.picture)
                                                .show(((AppCompatActivity) context).getSupportFragmentManager());
                                    }
                                    // Returning true consumes the long press in every case.
                                    return true;
                                });
                            })
                            .start();
                    break;
            }
        }
    }
}
