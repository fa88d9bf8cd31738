/*
 * Registration config result; false when the config call fails or does not return true.
 */
package com.quaneren.phonelocation.bean.eventbus;

public class ConfigEvent {
    private boolean needVerificationCode;

    public ConfigEvent(boolean needVerificationCode) {
        this.needVerificationCode = needVerificationCode;
    }

    public boolean isNeedVerificationCode() {
        return needVerificationCode;
    }
}
