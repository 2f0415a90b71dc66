/*
 * Holds the shared codes, string keys, colors, view ids and event ids that other classes compare
 * against, plus a group of mutable static fields that act as process-wide runtime settings. Nearly
 * every member is a public static final primitive or String with a constant initializer, so javac
 * copies its value into each class that reads it, and changing one means rebuilding those classes.
 * The mutable fields start at the defaults shown and keep whatever was last assigned.
 * getPrivacyManager reads through adSetting, so that field must be assigned before the method is
 * called.
 */
package com.evvolin.ssp.ad.constants;

import com.evvolin.ssp.open.UBiXAdPrivacyManager;
import com.evvolin.ssp.open.UBiXAdSetting;

import java.util.ArrayList;

/**
 * Only static members are declared and no constructor is written, so Java supplies a public
 * no-argument one; no member depends on instance state.
 */
public class AdConstants {

    /**
     * 广告类型
     */
    public static final int AD_TYPE_SPLASH = 1;
    /**
     * The ad type codes in this group skip 5, 7 and 8, so they are not usable as contiguous array
     * indexes. The leading digit of the TEMPLATE_ID values further down repeats them, e.g. 4001
     * and 4002 for banner type 4.
     */
    public static final int AD_TYPE_NATIVE = 2;
    public static final int AD_TYPE_ICON = 3;
    public static final int AD_TYPE_BANNER = 4;
    public static final int AD_TYPE_INTERSTITIAL = 6;
    public static final int AD_TYPE_REWARD_VIDEO = 9;



    /*
     *   image loading
     */
    public static final long hour = 1000 * 60 * 60;
    //默认缓存大小
    public static final long MAX_IMAGE_CACHE_SIZE  = 100 * 1024 * 1024;
    //Video Cache Size
    public static final long MAX_VIDEO_CACHE_SIZE = 200 * 1024 * 1024;
    //Max Apk Cache Size
    public static final long MAX_APK_CACHE_SIZE = 1000 * 1024 * 1024;

    /**
     * SharedPreferences key string
     */
    public static final String SP_KEY_CACHE_DISABLED = "cache_disabled";
    /**
     * Keys for values kept in SharedPreferences. Changing a key's text leaves any value already
     * saved under the old text unreachable, so existing installs would read whatever default the
     * caller passes.
     */
    public static final String SP_KEY_FIRST_TIME = "first_time";
    public static final String SP_KEY_LAST_TIME = "last_time";
    public static final String SP_KEY_OPEN_TIMES = "open_times";
    public static final String SP_KEY_SDK_STATUS = "sdk_status";
    public static final String SP_KEY_USER_AGENT = "user_agent";
    public static final String SP_KEY_DOWNLOAD_CONFIRM_SWITCH = "download_confirm_switch";
    public static final String SP_KEY_PARAMS_CHK_INR = "params_chk_inr";
    public static final String SP_KEY_REQUEST_FREQ_INR = "request_freq_inr";
    public static final String SP_SERVER_REPLACE_URL = "server_replace_url";
    public static final String SP_COLLECTION_ENABLE = "collection_enable";
    public static final String SP_COLLECTION_MAX_COUNT = "collection_max_count";
    public static final String SP_COLLECTION_SERVER_URL = "collection_server_url";
    public static final String SP_COLLECTION_UPLOAD_TIME = "collection_upload_time";

    /**
     * 插屏尺寸
     */
    public static final String INTERSTITIAL_WIDTH = "instlWidth";
    /**
     * Plain string keys, so the writer and the reader of these dimensions agree only if both use
     * the constant rather than a retyped literal.
     */
    public static final String INTERSTITIAL_HEIGHT = "instlHeight";

    /**
     * 视频广告属性
     */
    public static final int VIDEO_AUTO_PLAY_ALWAYS = 1;
    /**
     * Auto-play policies 1 to 3 are mutually exclusive choices, not bit flags, so they are
     * compared by equality.
     */
    public static final int VIDEO_AUTO_PLAY_WITH_WIFI = 2;
    public static final int VIDEO_AUTO_PLAY_NEVER = 3;

    /**
     * screen attributes
     */
    public static final String SCREEN_WIDTH = "screenWidth";
    /**
     * Each width key has a matching height key, one pair per measurement level: screen, frame,
     * drawing and bitmap.
     */
    public static final String SCREEN_HEIGHT = "screenHeight";
    public static final String FRAME_WIDTH = "frameWidth";
    public static final String FRAME_HEIGHT = "frameHeight";
    public static final String DRAWING_WIDTH = "drawingWidth";
    public static final String DRAWING_HEIGHT = "drawingHeight";
    public static final String BITMAP_WIDTH = "bitmapWidth";
    public static final String BITMAP_HEIGHT = "bitmapHeight";

    /**
     * color
     */
    public static final int WHITE = 0xFFFFFFFF;
    /**
     * Colors are packed 32-bit ARGB ints with the alpha byte on top, the form Android's Color and
     * paint APIs take. Hex literals above 0x7FFFFFFF are negative as Java ints, which changes
     * nothing for those APIs.
     */
    public static final int BLACK = 0xFF333333;
    public static final int LIGHT_BLACK = 0x9E000000;
    public static final int GRAY = 0xFFF1F1F1;
    public static final int DARK_GRAY = 0xFF838383;
    public static final int LIGHT_GRAY = 0x66000000;
    public static final int LIGHT_GRAY_BG = 0x80000000;
    public static final int SHAKE_BG_LIGHT_GRAY = 0x26000000;
    public static final int TEXT_LIGHT_GRAY = 0xFFF0F2F5;
    public static final int TEXT_LIGHT_BLACK = 0xFF303030;
    public static final int TEXT_BLUE = 0xFF409EFF;
    public static final int DEFAULT_BG_COLOR = 0x3FFFFFFF;
    public static final int DEFAULT_BG_LIGHT_COLOR = 0x40000000;
    public static final int DEFAULT_TEXT_COLOR = 0xFF212121;
    public static final int DEFAULT_PROGRESS_COLOR = 0xA6FFFFFF;
    public static final int DEFAULT_PROGRESS_LIGHT_COLOR = 0xFFFFFFFF;
    public static final int BUTTON_BLUE = 0xFF2E5BFF;

    /**
     * 推广应用简介字段
     */
    public static final String DOWNLOAD_APP_SIZE_EXTRA_KEY = "DOWNLOAD_APP_SIZE";
    /**
     * Extra keys for the promoted app's descriptive details; each value is the constant's own name
     * minus its _EXTRA_KEY or _KEY suffix.
     */
    public static final String DOWNLOAD_APP_PRIVACY_EXTRA_KEY = "DOWNLOAD_APP_PRIVACY";
    public static final String DOWNLOAD_APP_PERMISSION_EXTRA_KEY = "DOWNLOAD_APP_PERMISSION";
    public static final String DOWNLOAD_APP_PUBLISHER_EXTRA_KEY = "DOWNLOAD_APP_PUBLISHER";
    public static final String DOWNLOAD_APP_VERSION_EXTRA_KEY = "DOWNLOAD_APP_VERSION";
    public static final String DOWNLOAD_APP_NAME_EXTRA_KEY = "DOWNLOAD_APP_NAME";
    public static final String DOWNLOAD_APP_SUITABLE_AGE_KEY = "DOWNLOAD_APP_SUITABLE_AGE";
    public static final String DOWNLOAD_APP_LCP_NUMBER_KEY = "DOWNLOAD_APP_LCP_NUMBER";

    /**
     * These keys drop the DOWNLOAD_APP_ prefix but follow the same rule: IS_VIDEO_EXTRA_KEY holds
     * IS_VIDEO, and AUTO_MUTE_EXTRA_KEY holds AUTO_MUTE.
     */
    public static final String DO_NOT_RESTRICT_SIZE_KEY = "DO_NOT_RESTRICT_SIZE";
    public static final String IS_VIDEO_EXTRA_KEY = "IS_VIDEO";
    public static final String IS_DOWNLOAD_EXTRA_KEY = "IS_DOWNLOAD";
    public static final String AUTO_PLAY_EXTRA_KEY = "AUTO_PLAY";
    public static final String AUTO_MUTE_EXTRA_KEY = "AUTO_MUTE";
    public static final String INSTANT_REWARD_SWITCH_EXTRA_KEY = "INSTANT_REWARD_SWITCH";
    public static final String COUNTDOWN_STATUS_EXTRA_KEY = "COUNTDOWN_STATUS";
    public static final String SUB_TITLE_EXTRA_KEY = "SUB_TITLE";
    public static final String TITLE_EXTRA_KEY = "TITLE";
    public static final String TYPE_EXTRA_KEY = "TYPE";
    /**
     * Fully qualified class names stored as text. The compiler does not link them to the classes
     * they name, so moving or renaming one of those classes leaves the string stale with no build
     * error.
     */
    public static final String WEB_VIEW_ACTIVITY_CLASS = "com.evvolin.ssp.open.comm.UBiXWebViewActivity";
    public static final String VIDEO_VIEW_ACTIVITY_CLASS = "com.evvolin.ssp.open.comm.UBiXVideoActivity";
    public static final String AD_ACTIVITY_CLASS = "com.evvolin.ssp.open.comm.AdActivity";
    public static final String DOWNLOAD_SERVICE_CLASS = "com.evvolin.ssp.open.comm.DownloadService";
    public static final String AD_SOURCE_EXTRA_KEY = "AD_SOURCE";
    public static final String TEMPLATE_ID_EXTRA_KEY = "TEMPLATE_ID";
    public static final String IMAGE_URL_EXTRA_KEY = "IMAGE_URL";
    public static final String VIDEO_URL_EXTRA_KEY = "VIDEO_URL";
    public static final String ICON_URL_EXTRA_KEY = "ICON_URL";
    public static final String AD_WIDTH_EXTRA_KEY = "AD_WIDTH";
    public static final String AD_HEIGHT_EXTRA_KEY = "AD_HEIGHT";
    public static final String AD_TYPE_KEY = "AD_TYPE";
    public static final String AD_INDEX_EXTRA_KEY = "AD_INDEX";
    public static final String INTERACTION_TYPE_EXTRA_KEY = "INTERACTION_TYPE";
    public static final String BUTTON_TEXT_EXTRA_KEY = "BUTTON_TEXT";
    public static final String TEXT_SIZE_EXTRA_KEY = "TEXT_SIZE";
    public static final String SKIP_VIEW_STYLE_EXTRA_KEY = "SKIP_VIEW_STYLE";
    public static final String SIZE_MAP_EXTRA_KEY = "SIZE_MAP";
    public static final String CLICK_MAP_EXTRA_KEY = "CLICK_MAP";
    /**
     * Keys wrapped in double underscores for click position, view size, raw coordinates and
     * timestamps. Any code that matches them as text depends on the exact spelling, including both
     * underscore pairs.
     */
    public static final String CLICK_XY_KEY = "__CLICK_XY__";
    public static final String CLICK_WIDTH_KEY = "__WIDTH__";
    public static final String CLICK_HEIGHT_KEY = "__HEIGHT__";
    public static final String CLICK_DOWN_X_KEY = "__DOWN_X__";
    public static final String CLICK_DOWN_Y_KEY = "__DOWN_Y__";
    public static final String CLICK_UP_X_KEY = "__UP_X__";
    public static final String CLICK_UP_Y_KEY = "__UP_Y__";
    public static final String CLICK_RAW_DOWN_X_KEY = "__RAW_DOWN_X__";
    public static final String CLICK_RAW_DOWN_Y_KEY = "__RAW_DOWN_Y__";
    public static final String CLICK_RAW_UP_X_KEY = "__RAW_UP_X__";
    public static final String CLICK_RAW_UP_Y_KEY = "__RAW_UP_Y__";
    /**
     * The TS and TMS pairs differ only in that token, so they are four separate keys, and a value
     * stored under one is not found under another.
     */
    public static final String CLICK_START_TIME = "__TS__";
    public static final String CLICK_END_TIME = "__TS_END__";
    public static final String CLICK_START_TIME_MILLIS = "__TMS__";
    public static final String CLICK_END_TIME_MILLIS = "__TMS_END__";
    public static final String CLICK_SLD_KEY = "__SLD__";
    public static final String CLICK_CLICK_TRIGGER_KEY = "__CLICK_TRIGGER__";
    public static final String CLICK_CLICK_AREA_KEY = "__CLICK_AREA__";
    public static final String CLICK_IMP_AREA_KEY = "__IMP_AREA__";
    public static final String CLICK_INSIDE_AREA_KEY = "__INSIDE_AREA__";
    public static final String CLICK_BUTTON_AREA_KEY = "__BUTTON_AREA__";
    public static final String NO_CLICK_CONFIRM_KEY = "__NO_CLICK_CONFIRM_KEY__";
    public static final String TWICE_CLICK_RESULT = "__MP_RESULT__";
    public static final String MULTI_CLICK_KEY = "__MULTI_CLICK_KEY__";
    /**
     * Click trigger codes are strings rather than ints, which lets the instant reward variant hold
     * the non-numeric value 12_1. Parsing every code in this set with Integer.parseInt would throw
     * NumberFormatException on that entry.
     */
    public static final String CLICK_TRIGGER_AREA_EMPTY = "";
    public static final String CLICK_TRIGGER_AREA_HOT_VIEW = "1";
    public static final String CLICK_TRIGGER_AREA_BUTTON = "2";
    public static final String CLICK_TRIGGER_AREA_SHAKE = "3";
    public static final String CLICK_TRIGGER_AREA_SLIDE = "4";
    public static final String CLICK_TRIGGER_AREA_AUTO = "5";
    public static final String CLICK_TRIGGER_AREA_DELAY = "6";
    public static final String CLICK_TRIGGER_AREA_SLIDE_HORIZONTAL = "7";
    /**
     * Belongs to the same numbered trigger sequence, between 7 and 9, even though its name lacks
     * AREA.
     */
    public static final String CLICK_TRIGGER_JOYFUL_ICON = "8";
    public static final String CLICK_TRIGGER_AREA_ROTATE = "9";
    public static final String CLICK_TRIGGER_AREA_SWIPE = "10";
    public static final String CLICK_TRIGGER_AREA_FULL_SLIDE = "11";
    public static final String CLICK_TRIGGER_AREA_REWARD_TOP_BUTTON = "12";
    public static final String CLICK_TRIGGER_AREA_REWARD_TOP_BUTTON_INSTANT = "12_1";
    /**
     * Back to double-underscore keys, here for a download error id, an auction price and video
     * timing values.
     */
    public static final String DOWNLOAD_ERROR_ID = "__DOWN_ERR_ID__";
    public static final String AUCTION_PRICE_KEY = "__AUCTION_PRICE__";
    public static final String VIDEO_DURATION = "__DURATION__";
    public static final String VIDEO_PLAYED_TIME = "__PLAY_TIME__";
    public static final String VIDEO_SKIPPED_TIME = "__SKIP_TIME__";
    public static final String TRIGGER_VALUE = "__TRI_VAL__";
    /**
     * Chinese dialog text. The title means notice, and the messages ask whether to view details,
     * whether to keep downloading on mobile data, whether to download the app, and whether to stop
     * playback before the reward is earned.
     */
    public static final String CONFIRM_DIALOG_TITLE = "提示";
    public static final String CONFIRM_DIALOG_MESSAGE = "是否要查看详情？";
    public static final String CONFIRM_DIALOG_NO_WIFI_MESSAGE = "当前使用移动网络，是否继续下载？";
    public static final String CONFIRM_DIALOG_DOWNLOAD_MESSAGE = "是否要下载应用？";
    public static final String CONFIRM_DIALOG_NO_REWARD_MESSAGE = "还未获得奖励，是否结束播放？";
    /**
     * Labels for the dialog's negative and positive buttons, meaning cancel and OK.
     */
    public static final String CONFIRM_DIALOG_NEGATIVE_BUTTON = "取消";
    public static final String CONFIRM_DIALOG_POSITIVE_BUTTON = "确定";


    /**
     * Keys for the four edges of an ad's bounds, in the camelCase style of the screen keys rather
     * than the upper-case extra keys.
     */
    public static final String AD_LEFT = "adLeft";
    public static final String AD_TOP = "adTop";
    public static final String AD_RIGHT = "adRight";
    public static final String AD_BOTTOM = "adBottom";

    /**
     * Public, non-final and shared by the whole process: it starts empty, nothing in this class
     * adds to it, and every reader sees the same list until some caller assigns a new one.
     */
    public static ArrayList<String> installSchemeList = new ArrayList<>();

    /**
     * click event
     */
    public static final int EXPOSURE_EVENT_ID = 101;
    /**
     * Event codes are grouped by hundreds: 1xx exposure, 2xx click, 3xx download and install
     * steps, 4xx install state and deep-link results, 6xx compliance and dislike. Within 3xx they
     * run 301 to 308 with no gaps.
     */
    public static final int EXPOSURE_LANDING_PAGE_EVENT_ID = 102;
    public static final int CLICK_EVENT_ID = 201;
    public static final int TWICE_CLICK_EVENT_ID = 202;
    public static final int COMPLIANCE_INFO_EVENT_ID = 601;
    public static final int DISLIKE_INFO_EVENT_ID = 602;
    public static final int DOWNLOAD_START_EVENT_ID = 301;
    public static final int DOWNLOAD_COMPLETE_EVENT_ID = 302;
    public static final int INSTALL_START_EVENT_ID = 303;
    public static final int INSTALL_SUCCESS_EVENT_ID = 304;
    public static final int DOWNLOAD_PAUSE_EVENT_ID = 305;
    public static final int DOWNLOAD_RESUME_EVENT_ID = 306;
    public static final int DOWNLOAD_OPEN_EVENT_ID = 307;
    public static final int DOWNLOAD_FAILED_EVENT_ID = 308;
    public static final int INSTALLED_EVENT_ID = 401;
    public static final int DEEPLINK_SUCCEED_EVENT_ID = 403;
    public static final int DEEPLINK_FAILED_EVENT_ID = 404;
    /**
     * Declared after 403 and 404 but valued 402; declaration order carries no meaning, only the
     * values do.
     */
    public static final int NOT_INSTALL_EVENT_ID = 402;

    // video play progress events
    public static final int VIDEO_PLAY_STARTED_EVENT_ID = 5000;
    /**
     * Progress codes add the percentage to a 5000 base: 5025 for 25%, 5050 for half, 5075 for
     * three quarters and 5100 for completion, with 5200 above that 0–100 span.
     */
    public static final int VIDEO_PLAY_ONE_QUARTER_EVENT_ID = 5025;
    public static final int VIDEO_PLAY_MIDDLE_EVENT_ID = 5050;
    public static final int VIDEO_PLAY_THREE_QUARTER_EVENT_ID = 5075;
    public static final int VIDEO_PLAY_COMPLETE_EVENT_ID = 5100;
    public static final int VIDEO_PLAY_TERMINAL_EVENT_ID = 5200;

    /**
     * 模板 ID
     */
    public static final int TEMPLATE_ID_SPREAD_IMAGE = 1001;
    /**
     * Template ids lead with the ad type code: 1xxx splash, 2xxx native, 3xxx icon, 4xxx banner,
     * 6xxx interstitial and 9xxx reward video. The custom video banner at 99001 has five digits
     * and breaks that pattern: id / 1000 gives 99 for it, which is not an ad type.
     */
    public static final int TEMPLATE_ID_SPREAD_VIDEO = 1002;
    public static final int TEMPLATE_ID_ICON_BASE_IMAGE = 3001;
    public static final int TEMPLATE_ID_BANNER_IMAGE = 4001;
    public static final int TEMPLATE_ID_BANNER_TEXT = 4002;
    public static final int TEMPLATE_ID_NATIVE_TOP_IMAGE = 2001;
    public static final int TEMPLATE_ID_NATIVE_BOTTOM_IMAGE = 2002;
    public static final int TEMPLATE_ID_NATIVE_LEFT_IMAGE = 2003;
    public static final int TEMPLATE_ID_NATIVE_RIGHT_IMAGE = 2004;
    public static final int TEMPLATE_ID_NATIVE_THREE_IMAGE = 2005;
    public static final int TEMPLATE_ID_NATIVE_FLOAT_16_9 = 2006;
    public static final int TEMPLATE_ID_NATIVE_FLOAT_16_9_VIDEO = 2013;
    public static final int TEMPLATE_ID_NATIVE_9_16 = 2007;
    public static final int TEMPLATE_ID_NATIVE_9_16_VIDEO = 2014;
    public static final int TEMPLATE_ID_NATIVE_TOP_VIDEO = 2011;
    public static final int TEMPLATE_ID_NATIVE_BOTTOM_VIDEO = 2012;
    public static final int TEMPLATE_ID_INTERSTITIAL_IMAGE = 6001;
    public static final int TEMPLATE_ID_INTERSTITIAL_FIXED_IMAGE = 6002;
    public static final int TEMPLATE_ID_INTERSTITIAL_NATIVE = 6003;
    public static final int TEMPLATE_ID_INTERSTITIAL_VERTICAL_VIDEO = 6012;
    public static final int TEMPLATE_ID_INTERSTITIAL_HORIZONTAL_VIDEO = 6013;
    public static final int TEMPLATE_ID_VIDEO_REWARD_LANDSCAPE = 9001;
    public static final int TEMPLATE_ID_VIDEO_REWARD_PORTRAIT = 9002;
    public static final int TEMPLATE_ID_CUSTOM_VIDEO_BANNER = 99001;

    /**
     * 开屏广告控件 id
     */
    public static final int SPLASH_SKIP_VIEW_ID = 300001;
    /**
     * Splash ids sit in the 300000 block, except AD_APP_INFO_VIEW_ID, whose 920101 lies in the
     * 9xxxxx block used by interaction views.
     */
    public static final int SPLASH_VIDEO_VIEW_ID = 300011;
    public static final int SPLASH_VOLUME_VIEW_ID = 300012;
    public static final int SPLASH_PRE_LOAD_VIEW_ID = 300015;
    public static final int SPLASH_AD_LOGO_ID = 300008;
    public static final int SPLASH_AD_SOURCE_ID = 300016;
    public static final int AD_APP_INFO_VIEW_ID = 920101;

    //插屏广告控件 id
    public static final int INTERSTITIAL_CLOSE_BUTTON_ID = 400001;
    /**
     * Interstitial ids run 400001 to 400008 with no gaps.
     */
    public static final int INTERSTITIAL_LOGO_ID = 400002;
    public static final int INTERSTITIAL_SOURCE_ID = 400003;
    public static final int INTERSTITIAL_GIF_VIEW_ID = 400004;
    public static final int INTERSTITIAL_JOYFUL_VIEW_ID = 400005;
    public static final int INTERSTITIAL_VIDEO_VIEW_ID = 400006;
    public static final int INTERSTITIAL_VOLUME_SWITCH_ID = 400007;
    public static final int INTERSTITIAL_VIDEO_PARENT_VIEW_ID = 400008;

    // Banner 控件 id
    public static final int BANNER_ICON_ID = 100001;
    /**
     * Banner ids run 100001 to 100010, with 100006 unused.
     */
    public static final int BANNER_TITLE_ID = 100002;
    public static final int BANNER_SUB_TITLE_ID = 100003;
    public static final int BANNER_BEHAVICON_ID = 100004;
    public static final int BANNER_DESCRIPTION_TEXT_ID = 100005;
    public static final int BANNER_CLOSE_BUTTON_ID = 100007;
    public static final int BANNER_LOGO_ID = 100008;
    public static final int BANNER_SOURCE_ID = 100009;
    public static final int BANNER_GIF_VIEW_ID = 100010;

    // Native 控件 id
    public static final int NATIVE_PARENT_ID = 200000;
    /**
     * Native ids mostly fall between 200000 and 200025, but the close, ending and play button ids
     * have seven digits (2000014, 2000016, 2000017). A range check written as 200000–200099 would
     * miss those three.
     */
    public static final int NATIVE_TITLE_ID = 200001;
    public static final int NATIVE_LARGE_IMAGE_ID = 200002;
    public static final int NATIVE_LEFT_IMAGE_ID = 200003;
    public static final int NATIVE_MIDDLE_IMAGE_ID = 200004;
    public static final int NATIVE_RIGHT_IMAGE_ID = 200005;
    public static final int NATIVE_AD_LOGO_ID = 200006;
    public static final int NATIVE_AD_SOURCE_ID = 200007;
    public static final int NATIVE_APP_NAME_ID = 200008;
    public static final int NATIVE_DIVIDE_LINE_ID = 200009;
    public static final int NATIVE_APP_PUBLISHER_ID = 200010;
    public static final int NATIVE_APP_PRIVACY_ID = 200011;
    public static final int NATIVE_APP_PERMISSION_ID = 200012;
    public static final int NATIVE_DOWNLOAD_BUTTON_ID = 200013;
    public static final int NATIVE_VIDEO_ID = 200015;
    public static final int NATIVE_CLOSE_BUTTON_ID = 2000014;
    public static final int NATIVE_ENDING_BUTTON_ID = 2000016;
    public static final int NATIVE_PLAY_BUTTON_ID = 2000017;
    public static final int NATIVE_APP_INFO_VIEW_ID = 200018;
    public static final int NATIVE_VOLUME_SWITCH_VIEW_ID = 200019;
    public static final int NATIVE_SHAKE_ICON_VIEW_ID = 200020;
    public static final int NATIVE_INTERACTION_TEXT_VIEW_ID = 200021;
    public static final int NATIVE_SLIDE_ARROW_VIEW_ID = 200022;
    public static final int NATIVE_SLIDE_HAND_VIEW_ID = 200023;
    public static final int NATIVE_VIDEO_COVER_IMAGE_ID = 200024;
    public static final int NATIVE_PADDING_ID = 200025;

    /**
     * Layout ids use wider blocks: 2010001–2010003 for label, download and image layouts and
     * 2020001–2060001 for the other native sections. The 9102xx ids go with the slide interaction
     * layout at 910200.
     */
    public static final int NATIVE_COMPLIANCE_LAYOUT_ID = 200100;
    public static final int NATIVE_COMPLIANCE_ID = 202001;
    public static final int AD_SHAKE_INTERACTION_LAYOUT_ID = 910100;
    public static final int AD_SLIDE_INTERACTION_LAYOUT_ID = 910200;
    public static final int AD_SLIDE_UP_ACTION_ARROW1_ID = 910201;
    public static final int AD_SLIDE_UP_ACTION_ARROW2_ID = 910202;
    public static final int AD_SLIDE_UP_ACTION_TITLE_ID = 910203;
    public static final int AD_SLIDE_UP_ACTION_SUB_TITLE_ID = 910204;
    public static final int NATIVE_LABEL_LAYOUT_ID = 2010001;
    public static final int NATIVE_DOWNLOAD_LAYOUT_ID = 2010002;
    public static final int NATIVE_IMAGE_LAYOUT_ID = 2010003;
    public static final int NATIVE_VIDEO_ENDING_COVER_LAYOUT_ID = 2020001;
    public static final int NATIVE_BOTTOM_SHADE_LAYOUT_ID = 2030001;
    public static final int NATIVE_INTERACTION_LAYOUT_ID = 2050001;
    public static final int NATIVE_SLIDE_LAYOUT_ID = 2040001;
    public static final int NATIVE_VIDEO_LAYOUT_ID = 2060001;


    // Native HOT 控件 id
    public static final int AD_CONTENT_LAYOUT_ID = 900100;
    /**
     * Ids in the 9001xx block; AD_HOT_VIEW_ID further down, at 900222, uses the same prefix.
     */
    public static final int AD_GIF_VIEW_ID = 900102;
    public static final int AD_PLAY_BUTTON_VIEW_ID = 900116;
    public static final int AD_VIDEO_TEXTURE_VIEW_ID = 900130;
    public static final int AD_VIDEO_SURFACE_VIEW_ID = 900131;

    // banner video native ad
    public static final int VIDEO_BANNER_ICON_VIEW_ID = 500101;
    /**
     * The video banner block starts at 500100, just above the 5000xx video ids below, so more than
     * 99 video ids would run into it.
     */
    public static final int VIDEO_BANNER_TITLE_VIEW_ID = 500102;
    public static final int VIDEO_BANNER_SUBTITLE_VIEW_ID = 500103;
    public static final int VIDEO_BANNER_ACTION_VIEW_ID = 500104;
    public static final int VIDEO_BANNER_VIEW_ID = 500100;

    // video
    public static final int VIDEO_VIDEO_VIEW_ID = 500001;
    /**
     * Video ids run 500001 to 500007, declared out of numeric order. The large, full-slide and
     * bottom views here take 9104xx–9106xx values instead.
     */
    public static final int VIDEO_VOLUME_VIEW_ID = 500002;
    public static final int VIDEO_CLOSE_VIEW_ID = 500004;
    public static final int VIDEO_INSTANT_REWARD_VIEW_ID = 500007;
    public static final int VIDEO_COUNT_DOWN_ID = 500005;
    public static final int VIDEO_AD_LOGO_ID = 500003;
    public static final int VIDEO_AD_SOURCE_ID = 500006;
    public static final int AD_LARGE_BOTTOM_VIEW_ID = 910401;
    public static final int AD_LARGE_RIGHT_VIEW_ID = 910501;
    public static final int AD_FULL_SLIDE_VIEW_ID = 910601;

    /**
     * Interaction view ids keep a block per kind: 9101xx shake, 9103xx bottom and 9107xx bubble.
     */
    public static final int AD_BOTTOM_VIEW_ID = 910301;
    public static final int AD_SHAKE_VIEW_ID = 910101;
    public static final int AD_SHAKE_TITLE_VIEW_ID = 910102;
    public static final int AD_SHAKE_SUB_TITLE_VIEW_ID = 910103;
    public static final int AD_HOT_VIEW_ID = 900222;
    public static final int AD_BOTTOM_BUBBLE_VIEW_ID = 910701;

    /**
     * Icon ids have six digits (6000xx), so they cannot collide with the seven-digit dislike ids
     * that start at 6000001.
     */
    public static final int ICON_AD_GIF_VIEW_ID = 600001;
    public static final int ICON_AD_LOGO_ID = 600002;
    public static final int ICON_AD_SOURCE_ID = 600003;
    public static final int ICON_AD_CLOSE_ID = 600004;

    // dislike
    public static final int DISLIKE_VIEW_CATEGORY_TITLE = 6000001;
    /**
     * Dislike view ids run 6000001 to 6000011 with no gaps: two category reasons follow their
     * title and subtitle, and six quality reasons follow their title.
     */
    public static final int DISLIKE_VIEW_CATEGORY_SUBTITLE = 6000002;
    public static final int DISLIKE_VIEW_CATEGORY_REASON1 = 6000003;
    public static final int DISLIKE_VIEW_CATEGORY_REASON2 = 6000004;
    public static final int DISLIKE_VIEW_QUALITY_TITLE = 6000005;
    public static final int DISLIKE_VIEW_QUALITY_REASON1 = 6000006;
    public static final int DISLIKE_VIEW_QUALITY_REASON2 = 6000007;
    public static final int DISLIKE_VIEW_QUALITY_REASON3 = 6000008;
    public static final int DISLIKE_VIEW_QUALITY_REASON4 = 6000009;
    public static final int DISLIKE_VIEW_QUALITY_REASON5 = 6000010;
    public static final int DISLIKE_VIEW_QUALITY_REASON6 = 6000011;
    /**
     * Reason ids are strings that start with 602, the same digits as DISLIKE_INFO_EVENT_ID, and
     * each id is paired with a text label. Category reasons are 60201–60202; quality reasons are
     * 60211–60215, then 60219 for the catch-all entry.
     */
    public static final String MACRO_DISLIKE_CATEGORY_REASON1_ID = "60201";
    /**
     * The two category texts mean hide this ad and hide the source.
     */
    public static final String MACRO_DISLIKE_CATEGORY_REASON1_TEXT = "屏蔽此条广告";
    public static final String MACRO_DISLIKE_CATEGORY_REASON2_ID = "60202";
    public static final String MACRO_DISLIKE_CATEGORY_REASON2_TEXT = "屏蔽来源";
    public static final String MACRO_DISLIKE_QUALITY_REASON1_ID = "60211";
    /**
     * The quality texts mean, in order: dislike this source, poor quality, repetitive or similar,
     * dislike this ad, dislike this industry, and other.
     */
    public static final String MACRO_DISLIKE_QUALITY_REASON1_TEXT = "不喜欢此来源";
    public static final String MACRO_DISLIKE_QUALITY_REASON2_ID = "60212";
    public static final String MACRO_DISLIKE_QUALITY_REASON2_TEXT = "质量不好";
    public static final String MACRO_DISLIKE_QUALITY_REASON3_ID = "60213";
    public static final String MACRO_DISLIKE_QUALITY_REASON3_TEXT = "重复相似";
    public static final String MACRO_DISLIKE_QUALITY_REASON4_ID = "60214";
    public static final String MACRO_DISLIKE_QUALITY_REASON4_TEXT = "不喜欢此广告";
    public static final String MACRO_DISLIKE_QUALITY_REASON5_ID = "60215";
    public static final String MACRO_DISLIKE_QUALITY_REASON5_TEXT = "不喜欢此行业";
    public static final String MACRO_DISLIKE_QUALITY_REASON6_ID = "60219";
    public static final String MACRO_DISLIKE_QUALITY_REASON6_TEXT = "其他";

    /**
     * 资源类型
     */
    public static final int RESOURCE_TYPE_APK = 0;
    /**
     * Resource types start at 0, unlike most code sets here, which start at 1.
     */
    public static final int RESOURCE_TYPE_IMAGE = 1;
    public static final int RESOURCE_TYPE_VIDEO = 2;
    /**
     * 交互类型
     */
    public static final int INTERACTION_TYPE_NORMAL = 1;
    /**
     * Interaction types are single-bit flags (1, 2, 4 … 128), so several fit in one int: SHAKE |
     * SLIDE = 6, and (value & SLIDE) != 0 tests for one. A new type would take the next free bit,
     * 1 << 8 = 256.
     */
    public static final int INTERACTION_TYPE_SHAKE = 1 << 1;
    public static final int INTERACTION_TYPE_SLIDE = 1 << 2;
    public static final int INTERACTION_TYPE_HORIZONTAL_SLIDE = 1 << 3;
    public static final int INTERACTION_TYPE_LARGE_RIGHT_VIEW = 1 << 4;
    public static final int INTERACTION_TYPE_FULL_SLIDE_VIEW = 1 << 5;
    public static final int INTERACTION_TYPE_BUBBLE_VIEW = 1 << 6;
    public static final int INTERACTION_TYPE_LARGE_ARC_VIEW = 1 << 7;

    /**
     * These are sequential codes 1–6 compared by equality, not bits: 3 | 4 gives 7, which names
     * nothing. EMPTY shares the value 1 with INTERACTION_TYPE_NORMAL, so a value from one set must
     * not be checked against the other set.
     */
    public static final int REAL_INTERACTION_TYPE_EMPTY = 1;
    public static final int REAL_INTERACTION_TYPE_DEEPLINK = 2;
    public static final int REAL_INTERACTION_TYPE_WEBVIEW = 3;
    public static final int REAL_INTERACTION_TYPE_DOWNLOAD = 4;
    public static final int REAL_INTERACTION_TYPE_WEIXIN = 5;
    public static final int REAL_INTERACTION_TYPE_DOWNLOAD_WITH_CONFIRM = 6;

    /**
     * creative type
     */
    public static final int CREATIVE_TYPE_IMAGE = 1;
    public static final int CREATIVE_TYPE_MULT_IMAGE = 2;
    public static final int CREATIVE_TYPE_VIDEO = 3;

    /**
     * click type
     */
    public static final int CLICK_TYPE_INAPP = 3;
    /**
     * Click type codes start at 3; no constant here names 1 or 2.
     */
    public static final int CLICK_TYPE_DOWNLOAD = 4;
    public static final int CLICK_TYPE_MINIPROGRAME = 5;

    // count down styles
    public static final int COUNT_DOWN_STYLE_NONE = 1;
    /**
     * Countdown styles 1 to 4 are exclusive choices, and 1 means no countdown is shown.
     */
    public static final int COUNT_DOWN_STYLE_CIRCLE = 2;
    public static final int COUNT_DOWN_STYLE_TEXT = 3;
    public static final int COUNT_DOWN_STYLE_NUMBER = 4;


    /**
     * version
     */
    public static final String publishTime = "2024-04-01 14:06";
    /**
     * Constant strings are inlined into every class compiled against them, so a class built
     * against an older value keeps reporting the old text until it is recompiled.
     */
    public static final String sdkVersion = "2.3.0.01";
    public static final String sdkInnerVersion = "2.3.0.01";
    /**
     * A final false constant, so javac drops the body of any if (AdConstants.isDebug) block from
     * the compiled code. Flipping it takes effect only in classes rebuilt afterwards.
     */
    public static final boolean isDebug = false;
    /**
     * collectionStatus further down starts at 1, which differs from this value.
     */
    public static final int COLLECTION_CLOSE = 2;

    /**
     * From here on the fields are mutable process-wide state rather than constants. They start at
     * these defaults, each read returns the last assigned value, and they are not inlined into
     * other classes.
     */
    public static boolean lowVersionBlock = false;
    public static boolean initDenied = false;
    /**
     * Null until assigned; getPrivacyManager dereferences it.
     */
    public static UBiXAdSetting adSetting;
    /**
     * Starts as an empty string rather than null, so string methods called on it before assignment
     * do not throw unless someone assigns null.
     */
    public static String oaid = "";
    /**
     * The forward reference to SDK_OPEN compiles and yields 1, because SDK_OPEN is a constant
     * variable whose value is fixed at compile time, not at class initialization.
     */
    public static int sdkStatus = AdConstants.SDK_OPEN;
    public static String userAgent = "";
    public static String appId = "";
    public static int collectionStatus = 1;
    public static int showDownloadConfirm = 1;
    /**
     * Defaults to hour, i.e. 1000 * 60 * 60 = 3,600,000 ms. That product is computed in int and
     * fits well below Integer.MAX_VALUE before widening to long.
     */
    public static long paramsCheckInterval = hour;
    public static int requestFrequencyInterval = 20;
    /**
     * Defaults to true, so the disabled state holds until something assigns false.
     */
    public static boolean cacheDisabled = true;
    /**
     * A separate field from collectionStatus, although both start at 1; assigning one does not
     * change the other.
     */
    public static int collection_enable = 1;


    /**
     * The two values sdkStatus takes, with open as its starting value.
     */
    public static final int SDK_CLOSE = 2;
    public static final int SDK_OPEN = 1;

    /**
     * Reads adSetting on every call with no caching, so assigning a new setting changes what later
     * calls return. It throws NullPointerException if adSetting has not been assigned yet.
     */
    public static UBiXAdPrivacyManager getPrivacyManager() {
        return adSetting.getPrivacyManager();
    }

}
