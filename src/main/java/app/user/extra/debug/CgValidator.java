package app.user.extra.debug;

/**
 * What each cloud login mode means, following LoginHandlerRegistry: 1 is the server-checked free login
 * (its result is the cloud record), 5 and 6 log in with the platform's own credentials (QQ/WX records),
 * 7 keeps a task record; every mode that the registry names comes with a cloud launch (4 and 7 are refused there).
 */
public class CgValidator {
    public static boolean isFreeLogin(int mode) {
        return mode == 1;
    }

    public static boolean isPlatformFreeLogin(int mode) {
        return mode == 5 || mode == 6;
    }

    public static boolean isLaunchMode(int mode) {
        return mode == 1 || mode >= 4 && mode <= 7;
    }

    /** A mode that LoginHandlerRegistry logs in with. */
    public static boolean isValidLoginMode(int mode) {
        return isLaunchMode(mode);
    }

    public static boolean isTaskRecordMode(int mode) {
        return mode == 7;
    }

    public static boolean isCloudRecordMode(int mode) {
        return mode == 1;
    }
}
