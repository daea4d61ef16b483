/*
 * Builds log text for a module that was not found, and orders dotted version strings numerically
 * by each part's leading digits.
 */
package app.dravebex.shell.core.base.text;

public class LogMessages {
    public static String moduleNotFound(String call) {
        return call + ": module not found";
    }

    /** Compares dotted versions part by part as numbers: "3.4.1" before "3.5", "3.10" after "3.9". */
    public static int compareVersion(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        // Missing parts count as 0, so "3.4" equals "3.4.0"; the first part that differs decides
        // the result.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        // Keeps only the leading digits: "10-beta" gives 10, and "rc1" gives 0 because its digits
        // do not lead.
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
