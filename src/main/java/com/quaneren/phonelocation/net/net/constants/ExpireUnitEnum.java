/*
 * Units of a validity period. Each pairs a Chinese display suffix with the java.util.Calendar
 * field to add when an expiry date is computed.
 */
package com.quaneren.phonelocation.net.net.constants;

import java.util.Calendar;

public enum ExpireUnitEnum {
    DAY("天", Calendar.DAY_OF_MONTH),
    MONTH("个月", Calendar.MONTH),
    YEAR("年", Calendar.YEAR);

    private final String desc;
    private final int calendarField;

    ExpireUnitEnum(String desc, int calendarField) {
        this.desc = desc;
        this.calendarField = calendarField;
    }

    public String getDesc() {
        return desc;
    }

    public int getCalendarField() {
        return calendarField;
    }
}
