/*
 * Formats a millisecond epoch timestamp as a Chinese-style date-time string in the default time
 * zone.
 */
package com.lannenex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * 格式化给定的时间戳
     */
    public static String curTime( long time){
        return new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.CHINA).format(new Date(time));
    }
}
