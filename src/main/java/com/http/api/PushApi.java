package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * The invite (share) page: invite link, own code, its QR picture as Base64 PNG, people invited, VIP days earned
 * (-1 permanent) and the rule lines.
 */
public final class PushApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/user/invite";
    }

    public final static class Bean {
        private String url;
        private String code;
        private String img_base64;
        private int invite_num;
        private int get_vip_day;
        private String[] rule;

        public String getUrl() {
            return url;
        }

        public String getCode() {
            return code;
        }

        public String getImg_base64() {
            return img_base64;
        }

        public int getInvite_num() {
            return invite_num;
        }

        public int getGet_vip_day() {
            return get_vip_day;
        }

        public String[] getRule() {
            return rule;
        }
    }
}
