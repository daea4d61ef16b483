/*
 * Maps integer login modes to LoginHandler instances in a SparseArray that is filled once, when
 * the class is first used. getHandler looks a mode up and falls back to the -1 entry when the mode
 * is unknown.
 */
package app.user.extra.debug;

import android.util.SparseArray;

import app.dravebex.login.handler.FreeLoginHandler;
import app.dravebex.login.handler.GameInnerLoginHandler;
import app.dravebex.login.handler.NotSupportedLoginHandler;
import app.dravebex.login.handler.WxLoginHandler;

public class LoginHandlerRegistry {

    /**
     * Untyped SparseArray, so getHandler casts each entry to LoginHandler.
     */
    public static final SparseArray handlers = new SparseArray();

    static {
        // 默认
        handlers.put(-1, new NotSupportedLoginHandler());
        handlers.put(1, new WxLoginHandler());
        handlers.put(4, new NotSupportedLoginHandler());
        handlers.put(5, new FreeLoginHandler());
        handlers.put(6, new GameInnerLoginHandler());

        handlers.put(7, new NotSupportedLoginHandler());
    }

    /**
     * Unknown modes, such as 3, find no entry and get the -1 NotSupportedLoginHandler.
     */
    public static LoginHandler getHandler(int loginMode) {
        LoginHandler handler = (LoginHandler) handlers.get(loginMode);
        if (handler == null) {
            handler = (LoginHandler) handlers.get(-1);
        }
        return handler;
    }

}
