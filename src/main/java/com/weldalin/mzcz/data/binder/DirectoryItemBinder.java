package com.weldalin.mzcz.data.binder;

import com.weldalin.mzcz.data.bean.vo.StorageDirectory;

/**
 * A folder row of the storage browser: {@link StorageDirectoryBinder}.
 */
public class DirectoryItemBinder extends StorageDirectoryBinder {

    public DirectoryItemBinder(ItemClickListener<StorageDirectory> listener) {
        super(listener);
    }
}
