/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a tab strip of one title per
 * ViewPager page with an indicator that follows the pager.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
