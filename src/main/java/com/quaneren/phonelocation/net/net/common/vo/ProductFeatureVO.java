/*
 * One feature bundled with a product, described by two limits that each have a flag. The first is
 * a count of uses, made up of limitAmount, amount and the display text amountDesc. The second is a
 * validity period, made up of limitExpireTime, expireLength and expireUnit. ExpireUnitEnum
 * supplies a Calendar field, so a period such as 3 MONTH can be applied with
 * Calendar.add(getCalendarField(), 3).
 */
package com.quaneren.phonelocation.net.net.common.vo;

import com.quaneren.phonelocation.net.net.constants.ExpireUnitEnum;

public class ProductFeatureVO {
    private boolean limitAmount;
    private int amount;
    private String amountDesc;
    private boolean limitExpireTime;
    private int expireLength;
    private ExpireUnitEnum expireUnit;

    public ProductFeatureVO(boolean limitAmount, int amount, String amountDesc, boolean limitExpireTime, int expireLength, ExpireUnitEnum expireUnit) {
        this.limitAmount = limitAmount;
        this.amount = amount;
        this.amountDesc = amountDesc;
        this.limitExpireTime = limitExpireTime;
        this.expireLength = expireLength;
        this.expireUnit = expireUnit;
    }

    public boolean isLimitAmount() {
        return limitAmount;
    }

    public int getAmount() {
        return amount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public boolean isLimitExpireTime() {
        return limitExpireTime;
    }

    public int getExpireLength() {
        return expireLength;
    }

    public ExpireUnitEnum getExpireUnit() {
        return expireUnit;
    }
}
