package cn.evvitra.ad.inland.base.util.device;

/**
 * Device facts sent with the sdk's requests.
 */
public class EvvitraDeviceInfo {
    private static final EvvitraDeviceInfo INSTANCE = new EvvitraDeviceInfo();

    public static EvvitraDeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getUserAgent() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }
}
