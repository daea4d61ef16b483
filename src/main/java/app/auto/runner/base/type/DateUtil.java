package app.auto.runner.base.type;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** "上午" before 12 o'clock, "下午" from then on. */
    public static String getAMPM(String hour) {
        return Integer.parseInt(hour.trim()) < 12 ? "上午" : "下午";
    }

    /** The weekday of a "yyyy/M/d" date, e.g. "星期三". */
    public static String dateToWeek(String date) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat("yyyy/M/d", Locale.CHINA).parse(date));
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
