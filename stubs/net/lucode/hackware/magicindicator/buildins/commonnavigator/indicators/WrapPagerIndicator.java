/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which is not served: a plain own version of the
 * pager tab strip (navigator, titles and line / wrap indicators following the pager). */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/** A filled round box around the current title's text that slides to the next one as the pager moves. */
public class WrapPagerIndicator extends View implements IPagerIndicator {
    private int verticalPadding;
    private int horizontalPadding;
    private float roundRadius = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private List<PositionData> positions = new ArrayList<>();

    public WrapPagerIndicator(Context context) {
        super(context);
        verticalPadding = (int) (6 * context.getResources().getDisplayMetrics().density);
        horizontalPadding = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = roundRadius < 0 ? box.height() / 2 : roundRadius;
        canvas.drawRoundRect(box, r, r, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) return;
        // Positions past either end are clamped to the first or last title here, so the box stops
        // at the end title. MagicIndicator instead extrapolates position data beyond the ends.
        PositionData a = positions.get(Math.max(0, Math.min(position, positions.size() - 1)));
        PositionData b = positions.get(Math.max(0, Math.min(position + 1, positions.size() - 1)));
        box.left = a.mContentLeft - horizontalPadding + (b.mContentLeft - a.mContentLeft) * positionOffset;
        box.top = a.mContentTop - verticalPadding;
        box.right = a.mContentRight + horizontalPadding + (b.mContentRight - a.mContentRight) * positionOffset;
        box.bottom = a.mContentBottom + verticalPadding;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }
}
