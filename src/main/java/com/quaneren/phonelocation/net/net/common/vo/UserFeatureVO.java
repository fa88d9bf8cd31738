package com.quaneren.phonelocation.net.net.common.vo;

import java.sql.Timestamp;

/**
 * A paid feature of the user: in force while its uses last (when limited) and before its expiry
 * (when limited).
 */
public class UserFeatureVO {
    private boolean limitAmount;
    private int amount;
    private boolean limitExpireTime;
    private Timestamp expireTime;

    public UserFeatureVO(boolean limitAmount, int amount, boolean limitExpireTime, Timestamp expireTime) {
        this.limitAmount = limitAmount;
        this.amount = amount;
        this.limitExpireTime = limitExpireTime;
        this.expireTime = expireTime;
    }

    public boolean isInForce(long now) {
        return (!limitAmount || amount > 0) && (!limitExpireTime || (expireTime != null && expireTime.getTime() > now));
    }
}
