package cn.evvitra.ad.inland.base.natives;

public interface EvvitraNativeADEventListener {
    void onClose();

    void onClick();
}
