package com.weldalin.mzcz.data.binder;

/**
 * The "add volume" row at the end of the volume list: {@link BookVolumeCreateBinder}.
 */
public class AddVolumeFooterBinder extends BookVolumeCreateBinder {

    public AddVolumeFooterBinder(OnItemClickListener<BookVolumeCreateItem> listener) {
        super(listener);
    }

    public static class Footer extends BookVolumeCreateItem {
    }
}
