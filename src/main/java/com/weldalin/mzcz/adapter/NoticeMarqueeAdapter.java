/*
 * Binds each NoticeVo into an item_home_notice row for a marquee view. The title goes into the
 * content text. A click on the cancel image passes holder.b and the clicked view to the inherited
 * field d, but only when d is non-null.
 */
package com.weldalin.mzcz.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.NoticeVo;
import com.xj.marqueeview.c.a;
import com.xj.marqueeview.c.e_2;

import java.util.List;

/**
 * 公告跑马灯
 */
public class NoticeMarqueeAdapter extends a<NoticeVo> {

    public NoticeMarqueeAdapter(Context context, List<NoticeVo> data) {
        super(context, R.layout.item_home_notice, data);
    }

    @Override
    protected void a(e_2 holder, NoticeVo data, int position) {
        TextView info = (TextView) holder.a(R.id.content);
        info.setText(data.title);

        ImageView close = (ImageView) holder.a(R.id.cancel);
        close.setOnClickListener(v -> {
            com.xj.marqueeview.c.d_2.b_2 listener = d;
            if (listener != null) {
                listener.a(holder.b, v);
            }
        });
    }
}
