package com.weldalin.mzcz.ui.feed;

/** Simple空实现 */
public class SimpleDefaultPresenter extends SimpleContract.SimpleBasePresenter {

}
