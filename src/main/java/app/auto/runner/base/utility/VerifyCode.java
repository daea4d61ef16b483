/*
 * Produces random numeric codes from a shared SecureRandom.
 */
package app.auto.runner.base.utility;

import java.security.SecureRandom;

public class VerifyCode {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getVerifycode(String prefix) {
        // nextDouble is in [0,1), so (x*9+1)*100000 ranges from 100000 to 999999, always six
        // digits.
        return prefix + (int) ((RANDOM.nextDouble() * 9 + 1) * 100000);
    }

    public static int getVerifycode() {
        return (int) ((RANDOM.nextDouble() * 9 + 1) * 100000);
    }

    public static String getVerifycode3() {
        // Gives 100 to 999, always three digits.
        int i = (int) (RANDOM.nextDouble() * 900) + 100;

        return i + "";
    }
}
