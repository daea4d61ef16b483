/*
 * Routes user login, wakeup and relation results from four login backends (QQ, WX, guest and the
 * FreeLoginManager cloud path) to the game, first mapping each backend's flags onto one shared set
 * of values. Backends report to the inner listener classes. These remap flags, may update
 * loginPlatform, and pass results to postLoginResult, sendWakeupMessage or sendRelationMessage,
 * which queue Messages on the handler so UserMessageHandler calls the game's UserListener, or the
 * native fallback, on its looper. handleIntent sets loginType, and onResume acts on it once and
 * then resets it to 103004. onInit must run before any result is posted, because handler is null
 * until then.
 */
package app.user.extra;

import lib.log.Logger;
import app.sdk.impl.core.base.util.StringUtils;
import app.dravebex.shell.core.module.BaseModule;
import app.config.SdkConfig;
import app.config.event.EventReporter;
import app.user.LoginListener;
import app.sdk.impl.core.module.user.LoginManager;
import app.user.UserModuleApi;
import app.user.UserNativeListener;
import app.dravebex.login.model.FreeLoginManager;
import app.user.extra.debug.CloudLoginHandler;
import app.user.extra.guest.GuestLoginManager;
import app.user.extra.qq.LoginRecordStore;
import app.user.extra.wx.TokenRecordStore;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;

import support.text.format.builder.MethodNameFormatter;

public class UserModule extends BaseModule implements UserModuleApi {
   /**
    * Starts at 103001. handleIntent sets it from the wakeup result, and onResume and
    * loginWithFallback reset it to 103004 after use.
    */
   public int loginType;
   /**
    * Makes tryAutoLogin start YSDKApi.autoLogin at most once for each instance.
    */
   public boolean autoLoginStarted;
   public UserListener userListener;
   /**
    * Null until onInit builds it; every post to it before then throws a NullPointerException.
    */
   public Handler handler;
   /**
    * Chosen in onInit from the stored records, then updated by successful backend callbacks, by
    * direct login calls and by postLoginResult; it selects the store that getLoginRecord and
    * loginWithLocalRecord read.
    */
   public ePlatform loginPlatform;
   /**
    * Set by handleIntent from the parsed wakeup; resumeCloudLogin uses it to pick the WX record
    * login.
    */
   public ePlatform wakePlatform;
   /**
    * handleIntent and getSpecialPlatform only assign it when it is null, so a non-null value is
    * never replaced by a later wakeup.
    */
   public ePlatform specialPlatform;

   public UserModule() {
      this.userListener = null;
      this.handler = null;
      this.loginPlatform = ePlatform.None;
      this.wakePlatform = ePlatform.None;
      this.specialPlatform = ePlatform.None;
      this.loginType = 103001;
      this.autoLoginStarted = false;
      this.moduleName = "user";
   }

   /**
    * Called from setUserListener; the start is skipped unless the flag is still false, all three
    * framework checks pass and a listener is set.
    */
   private void tryAutoLogin() {
      if(!this.autoLoginStarted && com.tencent.ysdk.shell.framework.d.m().x() && com.tencent.ysdk.shell.framework.d.m().u() && this.userListener != null) {
         Logger.log("YSDK_LOGIN", "autologinByYSDK");
         YSDKApi.autoLogin();
         this.autoLoginStarted = true;
      }

   }

   /**
    * Maps a login type from handleIntent to a wakeup flag and logs the value before and after; for
    * example 103004 gives 3302, 103003 gives 3303 and 103001 or any unlisted value gives 3301.
    */
   private int mapWakeupFlag(int flag) {
      Logger.log("mapWakeupRetFlag:" + flag);
      switch(flag) {
      case 103002:
      case 103004:
         flag = 3302;
         break;
      case 103003:
         flag = 3303;
         break;
      default:
         flag = 3301;
      }

      Logger.log("mapWakeupRetFlag:" + flag);
      return flag;
   }

   // Known QQ flags pass through, 101001/101002 become 3100, anything else 1002.
   private int mapQqFlag(int flag) {
      switch(flag) {
      case 0:
      case 1001:
      case 1004:
      case 1005:
      case 3100:
      case 3101:
      case 3103:
         break;
      case 101001:
      case 101002:
         flag = 3100;
         break;
      // For example 2004 from the QQ backend becomes 1002.
      default:
         flag = 1002;
      }

      return flag;
   }

   /**
    * Runs on the handler's looper after a what=2 message; the Java listener is preferred, and the
    * native call is the fallback when none is set.
    */
   private void notifyWakeupAsync(WakeupRet ret) {
      Logger.log("YSDK.UserModule", MethodNameFormatter.startBuilder("notifyWakeupAsync start ").append(ret.toString()).toString());
      com.tencent.ysdk.shell.framework.n.a_2.t();
      Logger.log("YSDK_DOCTOR", "OK-notifyWakeupAsync");
      // Read once into a local, so the null check and the call see the same listener even if
      // setUserListener runs in between.
      UserListener listener = this.userListener;
      if(listener != null) {
         listener.OnWakeupNotify(ret);
         Logger.log("YSDK.UserModule", "mUserListener.OnWakeupNotify");
      } else {
         try {
            UserNativeListener.onWakeupNotify(ret);
            Logger.log("YSDK.UserModule", "mUserListener.OnWakeupNotify");
         } catch (UnsatisfiedLinkError error) {
            Logger.logError("YSDK_DOCTOR", "ERROR-UserListener not set");
         }
      }

      Logger.log("YSDK.UserModule", "notifyWakeupAsync finished");
   }

   /**
    * Compares the stored login record with the launch record of the current platform. With both
    * platforms None it returns 103001 at once. For Guest, or None with a wake platform set, both
    * records stay null, so both checks are false and selectLoginType returns 103001.
    */
   private int computeLoginType() {
      if(this.loginPlatform == ePlatform.None && this.wakePlatform == ePlatform.None) {
         return 103001;
      } else {
         UserLoginRet localRecord = null;
         UserLoginRet launchRecord = null;
         if(this.loginPlatform == ePlatform.QQ) {
            localRecord = LoginRecordStore.getInstance().getLoginRecord();
            launchRecord = LoginRecordStore.getInstance().getLaunchRecord();
         } else if(this.loginPlatform == ePlatform.WX) {
            localRecord = TokenRecordStore.getInstance().getLoginRecord();
            launchRecord = TokenRecordStore.getInstance().getLaunchRecord();
         }

         boolean launchValid = false;
         boolean localValid;
         if(localRecord != null && !StringUtils.isEmpty(localRecord.open_id)) {
            localValid = true;
         } else {
            localValid = false;
         }

         if(launchRecord != null && !StringUtils.isEmpty(launchRecord.open_id)) {
            launchValid = true;
         }

         boolean sameUser;
         // For example, open_id "a" in both records gives sameUser true, and selectLoginType
         // returns 103002.
         if(localValid && launchValid && localRecord.open_id.equals(launchRecord.open_id)) {
            sameUser = true;
         } else {
            sameUser = false;
         }

         Logger.log("YSDK.UserModule", "localVaild:" + localValid + ";launchVaild:" + launchValid + ";sameUser:" + sameUser);
         return this.selectLoginType(localValid, launchValid, sameUser);
      }
   }

   /**
    * Reports a failed login with ret 1 and flag 5001 through the usual queued and synchronous
    * paths.
    */
   private void notifySandboxMissing() {
      UserLoginRet ret = new UserLoginRet();
      ret.ret = 1;
      ret.flag = 5001;
      ret.msg = "sandbox login info not found";
      this.postLoginResult(ret);
   }

   /**
    * Local and launch valid for the same user gives 103002, and for different users 103003. Local
    * only gives 103004, launch only 103002 and neither 103001.
    */
   private int selectLoginType(boolean localValid, boolean launchValid, boolean sameUser) {
      if(localValid) {
         return launchValid?(sameUser?103002:103003):103004;
      } else {
         return launchValid?103002:103001;
      }
   }

   /**
    * Calls every LoginManager listener on the caller's thread, unlike the game listener, which is
    * reached through the handler; an empty or null list does nothing.
    */
   private void dispatchLoginResult(UserLoginRet ret) {
      if(LoginManager.getListeners() != null && LoginManager.getListeners().size() > 0) {
         for(LoginListener listener : LoginManager.getListeners()) {
            if(com.tencent.ysdk.shell.framework.d.m().v()) {
               Logger.log("YSDK.UserModule", listener.getClass().toString());
            }

            listener.OnLoginNotify(ret);
         }
      }

   }

   /**
    * A null result becomes ret 1, flag -1. A non-null one overwrites loginPlatform with whatever
    * getEnum returns for its platform, error results included.
    */
   private void postLoginResult(UserLoginRet ret) {
      if(ret == null) {
         ret = new UserLoginRet();
         ret.ret = 1;
         ret.flag = -1;
         ret.msg = "notify game login ret is null";
      } else {
         this.loginPlatform = ePlatform.getEnum(ret.platform);
      }

      Logger.log("YSDK_LOGIN", MethodNameFormatter.startBuilder("UserModule#OnLoginNotify>>>ret:").append(ret.ret).toString());
      // what=1 routes to notifyLoginAsync on the looper, so the game is told later, while the
      // LoginManager listeners at the end of this method are told now.
      Message message = new Message();
      message.what = 1;
      message.obj = ret;
      this.handler.sendMessage(message);
      this.dispatchLoginResult(ret);
   }

   /**
    * Flags from the WX backend that mapWxResultFlag passes through unchanged.
    */
   private boolean isRetryFlag(int flag) {
      return flag == 2000 || flag == 2001 || flag == 2002 || flag == 2003 || flag == 3101 || flag == 3103;
   }

   /**
    * Keeps 0 and 3201 and turns every other value into -1, for example 1001 becomes -1; it logs
    * before and after.
    */
   private int mapRelationFlag(int flag) {
      Logger.log("mapRelationRetFlag:" + flag);
      switch(flag) {
      case 0:
      case 3201:
         break;
      default:
         flag = -1;
      }

      Logger.log("mapRelationRetFlag:" + flag);
      return flag;
   }

   /**
    * Runs on the looper after a what=3 message and uses the same listener-or-native fallback as
    * the login and wakeup paths.
    */
   private void notifyRelationAsync(UserRelationRet ret) {
      Logger.log("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
      Logger.log("YSDK.UserModule", "notifyRelationAsync start " + ret.flag);
      com.tencent.ysdk.shell.framework.n.a_2.o();
      UserListener listener = this.userListener;
      if(listener != null) {
         listener.OnRelationNotify(ret);
         Logger.log("YSDK.UserModule", "mUserListener.OnRelationNotify");
      } else {
         try {
            UserNativeListener.onRelationNotify(ret);
            Logger.log("YSDK.UserModule", "UserNativeListener.OnRelationNotify");
         } catch (UnsatisfiedLinkError error) {
            Logger.logError("YSDK_DOCTOR", "ERROR-UserListener not set");
         }
      }

      Logger.log("YSDK.UserModule", "notifyRelationAsync finished");
   }

   /**
    * Flags are mapped here, before queueing, so the looper sees only 3301 to 3303. A null result
    * skips mapping but is still queued.
    */
   private void sendWakeupMessage(WakeupRet ret) {
      if(ret != null) {
         // handleIntent stores a 1030xx login type in the flag first, so for example 103002
         // becomes 3302 here.
         ret.flag = this.mapWakeupFlag(ret.flag);
      }

      Message message = new Message();
      message.what = 2;
      message.obj = ret;
      this.handler.sendMessage(message);
   }

   /**
    * Keeps 0, 3100, 3101 and 3103 and turns any other value into 3000; for example 1002 becomes
    * 3000.
    */
   private int mapGuestFlag(int flag) {
      switch(flag) {
      case 0:
         flag = 0;
         break;
      default:
         flag = 3000;
         break;
      case 3100:
         flag = 3100;
         break;
      case 3101:
         break;
      case 3103:
         flag = 3103;
      }

      return flag;
   }

   /**
    * The message is queued before the first person's openId, nickName and pictureMiddle are passed
    * on, and only for ret 0 with info_type 1.
    */
   private void sendRelationMessage(UserRelationRet ret) {
      Message message = new Message();
      message.what = 3;
      message.obj = ret;
      this.handler.sendMessage(message);
      if(ret.ret == 0 && 1 == ret.info_type) {
         try {
            // firstElement throws when persons is empty; the catch below prints that failure and
            // the message already queued is unaffected.
            PersonInfo info = ret.persons.firstElement();
            com.tencent.ysdk.shell.framework.c.a().a(info.openId, info.nickName, info.pictureMiddle);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Reports ret 1 with flag 5002 through the usual queued and synchronous paths.
    */
   private void notifyWxNotSupported() {
      UserLoginRet ret = new UserLoginRet();
      ret.ret = 1;
      ret.flag = 5002;
      ret.msg = "wx login is not support in sandbox";
      this.postLoginResult(ret);
   }

   /**
    * Valid cloud launch info comes first, then a WX wakeup resumes from the WX record. Any other
    * wake platform, QQ included, gets a failure with ret 1 and flag 3100.
    */
   private void resumeCloudLogin() {
      if(FreeLoginManager.getInstance().isCloudLaunchInfoValid()) {
         FreeLoginManager.getInstance().loginWithLaunchRecord();
      } else if(this.wakePlatform == ePlatform.WX) {
         Logger.log("YSDK_LOGIN_CORE", "wx login with record");
         TokenRecordStore.getInstance().loginWithRecord();
      } else {
         UserLoginRet ret = new UserLoginRet();
         ret.ret = 1;
         ret.flag = 3100;
         this.postLoginResult(ret);
      }

   }

   @Override
   public String getRegChannel() {
      // Taken from the record getLoginRecord picks, so it follows the cloud record or
      // loginPlatform.
      return this.getLoginRecord().getRegChannel();
   }

   @Override
   public void onInit() {
      super.onInit();
      Logger.log("YSDK.UserModule", "UserModule init start");
      // The handler is bound to the looper this framework call returns, and all three message
      // kinds are delivered there.
      Looper looper = com.tencent.ysdk.shell.framework.d.m().a(0);
      this.handler = new UserModule.UserMessageHandler(looper);
      // Listeners are registered before the records are read, so results that arrive later go
      // through the flag mapping in the inner classes.
      LoginRecordStore.getInstance().setUserListener(new UserModule.QqUserListener());
      TokenRecordStore.getInstance().setUserListener(new UserModule.WxUserListener());
      GuestLoginManager.getInstance().setUserListener(new UserModule.GuestUserListener());
      FreeLoginManager.getInstance().setUserListener(new UserModule.CloudUserListener());
      // Both stores must return non-null records, because the checks below read .ret without a
      // null guard.
      UserLoginRet qqRecord = LoginRecordStore.getInstance().getLoginRecord();
      UserLoginRet wxRecord = TokenRecordStore.getInstance().getLoginRecord();
      // The platform with a valid record wins; with both valid, the newer one.
      if(qqRecord.ret == 0 && wxRecord.ret != 0) {
         this.loginPlatform = ePlatform.QQ;
      } else if(qqRecord.ret != 0 && wxRecord.ret == 0) {
         this.loginPlatform = ePlatform.WX;
      } else if(qqRecord.ret == 0 && wxRecord.ret == 0) {
         // Equal timestamps choose WX; if neither record has ret 0, loginPlatform keeps its
         // current value.
         if(qqRecord.update_timestamp > wxRecord.update_timestamp) {
            this.loginPlatform = ePlatform.QQ;
         } else {
            this.loginPlatform = ePlatform.WX;
         }
      }

      Logger.log("YSDK.UserModule", MethodNameFormatter.startBuilder("mLoginPlatform= ").append(this.loginPlatform.pfStr()).toString());
      Logger.log("YSDK.UserModule", "UserModule init end：" + this.loginPlatform.platformStr());
   }

   @Override
   public void logout() {
      // Clears all four backends, then tells only the LoginManager listeners, synchronously. No
      // handler message is sent and loginPlatform is left unchanged.
      Logger.log("YSDK.UserModule", "logout");
      TokenRecordStore.getInstance().logout();
      LoginRecordStore.getInstance().logout();
      GuestLoginManager.getInstance().logout();
      FreeLoginManager.getInstance().logout();
      UserLoginRet ret = new UserLoginRet();
      ret.setLoginType(3);
      ret.ret = 1;
      ret.flag = 3100;
      ret.msg = "user logout";
      this.dispatchLoginResult(ret);
   }

   @Override
   public void onPauseHook(Activity activity) {
   }

   @Override
   public void handleIntent(Intent intent) {
      Logger.log("YSDK_DOCTOR", "handleIntent");
      if(intent != null && intent.getExtras() != null) {
         Logger.log("YSDK_DOCTOR", intent);
         WakeupRet ret = LoginRecordStore.getInstance().parseIntent(intent);
         if(ret == null) {
            Logger.log("YSDK.UserModule", "qq login handle intent is null");
            ret = TokenRecordStore.getInstance().parseIntent(intent);
         }

         if(ret == null) {
            Logger.logError("YSDK.UserModule", "wx handleIntent ret is null");
            if(this.specialPlatform == null) {
               this.specialPlatform = ePlatform.None;
            }

            Logger.log("YSDK_LOGIN_CORE", "qq wx not handle intent");
            this.loginType = 103004;
         } else {
            Logger.log("YSDK.UserModule", ret.toString());
            this.wakePlatform = ePlatform.getEnum(ret.platform);
            if(this.specialPlatform == null) {
               this.specialPlatform = this.wakePlatform;
            }

            int type;
            // A wakeup flag of 103004 or 103002 is kept; any other flag is replaced by the type
            // computed from the stored records, for example 103001 when both platforms are None.
            if(103004 != ret.flag && 103002 != ret.flag) {
               type = this.computeLoginType();
               ret.flag = type;
            } else {
               type = ret.flag;
            }

            // sendWakeupMessage rewrites ret.flag to 33xx, but loginType takes the unmapped type,
            // which is what onResume compares against 103002.
            this.sendWakeupMessage(ret);
            this.loginType = type;
            Logger.log("YSDK_LOGIN_CORE", MethodNameFormatter.startBuilder("login from special platform ").append(this.wakePlatform.name()).append(" , loginType ").append(this.loginType).toString());
            Logger.log("YSDK.UserModule", "mWakeUpLoginType:" + this.loginType);
         }
      } else {
         Logger.log("YSDK.UserModule", "not start from special platform, local login");
         Logger.log("YSDK_LOGIN_CORE", "local login");
         if(this.specialPlatform == null) {
            this.specialPlatform = ePlatform.None;
         }

         this.loginType = 103004;
      }

   }

   @Override
   public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
      Logger.log("YSDK.UserModule", "queryUserInfo");
      if(platform == ePlatform.QQ) {
         LoginRecordStore.getInstance().queryUserInfo(listener);
      } else if(platform == ePlatform.WX) {
         TokenRecordStore.getInstance().queryUserInfo(listener);
      }

   }

   @Override
   public void setUserListener(UserListener listener) {
      Logger.log("YSDK_DOCTOR", "OK-setUserListener");
      // Stored before tryAutoLogin because that method needs a non-null listener to start the
      // automatic login.
      this.userListener = listener;
      this.tryAutoLogin();
      Logger.log("YSDK.UserModule", MethodNameFormatter.startBuilder("mUserListener = ").append(this.userListener.toString()).toString());
   }

   @Override
   public void notifyLoginAsync(UserLoginRet ret) {
      Logger.log("YSDK.UserModule", MethodNameFormatter.startBuilder("notifyLoginAsync start ").append(ret.toString()).toString());
      Logger.log("YSDK_DOCTOR", "OK-notifyGameLoginAsync");
      com.tencent.ysdk.shell.framework.n.a_2.e();
      UserListener listener = this.userListener;
      if(listener != null) {
         listener.OnLoginNotify(ret);
         Logger.log("YSDK.UserModule", "mUserListener.OnLoginNotify");
      } else {
         try {
            UserNativeListener.onLoginNotify(ret);
            Logger.log("YSDK.UserModule", "UserNativeListener.OnLoginNotify");
         } catch (UnsatisfiedLinkError error) {
            Logger.logError("YSDK_DOCTOR", "ERROR-UserListener not set");
         }
      }

      Logger.log("YSDK.UserModule", "notifyLoginAsync finished");
   }

   @Override
   public UserLoginRet getLoginRecord() {
      UserLoginRet ret;
      if(FreeLoginManager.getInstance().userCloudLoginRecord()) {
         ret = FreeLoginManager.getInstance().getLoginRecord();
         ret.flag = this.mapCloudFlag(ret.flag);
         return ret;
      } else {
         int flag;
         if(this.loginPlatform == ePlatform.QQ) {
            ret = LoginRecordStore.getInstance().getLoginRecord();
            flag = this.mapQqFlag(ret.flag);
         } else if(this.loginPlatform == ePlatform.WX) {
            ret = TokenRecordStore.getInstance().getLoginRecord();
            flag = this.mapWxResultFlag(ret.flag);
         } else if(this.loginPlatform == ePlatform.Guest) {
            ret = GuestLoginManager.getInstance().getLoginRecord();
            flag = this.mapGuestFlag(ret.flag);
         } else {
            Logger.log("YSDK.UserModule", "login platform is null");
            ret = new UserLoginRet();
            ret.ret = 1;
            flag = 3100;
         }

         ret.flag = flag;
         return ret;
      }
   }

   @Override
   public void onResume(Activity activity) {
      Logger.log("YSDK_DOCTOR", MethodNameFormatter.startBuilder("onResume:").append(this.loginType).toString());
      Logger.log("YSDK_LOGIN_CORE", "onResume login type " + this.loginType);
      if(this.loginType == 103002) {
         this.resumeCloudLogin();
      }

      this.loginType = 103004;
   }

   @Override
   public void login(ePlatform platform) {
      if(platform.val() == ePlatform.WX.val() && SdkConfig.isSandbox()) {
         HashMap params = new HashMap<>();
         params.put("packageName", SdkConfig.getPackageName());
         EventReporter.getInstance().report(303, params);
         this.notifyWxNotSupported();
      } else if(platform.val() == ePlatform.QQ.val() && SdkConfig.isSandbox() && !FreeLoginManager.getInstance().isLoginInfoValid(platform.val())) {
         EventReporter.getInstance().report(401, null);
         this.notifySandboxMissing();
      } else if(FreeLoginManager.getInstance().isCloudLaunchInfoValid()) {
         FreeLoginManager.getInstance().login(platform);
      } else if(FreeLoginManager.getInstance().isCloudEnv()) {
         FreeLoginManager.getInstance().cgInnerLogin(platform);
      } else {
         if(platform == ePlatform.QQ) {
            LoginRecordStore.getInstance().login();
            this.loginPlatform = ePlatform.QQ;
         } else if(platform == ePlatform.WX) {
            TokenRecordStore.getInstance().login();
            this.loginPlatform = ePlatform.WX;
         } else if(platform == ePlatform.Guest) {
            GuestLoginManager.getInstance().login();
            this.loginPlatform = ePlatform.Guest;
         } else {
            Logger.log("YSDK.UserModule", "bad platform id");
         }

      }
   }

   @Override
   public boolean loginWithFallback(boolean useLaunchRecord) {
      if(useLaunchRecord) {
         this.resumeCloudLogin();
      } else {
         this.loginWithLocalRecord(false);
      }

      this.loginType = 103004;
      return true;
   }

   // Success flags become 0, retry flags pass through, the rest become 3100 or 2004.
   public int mapWxResultFlag(int flag) {
      if(this.isSuccessFlag(flag)) {
         return 0;
      } else if(this.isRetryFlag(flag)) {
         return flag;
      } else {
         // For example 102003 gives 3100, while an unlisted 5 gives 2004.
         return this.isLoginLimitFlag(flag)?3100:2004;
      }
   }

   /**
    * With valid cloud launch info, setupCGLoginInfo runs before the cloud record login. For Guest
    * only logging happens and no result is posted; with no platform a failure with flag 3100 is
    * posted.
    */
   private void loginWithLocalRecord(boolean isAuto) {
      Logger.logError("YSDK_DOCTOR", "loginWithLocalRecord is auto：" + isAuto);
      boolean cloudLaunchInfoValid = FreeLoginManager.getInstance().isCloudLaunchInfoValid();
      Logger.log("YSDK.UserModule", MethodNameFormatter.startBuilder("loginWithLocalRecord ").append(this.loginPlatform.pfStr()).append(" , cloudLaunchInfoValid= ").append(cloudLaunchInfoValid).toString());
      if(cloudLaunchInfoValid) {
         Logger.log("YSDK.UserModule", "loginWithLocalRecord isCloudLaunchInfoValid true");
         FreeLoginManager.getInstance().setupCGLoginInfo();
         FreeLoginManager.getInstance().loginWithLocalRecord(isAuto);
      } else {
         if(this.loginPlatform == ePlatform.QQ) {
            LoginRecordStore.getInstance().loginWithLocalRecord(isAuto);
         } else if(this.loginPlatform == ePlatform.WX) {
            TokenRecordStore.getInstance().loginWithLocalRecord(isAuto);
         } else if(this.loginPlatform == ePlatform.Guest) {
            Logger.log("YSDK_LOGIN_GUEST", "last login platform guest");
            Logger.log("YSDK_DOCTOR", "loginWithLocalRecord，current login platform is guest");
         } else {
            UserLoginRet ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "loginWithLocalRecord use bad login platform ";
            this.postLoginResult(ret);
         }

      }
   }

   @Override
   public void autoLogin() {
      // The switch defaults to true, so automatic login runs unless the switch is set off.
      if(com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_AUTO_LOGIN_SWITCH", true)) {
         this.loginWithLocalRecord(true);
      } else {
         Logger.log("YSDK.UserModule", "ysdk auto login has been closed!");
      }

   }

   @Override
   public ePlatform getLoginPlatform() {
      return this.loginPlatform;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // The incoming data is logged only when this framework check passes; both forwards below run
      // either way and log their return values.
      if(com.tencent.ysdk.shell.framework.d.m().w()) {
         Logger.log("YSDK_DOCTOR", data);
      }

      Logger.log("YSDK_DOCTOR", "QQLogin onActivityResult:" + LoginRecordStore.getInstance().handleActivityResult(requestCode, resultCode, data));
      Logger.log("YSDK_DOCTOR", "QQLogin onActivityResult:" + FreeLoginManager.getInstance().forwardActivityResult(requestCode, resultCode, data));
   }

   @Override
   public ePlatform getSpecialPlatform() {
      if(this.specialPlatform == null) {
         this.specialPlatform = ePlatform.None;
      }

      return this.specialPlatform;
   }

   @Override
   public void loginWithLocalRecord() {
      this.loginWithLocalRecord(false);
   }

   /**
    * Keeps 0 and 3100 and turns every other value into 3104; for example 1002 becomes 3104.
    */
   private int mapCloudFlag(int flag) {
      switch(flag) {
      case 0:
         return 0;
      case 3100:
         return 3100;
      default:
         return 3104;
      }
   }

   /**
    * Flags that mapWxResultFlag turns into 0.
    */
   private boolean isSuccessFlag(int flag) {
      return flag == 0 || flag == 102001 || flag == 102002;
   }

   /**
    * Flags that mapWxResultFlag turns into 3100 when they are neither success nor retry flags.
    */
   private boolean isLoginLimitFlag(int flag) {
      return flag == 102003 || flag == 3100;
   }

   // Delivers results on the module looper: 1 login, 2 wakeup, 3 relation.
   public class UserMessageHandler extends Handler {
      public UserMessageHandler(Looper looper) {
         super(looper);
      }

      /**
       * Each cast relies on the sender pairing what with its result type; an unknown what is
       * ignored.
       */
      @Override
      public void handleMessage(Message message) {
         switch(message.what) {
         case 1:
            UserLoginRet loginRet = (UserLoginRet)message.obj;
            UserModule.this.notifyLoginAsync(loginRet);
            return;
         case 2:
            WakeupRet wakeupRet = (WakeupRet)message.obj;
            UserModule.this.notifyWakeupAsync(wakeupRet);
            return;
         case 3:
            UserRelationRet relationRet = (UserRelationRet)message.obj;
            UserModule.this.notifyRelationAsync(relationRet);
            return;
         default:
         }
      }
   }

   /**
    * Registered on TokenRecordStore in onInit. Only a mapped flag of 0 makes WX the login platform
    * and passes a new AutoLoginModule to a framework call; any other flag passes the name
    * "YSDKAutoLogin" to another framework call.
    */
   public class WxUserListener implements UserListener {
      @Override
      public void OnLoginNotify(UserLoginRet ret) {
         ret.flag = UserModule.this.mapWxResultFlag(ret.flag);
         if(ret.flag == 0) {
            UserModule.this.loginPlatform = ePlatform.WX;
            com.tencent.ysdk.shell.framework.m.b.a().a(new AutoLoginModule());
         } else {
            com.tencent.ysdk.shell.framework.m.b.a().b("YSDKAutoLogin");
         }

         // The result is queued and sent to the LoginManager listeners before CloudLoginHandler
         // sees it.
         UserModule.this.postLoginResult(ret);
         CloudLoginHandler.getInstance().handleLoginResult(ret);
      }

      @Override
      public void OnRelationNotify(UserRelationRet ret) {
         ret.flag = UserModule.this.mapRelationFlag(ret.flag);
         UserModule.this.sendRelationMessage(ret);
      }

      @Override
      public void OnWakeupNotify(WakeupRet ret) {
         UserModule.this.sendWakeupMessage(ret);
      }
   }

   /**
    * Registered on LoginRecordStore in onInit; it works like the WX listener but maps flags with
    * mapQqFlag and sets QQ as the platform on a mapped flag of 0.
    */
   public class QqUserListener implements UserListener {
      @Override
      public void OnLoginNotify(UserLoginRet ret) {
         ret.flag = UserModule.this.mapQqFlag(ret.flag);
         if(ret.flag == 0) {
            UserModule.this.loginPlatform = ePlatform.QQ;
            com.tencent.ysdk.shell.framework.m.b.a().a(new AutoLoginModule());
         } else {
            com.tencent.ysdk.shell.framework.m.b.a().b("YSDKAutoLogin");
         }

         UserModule.this.postLoginResult(ret);
         CloudLoginHandler.getInstance().handleLoginResult(ret);
      }

      @Override
      public void OnRelationNotify(UserRelationRet ret) {
         ret.flag = UserModule.this.mapRelationFlag(ret.flag);
         UserModule.this.sendRelationMessage(ret);
      }

      @Override
      public void OnWakeupNotify(WakeupRet ret) {
         UserModule.this.sendWakeupMessage(ret);
      }
   }

   /**
    * Registered on FreeLoginManager. It never sets loginPlatform itself, although postLoginResult
    * still sets it from the result's platform, and it passes the name "YSDKAutoLogin" to the
    * framework call whatever the flag.
    */
   public class CloudUserListener implements UserListener {
      @Override
      public void OnLoginNotify(UserLoginRet ret) {
         ret.flag = UserModule.this.mapCloudFlag(ret.flag);
         Logger.log("YSDK_LOGIN", MethodNameFormatter.startBuilder("UserModule#OnLoginNotify>>>flag:").append(ret.flag).toString());
         com.tencent.ysdk.shell.framework.m.b.a().b("YSDKAutoLogin");
         UserModule.this.postLoginResult(ret);
         CloudLoginHandler.getInstance().handleLoginResult(ret);
      }

      @Override
      public void OnRelationNotify(UserRelationRet ret) {
         ret.flag = UserModule.this.mapRelationFlag(ret.flag);
         UserModule.this.sendRelationMessage(ret);
      }

      @Override
      public void OnWakeupNotify(WakeupRet ret) {
         UserModule.this.sendWakeupMessage(ret);
      }
   }

   /**
    * Registered on GuestLoginManager. Only a mapped flag of 0 sets Guest as the platform, the
    * "YSDKAutoLogin" call runs even then, and unlike the other listeners it does not call
    * CloudLoginHandler.
    */
   public class GuestUserListener implements UserListener {
      @Override
      public void OnLoginNotify(UserLoginRet ret) {
         ret.flag = UserModule.this.mapGuestFlag(ret.flag);
         if(ret.flag == 0) {
            UserModule.this.loginPlatform = ePlatform.Guest;
         }

         com.tencent.ysdk.shell.framework.m.b.a().b("YSDKAutoLogin");
         UserModule.this.postLoginResult(ret);
      }

      @Override
      public void OnRelationNotify(UserRelationRet ret) {
         ret.flag = UserModule.this.mapRelationFlag(ret.flag);
         UserModule.this.sendRelationMessage(ret);
      }

      @Override
      public void OnWakeupNotify(WakeupRet ret) {
         UserModule.this.sendWakeupMessage(ret);
      }
   }
}
