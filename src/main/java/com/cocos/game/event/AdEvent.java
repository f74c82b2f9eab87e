/*
 * Mutable value object that pairs an int type with a show flag. Both fields stay writable after
 * construction through the setters, so whoever holds the object can change what it reports.
 */
package com.cocos.game.event;

public class AdEvent {
    private int type;
    private boolean show;

    public AdEvent(int type, boolean show) {
        this.type = type;
        this.show = show;
    }

    public int getType() {
        return this.type;
    }

    public boolean isShow() {
        return this.show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setType(int type) {
        this.type = type;
    }
}
