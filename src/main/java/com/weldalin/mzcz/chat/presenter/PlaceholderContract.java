/*
 * Contract for the chat toolbox screen; it declares no operations beyond the base presenter and
 * view.
 */
package com.weldalin.mzcz.chat.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface PlaceholderContract {

    interface ChatToolboxView extends BaseView<Object> {

    }

    abstract class ChatToolboxPresenter extends NetworkBasePresenter<ChatToolboxView, Object> {

    }
}
