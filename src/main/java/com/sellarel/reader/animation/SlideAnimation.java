/*
 * Draws a push-style turn in which both pages move together. While dragging, the current page is
 * offset by -deltaX and the neighbour is drawn against its edge. After release the same layout is
 * driven by scrollX. Each draw is wrapped in a catch that prints the error, so canvas.restore
 * always pairs with canvas.save. No shadow is drawn.
 */
package com.sellarel.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.ViewConfiguration;

public class SlideAnimation extends BasePageAnimation {

    private Path clipPath = new Path();

    @Override
    void drawCurrentPage(Canvas canvas) {
        clipPath.reset();
        canvas.save();
        try {
            if (dragActive == TURN_ACTIVE && pageState != PAGE_NONE) {
                velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());

                if (pageState == PAGE_NEXT) {
                    // 左滑, 露出size-deltaX的空白
                    clipPath.addRect(0, 0, viewWidth - deltaX, viewHeight, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                    // Example: width 1080, deltaX 300 puts the current page at -300, clipped to
                    // 0..780, while drawNextPage puts the next page at 780, so the seams meet.
                    canvas.drawBitmap(readerView.getCurrentPageViewBitmap(), -deltaX, 0, null);
                } else if (pageState == PAGE_PREV) {
                    // 右滑，露出deltaX的空白
                    clipPath.addRect(-deltaX, 0, viewWidth, viewHeight, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                    canvas.drawBitmap(readerView.getCurrentPageViewBitmap(), -deltaX, 0, null);
                }
            } else {
                if (nextState != TURN_IDLE) {
                    clipPath.addRect(0, 0, -scrollX, viewHeight, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                    // The current page sits at -viewWidth - scrollX and the next page at -scrollX,
                    // so at scrollX 0 the next page fills the screen.
                    canvas.drawBitmap(readerView.getCurrentPageViewBitmap(), -viewWidth - scrollX, 0, null);
                } else if (prevState != TURN_IDLE) {
                    clipPath.addRect(-scrollX, 0, viewWidth, viewHeight, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                    canvas.drawBitmap(readerView.getCurrentPageViewBitmap(), -scrollX, 0, null);
                } else {
                    clipPath.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                    Bitmap bitmap = readerView.getCurrentPageViewBitmap();
                    // Drawing a recycled bitmap throws, so it is skipped and the frame is left
                    // without the current page.
                    if (!bitmap.isRecycled()) {
                        canvas.drawBitmap(bitmap, 0, 0, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.restore();
    }

    @Override
    void drawNextPage(Canvas canvas) {
        clipPath.reset();
        canvas.save();
        try {
            if (dragActive == TURN_ACTIVE && pageState != PAGE_NONE) {
                velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
                if (pageState == PAGE_NEXT) {
                    clipPath.addRect(viewWidth - deltaX, 0, viewWidth, viewHeight, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                    // The next page moves with the finger, starting right at the current page's
                    // edge.
                    canvas.drawBitmap(readerView.getNextPageViewBitmap(), viewWidth - deltaX, 0, null);
                } else if (pageState == PAGE_PREV) {
                    clipPath.addRect(-viewWidth - deltaX, 0, -deltaX, viewHeight, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                    canvas.drawBitmap(readerView.getPreviousPageBitmap(), -viewWidth - deltaX, 0, null);
                }
            } else {
                if (nextState != TURN_IDLE) {
                    clipPath.addRect(-scrollX, 0, viewWidth, viewHeight, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                    canvas.drawBitmap(readerView.getNextPageViewBitmap(), -scrollX, 0, null);
                } else if (prevState != TURN_IDLE) {
                    clipPath.addRect(-viewWidth - scrollX, 0, -scrollX, viewHeight, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                    canvas.drawBitmap(readerView.getPreviousPageBitmap(), -viewWidth - scrollX, 0, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.restore();
    }

    @Override
    void drawShadow(Canvas canvas) {
    }
}
