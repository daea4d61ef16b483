/*
 * Answers from the login record that LoginManager holds. The login counts as a visitor login when
 * its platform value equals the Guest platform's value.
 */
package app.sdk.internal.core.module.visitor;

import app.sdk.impl.core.module.user.LoginManager;

import com.tencent.ysdk.framework.common.ePlatform;

/** Whether the current login is a visitor (guest) login. */
public class VisitorManager {
    private static final VisitorManager INSTANCE = new VisitorManager();

    public static VisitorManager getInstance() {
        return INSTANCE;
    }

    public boolean isVisitor() {
        return LoginManager.getInstance().getLoginRet().platform == ePlatform.Guest.val();
    }
}
