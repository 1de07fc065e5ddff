package com.sellarel.reader.animation;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.sellarel.reader.ReaderListener;
import com.sellarel.reader.ReaderView;

/**
 * @see ScrollAnimation
 */
public interface PageAnimation {
    /**
     * 关联对象
     *
     * @param readerView 阅读View
     */
    void attach(ReaderView readerView);

    /**
     * 是否正在执行翻页动画
     */
    boolean isAnimating();

    /**
     * 计算滚动偏移
     */
    void computeScroll();

    /**
     * 标识动画执行状态
     */
    void setAnimating(boolean value);

    /**
     * 是否正在翻页
     */
    boolean isTurning();

    /**
     * Base animations clear this when the scroll finishes; ScrollAnimation clears it on each page
     * boundary crossing.
     */
    void setTurning(boolean value);

    /**
     * 设置监听
     */
    void setListener(ReaderListener listener);

    /**
     * view事件处理
     *
     * @param event MotionEvent
     * @return 是否消费了事件
     */
    boolean onTouchEvent(MotionEvent event);

    /**
     * 绘制界面
     */
    void drawPage(Canvas canvas);
}
