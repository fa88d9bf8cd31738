/*
 * Posted after the start-up login; success is the login call's own success flag.
 */
package com.quaneren.phonelocation.bean.eventbus;

public class AutoLoginEvent {
    private boolean success;

    public AutoLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
