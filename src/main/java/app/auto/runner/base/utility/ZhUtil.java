package app.auto.runner.base.utility;

public class ZhUtil {

    /** The Chinese characters of text.toString(), joined; "" when it has none. */
    public static String catZh(Object text) {
        StringBuilder zh = new StringBuilder();
        String s = String.valueOf(text);
        for (int i = 0; i < s.length(); i++) {
            if (Character.UnicodeScript.of(s.charAt(i)) == Character.UnicodeScript.HAN) {
                zh.append(s.charAt(i));
            }
        }
        return zh.toString();
    }
}
