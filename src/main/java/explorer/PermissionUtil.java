/*
 * Wraps Android runtime-permission checks and requests and sorts their outcomes into callbacks.
 * Static methods test grants through ContextCompat and request through ActivityCompat, which needs
 * the Context to be an Activity. Instance methods pick a callback: granted goes to
 * onHasPermission, denied with a rationale to show goes to onUserHasAlreadyTurnedDown, and denied
 * without one goes to onUserHasAlreadyTurnedDownAndDontAsk. A request's answer reaches the
 * activity's onRequestPermissionsResult, whose arguments can be passed to
 * onRequestPermissionResult or onRequestMorePermissionsResult.
 */
package explorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkPermission(Context context, String permission, int requestCode) {
        checkPermission(context,permission);
    }


    /**
     * Looks only at the first entry; an empty array, as when a request is cancelled, counts as
     * failure.
     */
    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestMorePermissions(Context context, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }
    public static void requestMorePermissions(Context context, List permissions, int requestCode) {
        requestMorePermissions(context,(String[]) permissions.toArray(new String[permissions.size()]),requestCode);
    }

    /**
     * Returns the permissions not yet granted, in input order; empty when all are held.
     */
    public static List<String> checkMorePermissions(Context context,String[] permissions ) {
        List<String> nopermission = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (!checkPermission(context, permissions[i])) {
                nopermission.add(permissions[i]);
            }
        }
        return nopermission;
    }


    public static void requestPermission(Context context, String permission, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }

    /**
     * Opens this app's system details screen, where the user can change permissions by hand; the
     * new-task flag lets a non-Activity context start it.
     */
    public static void toAppSetting(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        localIntent.setData(uri);
        context.startActivity(localIntent);
    }

    /**
     * Requests the permission when missing, otherwise reports onHasPermission at once; after a
     * request the answer arrives later through the activity, not this callback.
     */
    public void checkAndRequestPermission(Context context, String permission, int requestCode, PermissionRequestSuccessCallBack callBack) {
        if (!checkPermission(context, permission)) {
            requestPermission(context, permission, requestCode);
        } else {
            callBack.onHasPermission();
        }
    }

    public void checkAndRequestPermission(Context context, String permission, int requestCode, PermissionCheckCallBack callBack) {
        if (!checkPermission(context, permission)) {
            requestPermission(context, permission, requestCode);
        } else {
            callBack.onHasPermission();
        }
    }

    /**
     * Only the missing permissions are requested, under one request code.
     */
    public void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode, PermissionCheckCallBack callBack) {
        List<String> nopermission = checkMorePermissions(context, permissions);
        if (nopermission.size() > 0) {
            requestMorePermissions(context, nopermission, requestCode);
        } else {
            callBack.onHasPermission();
        }
    }


    /**
     * True when the system advises showing a rationale, which happens after an earlier denial
     * without "don't ask again"; it is also false before any request, so a permission never asked
     * for lands in the don't-ask branch of callers.
     */
    public boolean judgePermission(Context context, String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
            return true;
        }
        return false;
    }

    public void checkPermission(Context context, String permission, PermissionCheckCallBack callBack) {
        if (checkPermission(context, permission)) {
            callBack.onHasPermission();
        } else {
            if (judgePermission(context, permission)) {
                callBack.onUserHasAlreadyTurnedDown(permission);
            } else {
                callBack.onUserHasAlreadyTurnedDownAndDontAsk(permission);
            }
        }
    }

    public void checkMorePermissions(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> needPermission = PermissionUtil.checkMorePermissions(context, permissions);
        if (needPermission.size() == 0) {
            callBack.onHasPermission();
        } else {
            // Starts true and is cleared if any missing permission still has a rationale; example:
            // one missing permission with a rationale and one without gives
            // onUserHasAlreadyTurnedDown, passed only the missing ones.
            boolean needmore = true;
            for (int i = 0; i < needPermission.size(); i++) {
                if (judgePermission(context, needPermission.get(i))) {
                    needmore = false;
                    break;
                }
            }
            String[] arr = (String[]) needPermission.toArray(new String[needPermission.size()]);
            //至少一个权限需申请 不再提示
            if (needmore) {
                callBack.onUserHasAlreadyTurnedDownAndDontAsk(arr);
            } else {
                callBack.onUserHasAlreadyTurnedDown(arr);
            }
        }
    }

    /**
     * Decides by the first grant result, then by the rationale flag of the single permission.
     */
    public void onRequestPermissionResult(Context context, String permission, int[] grantResults, PermissionCheckCallBack callBack) {
        PermissionUtil permissionUtil = new PermissionUtil();
        if (permissionUtil.isPermissionRequestSuccess(grantResults)) {
            callBack.onHasPermission();
        } else {
            if (judgePermission(context, permission)) {
                callBack.onUserHasAlreadyTurnedDown(permission);
            } else {
                callBack.onUserHasAlreadyTurnedDownAndDontAsk(permission);
            }
        }
    }

    public void onRequestMorePermissionsResult(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> needPermission = PermissionUtil.checkMorePermissions(context, permissions);
        if (needPermission.size() == 0) {
            callBack.onHasPermission();
        } else {
            // Opposite rule to checkMorePermissions: one missing permission without a rationale is
            // enough, so the same pair as there gives onUserHasAlreadyTurnedDownAndDontAsk. The
            // full input array is passed on, granted entries included.
            boolean needmore = false;
            for (int i = 0; i < needPermission.size(); i++) {
                if (!judgePermission(context, needPermission.get(i))) {
                    needmore = true;
                    break;
                }
            }
            //至少一个权限需申请 不再提示
            if (needmore) {
                callBack.onUserHasAlreadyTurnedDownAndDontAsk(permissions);
            } else {
                callBack.onUserHasAlreadyTurnedDown(permissions);
            }
        }
    }

    public interface PermissionRequestSuccessCallBack {
        public void onHasPermission();
    }

    /**
     * Receives the outcome of a check or request; the varargs carry the permissions concerned.
     */
    public interface PermissionCheckCallBack {
        void onHasPermission();

        void ungranted();
        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }
}
