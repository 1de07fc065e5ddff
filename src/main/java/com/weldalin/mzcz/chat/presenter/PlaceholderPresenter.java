package com.weldalin.mzcz.chat.presenter;

/**
 * Concrete toolbox presenter; it adds nothing to its base class.
 */
public class PlaceholderPresenter extends PlaceholderContract.ChatToolboxPresenter {

}
