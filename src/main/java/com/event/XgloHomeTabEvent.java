package com.event;

/**
 * EventBus message asking MainActivity to switch to the tab at this index.
 */
public final class XgloHomeTabEvent {
    public static final Companion Companion = new Companion();
    private final int tab;

    public XgloHomeTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }

    public static final class Companion {
        /** Index of the rank tab among MainActivity's tabs: home, film library, short videos, rank, mine. */
        public final int getTAB_RANK() {
            return 3;
        }
    }
}
