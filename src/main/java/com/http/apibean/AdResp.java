package com.http.apibean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ad configuration: adsconf maps a position ("1".."11", "1006") to the SDKs that fill it; adspos holds each SDK's app id
 * and slot codes. Field names are the reply keys.
 */
public class AdResp {

    private HashMap<String, InfoBean> adsconf;
    private AdConf adspos;

    public HashMap<String, InfoBean> getAdsconf() {
        return adsconf;
    }

    public AdConf getAdspos() {
        return adspos;
    }

    public static class InfoBean {
        private String md5;
        private List<AdBean> sdk_list;

        public String getMd5() {
            return md5;
        }

        public List<AdBean> getSdk_list() {
            return sdk_list;
        }
    }

    public static class AdBean {
        private int sdk_id;
        private String tag_id;
        private int num;

        public int getSdk_id() {
            return sdk_id;
        }

        public String getTag_id() {
            return tag_id;
        }

        public int getNum() {
            return num;
        }
    }

    public static class AdConf {
        private TaodouBean taodou;
        private SdkBean osetsdk;
        private SdkBean beizi;
        private SdkBean beizijuhe;

        public TaodouBean getTaodou() {
            return taodou;
        }

        public SdkBean getOsetsdk() {
            return osetsdk;
        }

        public SdkBean getBeizi() {
            return beizi;
        }

        public SdkBean getBeizijuhe() {
            return beizijuhe;
        }
    }

    public static class SdkBean {
        private String app_id;
        private Map<String, String> value;

        public String getApp_id() {
            return app_id;
        }

        public Map<String, String> getValue() {
            return value;
        }
    }

    public static class TaodouBean extends SdkBean {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
