package com.event;

/**
 * EventBus message that shows or hides the red dot of the mine tab.
 */
public class XgloMineRedDot {
    private final boolean show;

    public XgloMineRedDot(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
