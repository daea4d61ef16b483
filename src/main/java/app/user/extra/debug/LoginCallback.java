/*
 * A handler answers with success and a LoginState, or with a failure code and message.
 */
package app.user.extra.debug;

/** A login handler's answer. */
public interface LoginCallback {
    void onSuccess(LoginState state);

    void onFail(int code, String msg);

    /**
     * Errors are treated as failures unless an implementation overrides this.
     */
    default void onError(int code, String msg) {
        onFail(code, msg);
    }
}
