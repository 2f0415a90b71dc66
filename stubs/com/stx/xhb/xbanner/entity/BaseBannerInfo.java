/*
 * Stand-in for XBanner (com.stx.xhb.xbanner, not served): a paged banner that inflates one page layout per item,
 * lets the caller fill each page, reports page clicks and turns pages by itself when auto play is on.
 */
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
