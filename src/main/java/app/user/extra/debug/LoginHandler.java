package app.user.extra.debug;

/** Logs in with cloud login info in one login mode (see LoginHandlerRegistry). */
public interface LoginHandler {
    void login(CgLoginInfo loginInfo, LoginCallback callback);
}
