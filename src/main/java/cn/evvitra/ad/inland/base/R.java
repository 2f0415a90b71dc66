package cn.evvitra.ad.inland.base;

public final class R {

    public static final class drawable {
        public static final int menta_ad_icon = com.cat.sdk.R.drawable.menta_ad_icon;
    }
}
