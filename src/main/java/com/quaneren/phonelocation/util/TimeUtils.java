package com.quaneren.phonelocation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The day dayOffset days from today (0 today, -1 yesterday) as yyyy-MM-dd, the form the
     * server's history call takes.
     */
    public static String getMonthAndDayTimeFormat(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return convertTime(calendar.getTimeInMillis(), "yyyy-MM-dd");
    }

    public static String convertTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
