package cn.evvitra.ad.inland.base;

public final class LogTextBuilder {
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
