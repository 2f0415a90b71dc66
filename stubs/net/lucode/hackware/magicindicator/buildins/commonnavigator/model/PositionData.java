/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a tab strip of one title per
 * ViewPager page with an indicator that follows the pager.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Bounds of one title inside the navigator. */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int centerX() {
        return mLeft + width() / 2;
    }
}
