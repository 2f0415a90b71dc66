/*
 * Gathers app-wide helpers behind one shared instance: ad-slot selection and quota bookkeeping,
 * feature-switch lookup, clipboard reading, link highlighting, navigation by jump type, and small
 * preference-backed stores for favourites, playback and resume positions. The ad logic reads the
 * ad response held by BaseApp and keeps per-slot state in the adConfig preference file, with a
 * rotation cursor under "pos-index" and remaining counts under "pos-<id>-num". saveAdConfig or
 * adConfigMd5Compare seed those counts and reset the cursor, and getAdBean later reads and
 * decrements them, so a config should be stored before beans are requested. Upgrade and switch
 * data sit in fields that callers set and later read back.
 */
package com.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.BaseApp;
import com.Constant;
import com.R;
import com.SPKey;
import com.peltedor.WebInnerActivity;
import com.peltedor.XgloDetailActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.api.StatsLogin;
import com.http.api.SwitchApi;
import com.http.api.UpgrageApi;
import com.http.apibean.AdPostion;
import com.http.apibean.AdResp;
import com.http.apibean.XgloOpenStatus;
import com.http.apibean.XgloVideosEntity;
import com.http.model.HttpData;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FunUtils {
    /**
     * Shared instance; fields such as adAppIdValid, clipboardText and the switch list are per
     * instance, so callers need to use this one to see each other's writes.
     */
    public static final FunUtils INSTANCE = new FunUtils();

    public static int clickCount = 1;

    public FunUtils() {

    }

    /**
     * Resolves through the application's resources, so it needs no Activity but does need BaseApp
     * to be initialised.
     */
    public String getResourceString(int res) {
        return BaseApp.getInstance().getResources().getString(res);
    }

    /**
     * Resolved while the instance is constructed, so BaseApp must already exist when FunUtils is
     * first loaded.
     */
    public String AppID = getResourceString(R.string.app_id);

    /**
     * When false, getAdBean ignores the merchant it is given and restricts selection to the
     * fallback merchant constant from Constant.
     */
    public boolean adAppIdValid = true;

    /**
     * 获取广告商名称
     */
    public String getAdMerchant(int id) {
        // The merchant key is the decimal text of the sdk id, so merchant filters in getAdBean are
        // compared against sdk ids as strings.
        return String.valueOf(id);
    }

    /**
     * 判断广告位配置是否存在
     */
    public boolean isAdPosExist(String pos) {
        // False when adValid rejects the slot or the slot is missing from adsconf; any exception,
        // such as a missing ad response, is logged and also gives false.
        boolean isValid = false;
        try {
            if (adValid(pos)) {
                isValid = BaseApp.getInstance().getAdResp().getAdsconf().containsKey(pos);
            }
        } catch (Exception e) {
            LogUtils.e("===========>>> " + e.getMessage());
        }
        return isValid;
    }

    /**
     * 判断广告位中是否存在指定广告商
     */
    public boolean isAdPosMerchantExist(String pos, String merchant) {
        try {
            // A non-numeric merchant throws NumberFormatException, which the catch turns into
            // false, as it does for a slot with no entry.
            int merchantID = Integer.parseInt(merchant);
            if (adValid(pos)) {
                List<AdResp.AdBean> posList = BaseApp.getInstance().getAdResp().getAdsconf().get(pos).getSdk_list();
                for (int i = 0; i < posList.size(); i++) {
                    if (posList.get(i).getSdk_id() == merchantID) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 返回广告配置
     * 顺序
     */
    public AdResp.AdBean getAdBean(String pos) {
        // No merchant filter and not a cache lookup, so a returned bean has its remaining count
        // reduced.
        return getAdBean(pos, "", false);
    }

    /**
     * Round-robin pick: starts at the stored cursor, wraps with modulo, and returns the first
     * entry whose count allows it. Example: three entries and cursor 4 means checking list indexes
     * 1, 2, 0; if index 1 has count 2, the cursor is saved as 5, its count becomes 1, and the next
     * call starts at 5 % 3 = 2. The cursor only grows, and the modulo keeps it in range.
     */
    public AdResp.AdBean getAdBean(String pos, String merchant, boolean isCache) {
        if (!adAppIdValid) merchant = Constant.INSTANCE.TaoDou;
        if (isAdPosExist(pos)) {
            List<AdResp.AdBean> posList = BaseApp.getInstance().getAdResp().getAdsconf().get(pos).getSdk_list();
            // A slot with an empty sdk list yields no bean rather than dividing by zero in the
            // modulo below.
            if (posList.isEmpty()) return null;
            String localPos = pos + "-index";
            int tempPos = SPUtils.getInstance(SPKey.adConfig).getInt(localPos, 0);
            if (tempPos < 0) tempPos = 0;
            for (int i = 0; i < posList.size(); i++) {
                AdResp.AdBean adBean = posList.get((i + tempPos) % posList.size());
                // When a merchant is requested, non-matching entries are skipped; the cursor saved
                // for the next call still lands after the entry that is returned.
                if (!TextUtils.isEmpty(merchant) && !getAdMerchant(adBean.getSdk_id()).equals(merchant)) {
                    continue;
                }

                // Entries of the ADAPI kind keep a count per tag id, so several of them can run
                // separate quotas; every other entry shares one count per sdk id within the slot.
                boolean isAdApi = String.valueOf(adBean.getSdk_id()).equals(Constant.INSTANCE.ADAPI);
                String key = pos + "-" + adBean.getTag_id() + "-num";
                String whole_key = pos + "-" + adBean.getSdk_id() + "-num";
                int num = isAdApi ? SPUtils.getInstance(SPKey.adConfig).getInt(key) : SPUtils.getInstance(SPKey.adConfig).getInt(whole_key);
                if (isAdApi) {
                    LogUtils.e("==========>>> 剩余数 $pos_id -- ${adBean.tag_id}--->>> $num");
                }
                // -1 means unlimited and 0 means exhausted; SPUtils.getInt returns -1 for a
                // missing key, so a count that was never seeded is treated as unlimited.
                if (num == -1 || num > 0) {
                    SPUtils.getInstance(SPKey.adConfig).put(localPos, i + tempPos + 1);
                    // A cache lookup still advances the cursor but leaves the count untouched.
                    if (num != -1 && !isCache) {
                        if (isAdApi) {
                            SPUtils.getInstance(SPKey.adConfig).put(key, num - 1);
                        } else {
                            SPUtils.getInstance(SPKey.adConfig).put(whole_key, num - 1);
                        }
                    }
                    return adBean;
                }
            }
        }
        // Null when the slot is missing or blocked by adValid, or when every entry is filtered out
        // or exhausted.
        return null;
    }

    /**
     * 当前广告是否可播
     */
    public boolean adValid(String type) {
        // 校验广告是否处于免广告期
        if (Objects.equals(type, "2") || Objects.equals(type, "3")) {
            // Slot types 2 and 3 are suppressed while the current time in milliseconds is before
            // the ad-free deadline held by BaseApp.
            if (System.currentTimeMillis() < BaseApp.getInstance().getFreeTime()) {
                return false;
            }
        }
        if (Objects.equals(type, "2")) {
            // Type 2 stays blocked until this stored millisecond timestamp passes; a missing key
            // reads as -1, which never blocks.
            long time = SPUtils.getInstance().getLong(SPKey.VIDEO_SELECTED_SWITCH);
            if (System.currentTimeMillis() < time) {
                return false;
            }
        } else if (Objects.equals(type, "3")) {
            // Type 3 is blocked while any download allowance remains; a missing key reads as -1,
            // so the ad may play.
            int count = SPUtils.getInstance().getInt(SPKey.VIDEO_DOWNLOAD_COUNT);
            MLog.e("=========>>>> 剩余下载次数 $count " + count);
            if (count > 0) {
                return false;
            }
        }
        // Every other slot type is playable.
        return true;
    }

    /**
     * 更新广告次数
     */
    public void saveAdConfig(HashMap<String, AdResp.InfoBean> map) {
        // Seeds counts for every slot in the map unconditionally, which throws if a slot has a
        // null sdk list.
        for (String key : map.keySet()) {
            List<AdResp.AdBean> list = map.get(key).getSdk_list();
            for (int i = 0; i < list.size(); i++) {
                String whole_key;
                // Keys must match the scheme getAdBean reads, or its counts would be read as
                // missing and treated as unlimited.
                if (String.valueOf(list.get(i).getSdk_id()).equals(Constant.INSTANCE.ADAPI)) {
                    whole_key = key + "-" + list.get(i).getTag_id() + "-num";
                    SPUtils.getInstance(SPKey.adConfig).put(whole_key, list.get(i).getNum());
                } else {
                    whole_key = key + "-" + list.get(i).getSdk_id() + "-num";
                    SPUtils.getInstance(SPKey.adConfig).put(whole_key, list.get(i).getNum());
                }
            }
            // Resetting the cursor makes the next pick start from the first entry of the fresh
            // list.
            SPUtils.getInstance(SPKey.adConfig).put(key + "-index", 0);
        }
    }

    /**
     * 比对广告配置的md5
     */
    public void adConfigMd5Compare(HashMap<String, AdResp.InfoBean> oldList, HashMap<String, AdResp.InfoBean> newList) {
        // Only slots that are new or whose md5 changed are reseeded; unchanged slots keep their
        // consumed counts and cursor, and slots dropped from the new config keep their old
        // preference entries.
        for (String key : newList.keySet()) {
            // The short-circuit means oldList.get runs only for keys that oldList contains.
            if (!oldList.containsKey(key) || !Objects.equals(newList.get(key).getMd5(), oldList.get(key).getMd5())) {
                List<AdResp.AdBean> list = newList.get(key).getSdk_list();
                for (int i = 0; i < list.size(); i++) {
                    String whole_key;
                    if (String.valueOf(list.get(i).getSdk_id()).equals(Constant.INSTANCE.ADAPI)) {
                        whole_key = key + "-" + list.get(i).getTag_id() + "-num";
                        SPUtils.getInstance(SPKey.adConfig).put(whole_key, list.get(i).getNum());
                    } else {
                        whole_key = key + "-" + list.get(i).getSdk_id() + "-num";
                        SPUtils.getInstance(SPKey.adConfig).put(whole_key, list.get(i).getNum());
                    }
                }
                SPUtils.getInstance(SPKey.adConfig).put(key + "-index", 0);
            }
        }
    }

    /**
     * 获取各商强 code or id
     */
    public String getAdMerchantCodeId(String key) {
        // Defaults to the CSJ merchant constant.
        return getAdMerchantCodeId(key, Constant.INSTANCE.CSJ);
    }

    public String getAdMerchantCodeId(String key, String type) {
        try {
            // For "app_id" this returns the merchant's app id, and for other keys the slot code
            // from that merchant's value map, which is null when the slot is absent there;
            // unrecognised types fall through to "1".
            AdResp.AdConf info = BaseApp.getInstance().getAdResp().getAdspos();
            if (type.equals(Constant.INSTANCE.TaoDou)) { // 陶豆
                if (Objects.equals(key, "app_id")) return info.getTaodou().getApp_id();
                else if (Objects.equals(key, "key")) return info.getTaodou().getKey();
                else return info.getTaodou().getValue().get(key);
            } else if (type.equals(Constant.INSTANCE.OsetSdk)) {
                if (Objects.equals(key, "app_id")) return info.getOsetsdk().getApp_id();
                else return info.getOsetsdk().getValue().get(key);
            } else if (type.equals(Constant.INSTANCE.Beizi)) { // 倍孜
                if (Objects.equals(key, "app_id")) return info.getBeizi().getApp_id();
                else return info.getBeizi().getValue().get(key);
            } else if (type.equals(Constant.INSTANCE.Beizijuhe)) { // 倍孜聚合
                if (Objects.equals(key, "app_id")) return info.getBeizijuhe().getApp_id();
                else return info.getBeizijuhe().getValue().get(key);
            }
        } catch (Exception e) {
            LogUtils.e("==========>>> " + e.getMessage());
            // When the ad response or a merchant block is missing, only the fallback merchant has
            // built-in resource ids: splash gets its own, the two feed slots share one, and every
            // other slot uses the reward-video id.
            if (type.equals(Constant.INSTANCE.TaoDou)) { // 陶豆
                if (key.equals("app_id")) return getResourceString(R.string.td_appid);
                else if (key.equals("key")) return getResourceString(R.string.td_key);
                else {
                    if (key.equals(AdPostion.SPLASH)) return getResourceString(R.string.td_splash);
                    else {
                        if (key.equals(AdPostion.FEED_HOME) || key.equals(AdPostion.FEED_SEARCH)) return getResourceString(R.string.td_feed);
                        else return getResourceString(R.string.td_rewardvideo);
                    }
                }
            }
        }
        return "1"; // 都不满足时默认返回 1
    }

    /**
     * 转换时间提示
     */
    public String timeStampToString(int timestamp) {
        // Expects seconds since the epoch; zero or negative input gives an empty string.
        if (timestamp <= 0) return "";
        try {
            String creatadd = "";
            long time = System.currentTimeMillis() / 1000;
            // Example: a difference of 90000 s exceeds 86400, so 90000 / 86400 = 1 gives "1天前";
            // exactly 60 s falls through to "刚刚"; a timestamp in the future matches no branch and
            // returns empty.
            if (time - timestamp > 7 * 24 * 60 * 60) {
                creatadd = "1周前";
            } else if (time - timestamp > 24 * 60 * 60) {
                creatadd = (time - timestamp) / (24 * 60 * 60) + "天前";
            } else if (time - timestamp > 60 * 60) {
                creatadd = (time - timestamp) / (60 * 60) + "小时前";
            } else if (time - timestamp > 60) {
                creatadd = (time - timestamp) / 60 + "分钟前";
            } else if (time - timestamp > 0) {
                creatadd = "刚刚";
            }
            return creatadd;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 跳转
     */
    public void jumpTo(Context context, int type, int ads_type, String url) {
        // Type 1 parses url as a video id and silently ignores non-numeric text; type 3 opens the
        // in-app web page using url as both title and address; type 5 hands url to an outside
        // viewer; types 2 and 4 do nothing and any other type shows a "coming soon" toast.
        switch (type) {
            case 1: // 内部跳转影片
                try {
                    XgloDetailActivity.invoke(context, Integer.parseInt(url.trim()));
                } catch (Exception e) {
                }
                break;
            case 2:
                break;
            case 3: // 跳转网页
                if (!TextUtils.isEmpty(url)) {
                    WebInnerActivity.invoke(context, url, url);
                }
                break;
            case 4:
                break;
            case 5: // 打开浏览器
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // No new-task flag is added, so the context passed in should be an Activity.
                    context.startActivity(intent);
                }
                break;
            default:
                ToastUtils.showLong("敬请期待");
        }

    }

    /**
     * 主页展示不同内容
     */
    public String getDesName(XgloVideosEntity data) {
        String des = "";
        // A type 1 item with score "0.0" shows episode status instead of a score; types 2 to 4
        // always show episode status, e.g. is_end 0 and serial 12 gives "更新至12集"; other types give
        // an empty string.
        switch (data.getType_pid()) {
            case 1: // 电影
                if (Objects.equals(data.getScore(), "0.0")) {
                    des = data.is_end() == 1 ? data.getSerial() + "集全" : ("更新至" + data.getSerial() + "集");
                } else {
                    des = "评分：" + data.getScore();
                }
                break;
            case 2: // 连续剧
            case 3:
            case 4:
                des = data.is_end() == 1 ? data.getSerial() + "集全" : ("更新至" + data.getSerial() + "集");
                break;
        }
        return des;
    }

    /**
     * 读取剪切板
     */
    public String clipboardText = "";

    /**
     * The read is posted 1500 ms later on the decor view, so it runs on the main thread after the
     * activity's window exists.
     */
    public void openPassCode(Activity activity, boolean inner) {
        View decorView = activity.getWindow().getDecorView();
        decorView.postDelayed(() -> {
            String copyText = ClipboardUtils.getText().toString();
            if (!TextUtils.isEmpty(copyText)) {
                if (!TextUtils.isEmpty(copyText) && copyText.contains("hotvod")) {
                    // Only text holding the marker and splitting into exactly five '#'-separated
                    // fields is consumed; anything else is left on the clipboard.
                    String[] split = copyText.split("#");
                    if (split.length == 5) {
                        Objects.equals(split[1], "0");
                        if (!(Objects.equals(split[2], "0") || Objects.equals(split[3], "0"))) {
                            if (!inner) {
                                HashMap<String, Integer> map = new HashMap<>();
                                map.put("vod_id", Integer.parseInt(split[2]));
                            }
                        }
                        // Clearing the clipboard keeps later calls from seeing the same text
                        // again.
                        ClipboardUtils.copyText("");
                    }
                }
                // Records the clipboard text as it stands after any clearing above, so a consumed
                // code leaves this empty.
                clipboardText = ClipboardUtils.getText().toString();
            }
        }, 1500);
    }

    public int launchCount = 1;

    /**
     * Upgrade info stored by a caller; null until setUpgradeBean runs.
     */
    UpgrageApi.Bean upgradeBean;

    public UpgrageApi.Bean getUpgradeBean() {
        return upgradeBean;
    }

    public void setUpgradeBean(UpgrageApi.Bean upgradeBean) {
        this.upgradeBean = upgradeBean;
    }

    /**
     * Null until setSwitchBeanList runs; switchOpen then fails inside its try block and returns
     * false.
     */
    List<SwitchApi.Bean> switchBeanList;

    public List<SwitchApi.Bean> getSwitchBeanList() {
        return switchBeanList;
    }

    public void setSwitchBeanList(List<SwitchApi.Bean> list) {
        switchBeanList = list;
    }

    /**
     * 判断功能开关是否打开
     */
    public boolean switchOpen(XgloOpenStatus type) {
        // Maps each switch type to a module id from 1 to 10 and reports whether the first matching
        // module has is_open equal to 1; an unmapped type looks for id 0, and no match means
        // closed.
        try {
            boolean isOpen = false;
            List<SwitchApi.Bean> list = getSwitchBeanList();
            int main_num = 0; // 主表序号
            if (type == XgloOpenStatus.SEARCH) {
                main_num = 1;
            } else if (type == XgloOpenStatus.CATE) {
                main_num = 2;
            } else if (type == XgloOpenStatus.TOPIC) {
                main_num = 3;
            } else if (type == XgloOpenStatus.RANK) {
                main_num = 4;
            } else if (type == XgloOpenStatus.AUDIT) {
                main_num = 5;
            } else if (type == XgloOpenStatus.PRIVACY) {
                main_num = 6;
            } else if (type == XgloOpenStatus.HISTORY) {
                main_num = 7;
            } else if (type == XgloOpenStatus.INVITE) {
                main_num = 8;
            } else if (type == XgloOpenStatus.FEEDBACK) {
                main_num = 9;
            } else if (type == XgloOpenStatus.SEARCHRANK) {
                main_num = 10;
            }
            // The first module with the id wins; later duplicates are ignored.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getModule_id() == main_num) {
                    isOpen = list.get(i).getIs_open() == 1;
                    break;
                }
            }
            return isOpen;
        } catch (Exception e) {
            String[] channels = {"anzhi", "vivo", "oppo", "meizu", "baidu"};
            for (String s : channels) {
                if (s.equals(BaseApp.getInstance().getChannelName())) {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * 文本中超链接的点击事件
     */
    public void txtUrlCLick(String message, TextView textView) {
        // Empty text, or text containing "xml", leaves the TextView unchanged.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (message.contains("xml")) {
            return;
        }
// 匹配url链接
        String regex = "[A-Za-z]+://[A-Za-z0-9_\\-\\+~.:?&@=/%#,;\\{\\}\\\\(\\)\\[\\]\\|\\*\\!\\\\]+";
        Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(message);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(message);
        // Only the first URL in the message becomes clickable.
        if (matcher.find()) {
            String linkStr = matcher.group();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LogUtils.e("=============>>>> url = $linkStr");
                    // 点击跳转网页代码
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(linkStr);
                    intent.setData(uri);
                    textView.getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The link colour comes from the app's resources, not the TextView's theme.
                    ds.setColor(ContextCompat.getColor(BaseApp.getInstance(), R.color.colorPrimary));
                    ds.setUnderlineText(false);  //取消超链接下划线
                }
            }, matcher.start(), matcher.start() + linkStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, taps would not reach the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
        } else {
            // Without a link the text is set as is and the movement method is left as it was.
            textView.setText(spannableString);
        }
    }

    /**
     * 创建文件来区分简单版本
     */
    public void createSimpleFile() {
        try {
            // Runs only when the launch count stored in preferences is 1.
            int launchCount = SPUtils.getInstance().getInt(SPKey.INSTANCE.getLaunchCount(), 0);
            LogUtils.e("==========>>>>createSimpleFile ${launchCount}");
            if (launchCount == 1) {
                // Checks a marker file in the public DCIM directory and creates it when absent;
                // exist is 1 only when the file was already there, and an IOException from
                // creation is logged.
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                File tempFile = new File(path, "isSimple.txt");
                int exist = 0;
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                } else {
                    exist = 1;
                }
                LogUtils.e("==========>>>> cpa isSimple.txt $exist");
                HashMap<String, Integer> map = new HashMap<>();
                map.put("exist", exist);
            }
        } catch (IOException e) {
            LogUtils.e("=========>>> ${e.message}");
        }
    }

    /**
     * 友好提示框样式的 Toast
     */
    public void showSnackbar(View view, boolean success, String message) {
        // Both branches show a long Snackbar; success picks the success style and otherwise the
        // error style.
        if (success) SnackbarUtils.with(view).setDuration(SnackbarUtils.LENGTH_LONG).setMessage(message).showSuccess();
        else SnackbarUtils.with(view).setDuration(SnackbarUtils.LENGTH_LONG).setMessage(message).showError();
    }

    /**
     * 是否是 sem 渠道
     */
    public boolean isSemChannel() {
        // A case-sensitive substring test on the channel name.
        return BaseApp.getInstance().getChannelName().contains("sem");
    }

    /**
     * 判断是否是主线程
     */
    public boolean isInMainThread() {
        // A thread with no Looper gets null from myLooper, so it reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 收藏
     */
    public void setCollect(int id, boolean isCollect) {
        // The key is the collect prefix followed by the id; getCollect reads false for an id never
        // stored.
        SPUtils.getInstance(SPKey.COLLECT).put(SPKey.collect_id + id, isCollect);
    }

    /**
     * 收藏读取
     */
    public boolean getCollect(int id) {
        return SPUtils.getInstance(SPKey.COLLECT).getBoolean(SPKey.collect_id + id);
    }

    /**
     * 保存播放记录
     */
    public void setWatchPostion(int albumId, int id, long postion) {
        // The underscore keeps keys distinct: album 1 episode 23 gives "1_23", album 12 episode 3
        // gives "12_3".
        SPUtils.getInstance(SPKey.WATCH_POSTION).put(SPKey.WATCH_POSTION_COLLECTION + albumId + "_" + id, postion);
        MLog.e("============>>>> 播放位置 纪录 " + albumId + " && " + id + " --->>> " + postion);
    }

    /**
     * 读取播放记录
     */
    public long getWatchPostion(int albumId, int id) {
        // A position never saved reads as -1, SPUtils' default for getLong.
        long postion = SPUtils.getInstance(SPKey.WATCH_POSTION).getLong(SPKey.WATCH_POSTION_COLLECTION + albumId + "_" + id);
        MLog.e("============>>>> 播放位置 读取 " + albumId + " && " + id + " --->>> " + postion);
        return postion;
    }

    /**
     * 纪录记录下次进入位置
     */
    public void setRecordPostion(int id, int position) {
        SPUtils.getInstance(SPKey.VIDEO_RECORD).put(SPKey.VIDEO_RECORD_POSITION + id, position);
        MLog.e("============>>>> 纪录下次进入位置 " + id + " && " + position);
    }

    /**
     * 读取纪录下次进入位置
     */
    public int getRecordPostion(int id) {
        // A position never saved reads as -1, SPUtils' default for getInt.
        int postion = SPUtils.getInstance(SPKey.VIDEO_RECORD).getInt(SPKey.VIDEO_RECORD_POSITION + id);
        MLog.e("============>>>> 纪录下次进入位置 读取 " + id + " &&  --->>> " + postion);
        return postion;
    }

    /**
     * 统计登录
     */
    public void statsLogin(int type) {
        // The request is tied to the lifecycle of whichever activity is on top at call time;
        // success is only logged and failure is ignored.
        EasyHttp.post(new ActivityLifecycle(ActivityUtils.getTopActivity())).api(new StatsLogin(type)).request(new HttpCallbackProxy<Object>(new OnHttpListener<Object>() {
            @Override
            public void onHttpSuccess(Object result) {
                MLog.e("==========>>>");
            }

            @Override
            public void onHttpFail(Throwable e) {

            }
        }));
    }

    /**
     * 影视榜，首页其他类型展示
     */
    public String getTypePidName(int typePid) {
        // Uses the same type ids as getDesName; other ids give an empty string.
        String name = "";
        switch (typePid) {
            case 1:
                name = "电影";
                break;
            case 2:
                name = "连续剧";
                break;
            case 3:
                name = "综艺";
                break;
            case 4:
                name = "动漫";
                break;
        }
        return name;
    }

    /**
     * id 小于 1000000 时视为 p2p 片源
     */
    public boolean isP2pUrl(int avPlayId) {
        // Example: 999999 counts as p2p and 1000000 does not; negative ids also count as p2p.
        return avPlayId < 1000000;
    }

    /**
     * 判断接口请求结果
     */
    public boolean isSuccess(int code) {
        // Compares only the response code with HttpData.SUCCESS.
        return code == HttpData.SUCCESS;
    }
}
