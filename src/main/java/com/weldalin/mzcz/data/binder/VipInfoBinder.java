/*
 * Binds a VipInfoVo into a header with avatar, nickname and info text, above a ViewPager2 of
 * VipInfoCardVo cards with three dot indicators. Each holder owns its own MultiTypeListAdapter,
 * and a bind replaces the card list only when it is a different list object. When a page is
 * selected, the dots are recoloured at once, and 300 ms later the VipBuyListener is told which
 * card is current.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.VipInfoCardVo;
import com.weldalin.mzcz.data.bean.vo.VipInfoVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.view.community.vip.VipBuyListener;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class VipInfoBinder extends ItemViewBinder<VipInfoVo, VipInfoBinder.VipInfoViewHolder> {

    private VipBuyListener listener;

    public VipInfoBinder(VipBuyListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected VipInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VipInfoViewHolder(inflater.inflate(R.layout.binder_vip_info, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VipInfoViewHolder holder, @NonNull VipInfoVo vipInfo) {
        Context context = holder.itemView.getContext();
        holder.vipInfo = vipInfo;

        GlideImageLoader2.loadObject(context, holder.avatarView, vipInfo.avatar);
        holder.nicknameView.setText(vipInfo.nickname);
        holder.infoView.setText(vipInfo.info);

        // The lists are compared by reference, not by contents. Rebinding with the same vips list
        // skips the reset, so the pager keeps its position, while a new list object with equal
        // contents still causes a full refresh.
        List<VipInfoCardVo> items = holder.adapter.getItems();
        if (items != vipInfo.vips) {
            holder.adapter.replaceItems(vipInfo.vips);
            holder.adapter.notifyDataSetChangedSafely();
        }
    }

    public class VipInfoViewHolder extends RecyclerView.ViewHolder {
        VipInfoVo vipInfo;

        ImageView avatarView;
        TextView nicknameView;
        TextView infoView;

        View indicator1View;
        View indicator2View;
        View indicator3View;

        MultiTypeListAdapter<VipInfoCardVo> adapter;
        ViewPager2 viewPager;

        VipInfoViewHolder(final View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            infoView = itemView.findViewById(R.id.info);

            indicator1View = itemView.findViewById(R.id.indicator1);
            indicator2View = itemView.findViewById(R.id.indicator2);
            indicator3View = itemView.findViewById(R.id.indicator3);

            adapter = new MultiTypeListAdapter<>();
            adapter.register(VipInfoCardVo.class, new VipInfoCardBinder());
            viewPager = itemView.findViewById(R.id.list);
            // Keeps two pages on each side attached, and with clipping turned off on both the
            // pager and its parent, the neighbouring cards stay visible beside the current one.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setClipChildren(false);
            ((ViewGroup) viewPager.getParent()).setClipChildren(false);
            ((RecyclerView) viewPager.getChildAt(0)).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            // Puts an 8 dp gap between pages.
            viewPager.setPageTransformer(new MarginPageTransformer(DisplayUtils.dpToPx(8.0F)));
            viewPager.setAdapter(adapter);
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    updateIndicators(position);
                    // The lambda reads vipInfo and listener when it runs 300 ms later, not at the
                    // moment the page was selected.
                    viewPager.postDelayed(() -> listener.changeCardPosition(vipInfo.vips.get(position)), 300);
                }
            });
        }

        void updateIndicators(int selectPosition) {
            // There are only three dots, so positions 0 to 2 each light one dot in its own colour,
            // and any other position leaves all three in the default colour. Each call builds new
            // drawables with a dp2 corner radius.
            int defaultColor = Color.parseColor("#EEF2F6");

            indicator1View.setBackground(new DrawableCreator.DrawableBuilder()
                    .setCornersRadius((float) DisplayUtils.dp2).setSolidColor(selectPosition == 0 ? Color.parseColor("#F0CD8A") : defaultColor).build());
            indicator2View.setBackground(new DrawableCreator.DrawableBuilder()
                    .setCornersRadius((float) DisplayUtils.dp2).setSolidColor(selectPosition == 1 ? Color.parseColor("#AEBEC6") : defaultColor).build());
            indicator3View.setBackground(new DrawableCreator.DrawableBuilder()
                    .setCornersRadius((float) DisplayUtils.dp2).setSolidColor(selectPosition == 2 ? Color.parseColor("#FFDC54") : defaultColor).build());
        }
    }
}
