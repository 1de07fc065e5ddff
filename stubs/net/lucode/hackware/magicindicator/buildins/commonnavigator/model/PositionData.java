/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which is not served: a plain own version of the
 * pager tab strip (navigator, titles and line / wrap indicators following the pager). */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Where a title stands in the navigator: its bounds and its content's (text's) bounds. */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }
}
