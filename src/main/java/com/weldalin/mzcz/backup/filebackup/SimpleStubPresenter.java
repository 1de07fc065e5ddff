package com.weldalin.mzcz.backup.filebackup;

/**
 * 模板
 */
public class SimpleStubPresenter extends SimpleContract.SimplePresenter {
}
