package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;

/** Told of every login result, before the game's own listener. */
public interface LoginListener {
    void OnLoginNotify(UserLoginRet ret);
}
