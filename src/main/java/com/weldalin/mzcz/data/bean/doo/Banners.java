/*
 * Wraps a list of BannerDto for display and answers size, image URL and per-index queries. create
 * stores the given list itself, so removeBanner also changes the caller's list.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.bean.dto.BannerDto;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Banners implements BizMarker {

    private List<BannerDto> mList;


    private Banners() {
    }


    public static Banners create(List<BannerDto> data) {
        Banners banners = new Banners();
        banners.mList = data;
        return banners;
    }

    /**
     * Call this before getBanner or removeBanner. Both index mList directly and throw on a null
     * list or an index out of range.
     */
    public boolean ok() {
        return CollectionUtils.isCollectionNotEmpty(mList);
    }


    public BannerDto getBanner(int index) {
        return mList.get(index);
    }


    /**
     * Keeps banner order and adds one entry per banner, even when imgUrl is null. For example,
     * three banners give a three-element list.
     */
    public List<String> getImageUrls() {
        if (mList == null) return Collections.emptyList();

        List<String> list = new ArrayList<>(mList.size());
        for (BannerDto bannerDto : mList) {
            list.add(bannerDto.imgUrl);
        }
        return list;
    }


    public int size() {
        return mList == null ? 0 : mList.size();
    }


    public void removeBanner(int index) {
        mList.remove(index);
    }
}
