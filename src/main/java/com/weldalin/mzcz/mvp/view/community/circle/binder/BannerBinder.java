/*
 * Binds a Banners item to an auto-playing image carousel inside a multi-type list. A full bind
 * stores the banners on the holder and reloads the images. A partial bind with an Integer payload
 * only starts or stops autoplay, and notifyBannerState sends that payload to the first banner row.
 * The holder tracks the selected page so the close button can remove that banner. When the close
 * button removes the last banner, it drops the whole row. A carousel click needs a logged-in
 * session, then opens the banner's link and records a resource_click event tagged with this
 * binder's resourcePage.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.Banners;
import com.weldalin.mzcz.data.bean.dto.BannerDto;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

/**
 * banner 列表条目
 */
public class BannerBinder extends ItemViewBinder<Banners, BannerBinder.BannerViewHolder> {
    /**
     * Payload codes read by the partial bind; each one arrives as an Integer.
     */
    private static final int CODE_START_AUTO_PLAY = 1;
    private static final int CODE_STOP_AUTO_PLAY = 2;

    //页面
    private String resourcePage;

    /**
     * resourcePage is sent as resource_page in every click event that this binder records.
     */
    public BannerBinder(String resourcePage) {
        this.resourcePage = resourcePage;
    }

    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View itemView = inflater.inflate(R.layout.binder_banner_item, root, false);
        return new BannerViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull Banners banners) {
        holder.banners = banners;
        holder.refreshBanner();
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull Banners item, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind: store the item and reload the carousel images.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // Each Integer payload toggles autoplay on the existing carousel without reloading
            // images; unknown codes and payloads of other types are ignored.
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    switch ((int) payload) {
                        case CODE_START_AUTO_PLAY:
                            holder.banner.startAutoPlay();
                            break;
                        case CODE_STOP_AUTO_PLAY:
                            holder.banner.stopAutoPlay();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 通知广场页banner的状态
     *
     * @param play true开始，false 停止
     */
    public void notifyBannerState(boolean play) {
        // Scans the adapter items and notifies only the first Banners row found; with no banner
        // row, nothing is sent. The code is boxed into an Integer, so the instanceof check in the
        // partial bind matches.
        List<?> items = getAdapter().getItems();
        int size = getAdapter().getItems().size();
        for (int position = 0; position < size; position++) {
            Object object = items.get(position);
            if (object instanceof Banners) {
                //只更新一条
                getAdapter().notifyItemChanged(position, play ? (Integer) CODE_START_AUTO_PLAY : CODE_STOP_AUTO_PLAY);
                break;
            }
        }
    }

    /**
     * Inner (non-static) class, so it can reach getAdapter() and resourcePage from the enclosing
     * binder.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        Banners banners;
        /**
         * Updated from onPageSelected; the close button uses it to pick which banner to remove.
         */
        int currentPage;
        ImageView closeButton;
        com.youth.banner.Banner banner;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            closeButton = itemView.findViewById(R.id.imageClose);
            banner = itemView.findViewById(R.id.banner);
            setupBanner(banner);

            // Removes the banner on the current page. For example, with three banners, closing
            // page 1 leaves two and reloads the carousel. Closing the only remaining one removes
            // the whole row from the list.
            closeButton.setOnClickListener(view -> {
                banners.removeBanner(currentPage);
                if (banners.size() == 0) {
                    removeBannerItem();
                } else {
                    refreshBanner();
                }
            });
        }

        /**
         * 移除banner条目
         */
        private void removeBannerItem() {
            List<?> items = getAdapter().getItems();
            int size = getAdapter().getItems().size();
            for (int position = 0; position < size; position++) {
                Object object = items.get(position);
                if (object instanceof Banners) {
                    getAdapter().getItems().remove(position);
                    getAdapter().notifyItemRemoved(position);
                    // size is the item count from before the removal, so the range covers every
                    // item that followed the banner row. For example, 5 items with the banner at 0
                    // give a range of 4 starting at 0.
                    getAdapter().notifyItemRangeChanged(position, size - 1 - position);
                    break;
                }
            }
        }

        void refreshBanner() {
            // The carousel is rebuilt from the current image URL list, so this must run after any
            // change to banners.
            banner.update(banners.getImageUrls());
        }

        private void setupBanner(Banner banner) {
            banner.setBannerStyle(1);
            banner.setImageLoader(new GlideImageLoader(DisplayUtils.dp2px(6.0F)));
            banner.setBannerAnimation(Transformer.Default);
            banner.isAutoPlay(true);
            banner.setDelayTime(2500);
            banner.setIndicatorGravity(6);
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Nothing happens unless ensureLogin returns true. After that, the banner's iosUrl is
            // opened and the click is tracked.
            banner.setOnBannerListener(position -> {
                if (SessionManager.ensureLogin(banner.getContext())) {
                    BannerDto dto = banners.getBanner(position);
                    DeepLinkUtils.openUrl(banner.getContext(), dto.iosUrl);
                    //数据接入
                    trackBannerClick(itemView.getContext(), dto);
                }
            });
        }

        //banner点击埋点
        private void trackBannerClick(Context context, BannerDto dto) {
            Map<String, Object> params = new HashMap<>();
            params.put("resource_id", dto.id);
            params.put("resource_page", resourcePage);
            params.put("resource_name", "顶部banner");
            params.put("resource_title", dto.title);
            // The rank is the index of the clicked image URL in the current list; if the same URL
            // appears twice, the first index is used.
            params.put("resource_rank", banners.getImageUrls().indexOf(dto.imgUrl));
            params.put("resource_url", dto.iosUrl);
            StatisticsManager.getInstance().trackEvent(context, "resource_click", params);
        }
    }
}
