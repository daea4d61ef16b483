/*
 * Counts the whole days from timeStamp to now and returns the count as text.
 */
package com.example.arrange_busi.interact;

import java.util.Date;

public class TimeDiff {
    public static String getTimeDiff(long timeStamp) {
        StringBuilder tip = new StringBuilder();
        try {
            Date date = new Date();
            date.setTime(timeStamp);
            Date now = new Date(System.currentTimeMillis());
            long second = now.getTime() - date.getTime();
            // Integer division truncates: a stamp 36 hours old gives 129600000 / 86400000 = 1. A
            // future stamp gives a negative count, which is shown as "0".
            long days = second / (1000 * 60 * 60 * 24);
            long hours = second % (1000 * 60 * 60 * 24);
            if (days > 0) {
                tip.append(days);
            } else {
                tip.append("0");
            }
            return tip.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
