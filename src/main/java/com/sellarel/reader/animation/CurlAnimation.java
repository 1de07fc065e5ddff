/*
 * Draws a cover-style turn. For the next page, the current page slides left and uncovers a still
 * next page. For the previous page, the previous page slides in from the left over a still current
 * page. A gradient strip marks the moving edge. Each method takes its positions from deltaX while
 * dragging and from scrollX during the release run, and clips with one reused Path that it resets
 * first.
 */
package com.sellarel.reader.animation;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewConfiguration;

public class CurlAnimation extends BasePageAnimation {

    private Path clipPath = new Path();

    /**
     * A linear gradient from semi-opaque grey at the edge to transparent, shadowWidth wide.
     */
    private GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xaa666666, 0x00666666});

    public CurlAnimation() {
        shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    void drawCurrentPage(Canvas canvas) {
        clipPath.reset();
        canvas.save();
        if (dragActive == TURN_ACTIVE && pageState != PAGE_NONE) {
            // This call is what supplies the velocity that the base class reads on ACTION_UP.
            velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());

            if (pageState == PAGE_NEXT) {
                // 左滑, 露出size-deltaX的空白
                clipPath.addRect(0, 0, viewWidth - deltaX, viewHeight, Path.Direction.CW);
                canvas.clipPath(clipPath);
                // Example: width 1080, deltaX 300 shows the current page shifted 300 px left,
                // clipped to 0..780.
                canvas.drawBitmap(readerView.getCurrentPageViewBitmap(), -deltaX, 0, null);
            } else if (pageState == PAGE_PREV) {
                // 右滑，露出deltaX的空白
                clipPath.addRect(-deltaX, 0, viewWidth, viewHeight, Path.Direction.CW);
                canvas.clipPath(clipPath);
                // The current page stays in place; the clip starts at -deltaX, which is positive
                // here, leaving the left strip for the previous page.
                canvas.drawBitmap(readerView.getCurrentPageViewBitmap(), 0, 0, null);
            }
        } else {
            if (nextState != TURN_IDLE) {
                clipPath.addRect(0, 0, -scrollX, viewHeight, Path.Direction.CW);
                canvas.clipPath(clipPath);
                // Example: scrollX -780 clips to 0..780 with the bitmap at -300, the same frame as
                // the drag's last position.
                canvas.drawBitmap(readerView.getCurrentPageViewBitmap(), -viewWidth - scrollX, 0, null);
            } else if (prevState != TURN_IDLE) {
                // The clip starts where the incoming previous page ends, at -scrollX.
                clipPath.addRect(-scrollX, 0, viewWidth, viewHeight, Path.Direction.CW);
                canvas.clipPath(clipPath);
                canvas.drawBitmap(readerView.getCurrentPageViewBitmap(), 0, 0, null);
            } else {
                clipPath.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CW);
                canvas.clipPath(clipPath);

                canvas.drawBitmap(readerView.getCurrentPageViewBitmap(), 0, 0, null);
            }
        }
        canvas.restore();
    }

    @Override
    void drawShadow(Canvas canvas) {
        canvas.save();
        // While dragging, the strip starts at the moving edge: viewWidth - deltaX for next, and
        // -deltaX (the right edge of the previous page) for previous.
        if (pageState != PAGE_NONE) {
            if (pageState == PAGE_NEXT) {
                // 左滑, 露出size-deltaX的空白
                shadowDrawable.setBounds(viewWidth - deltaX, 0, viewWidth - deltaX + shadowWidth, viewHeight);
            } else {
                // 右滑，露出deltaX的空白
                shadowDrawable.setBounds(-deltaX, 0, -deltaX + shadowWidth, viewHeight);
            }
        } else {
            // This writes the shared scrollX. At rest after a next-page turn scrollX is 0, so it
            // is set to shadowWidth, which puts the strip at -shadowWidth..0, off screen. After a
            // previous-page turn scrollX is -viewWidth, which puts the strip past the right edge.
            if (scrollX == 0) {
                scrollX = shadowWidth;
            }
            shadowDrawable.setBounds(-scrollX, 0, -scrollX + shadowWidth, viewHeight);
        }
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    void drawNextPage(Canvas canvas) {
        clipPath.reset();
        canvas.save();
        if (dragActive == TURN_ACTIVE && pageState != PAGE_NONE) {
            velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
            if (pageState == PAGE_NEXT) {
                // The next page stays at 0 and is clipped to the uncovered right strip.
                clipPath.addRect(viewWidth - deltaX, 0, viewWidth, viewHeight, Path.Direction.CW);
                canvas.clipPath(clipPath);
                canvas.drawBitmap(readerView.getNextPageViewBitmap(), 0, 0, null);
            } else if (pageState == PAGE_PREV) {
                // The previous page is placed so its right edge lies at -deltaX, the finger's
                // offset.
                clipPath.addRect(-viewWidth - deltaX, 0, -deltaX, viewHeight, Path.Direction.CW);
                canvas.clipPath(clipPath);
                canvas.drawBitmap(readerView.getPreviousPageBitmap(), -viewWidth - deltaX, 0, null);
            }
        } else {
            // There is no final else, so nothing is drawn here when no run is pending.
            if (nextState != TURN_IDLE) {
                clipPath.addRect(-scrollX, 0, viewWidth, viewHeight, Path.Direction.CW);
                canvas.clipPath(clipPath);
                canvas.drawBitmap(readerView.getNextPageViewBitmap(), 0, 0, null);
            } else if (prevState != TURN_IDLE) {
                clipPath.addRect(-viewWidth - scrollX, 0, -scrollX, viewHeight, Path.Direction.CW);
                canvas.clipPath(clipPath);
                canvas.drawBitmap(readerView.getPreviousPageBitmap(), -viewWidth - scrollX, 0, null);
            }
        }
        canvas.restore();
    }
}
