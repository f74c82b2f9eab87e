/*
 * Event posted by BillingUtil: ok flags success, and id carries the product id or an empty string.
 */
package com.cocos.game.event;

public class PurChasesEvent {
    public boolean ok;
    public String id;

    public PurChasesEvent(boolean ok, String id) {
        this.ok = ok;
        this.id = id;
    }
}
