package com.weldalin.mzcz.mvp.view.write.article.write.picture;

import com.qingmei2.rximagepicker_extension.entity.Album;

public interface PickerPictureView {
    // ==图片选择部分===

    /**
     * 申请拍照权限
     */
    void openCamera();

    /**
     * 点击GIF
     */
    boolean addGif();

    // ==图-库===

    /**
     * check status change
     */
    void onCheckChange();

    /**
     * on select an album
     */
    void onSelectAlbum(int position, Album album);

    void tips(String tips);
}
