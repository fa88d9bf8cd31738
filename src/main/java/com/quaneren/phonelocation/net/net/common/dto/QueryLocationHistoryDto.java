/*
 * Request body asking for one day of another user's location history: the day string and that
 * user's name, each set through a setter that returns this for chaining.
 */
package com.quaneren.phonelocation.net.net.common.dto;

import com.quaneren.phonelocation.net.net.BaseDto;

public class QueryLocationHistoryDto extends BaseDto {
    /**
     * The day as TimeUtils.getMonthAndDayTimeFormat gives it: yyyy-MM-dd.
     */
    private String day;
    /**
     * Stays null unless setOtherUserName is called.
     */
    private String otherUserName;

    public QueryLocationHistoryDto setDay(String day) {
        this.day = day;
        return this;
    }

    public QueryLocationHistoryDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public String getDay() {
        return day;
    }

    public String getOtherUserName() {
        return otherUserName;
    }
}
