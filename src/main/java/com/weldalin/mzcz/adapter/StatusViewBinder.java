/*
 * Supplies Gloading's status view. A passed-in EmptyState is reused, while any other or null
 * convertView is replaced by a new EmptyState, and the status is then applied to it.
 */
package com.weldalin.mzcz.adapter;

import android.view.View;

import com.billy.android.loading.Gloading;
import com.weldalin.mzcz.widget.EmptyState;

public class StatusViewBinder implements Gloading.Adapter {

    @Override
    public View getView(Gloading.Holder helper, View convertView, int status) {
        EmptyState view = null;
        if (convertView instanceof EmptyState) {
            view = (EmptyState) convertView;
        }
        if (view == null) {
            view = new EmptyState(helper);
        }
        view.setStatus(status);
        return view;
    }
}
