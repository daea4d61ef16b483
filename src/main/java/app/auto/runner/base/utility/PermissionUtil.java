/*
 * Wraps runtime permission checks and requests around ContextCompat and ActivityCompat. The
 * checkAndRequest methods report through a callback when everything is already granted. Otherwise
 * they start a request whose answer arrives in the Activity, which should then call
 * onRequestPermissionResult or onRequestMorePermissionsResult to classify it. Denials are split by
 * shouldShowRequestPermissionRationale into plain refusals and "don't ask again".
 */
package app.auto.runner.base.utility;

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
    public static void checkPermission(Context context,String permission,int requestCode){
        checkPermission(context, permission);
    }
    /**
     * 判断多个权限是否被授权了
     *
     * @param mContext
     * @param permissions
     * @return
     */
    public static List<String> checkMorePermissions(Context mContext,String[] permissions){
        // Returns the permissions not yet granted, in input order. An empty list means all were
        // granted.
        List<String> requetstPermissions=new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if(!checkPermission(mContext, permissions[i])){
                requetstPermissions.add(permissions[i]);
            }
        }
        return requetstPermissions;
    }
    public static boolean checkPermission(Context mContext,String permission){
        if(ContextCompat.checkSelfPermission(mContext, permission)!=PackageManager.PERMISSION_GRANTED){
            return false;
        }else{
            return true;
        }
    }
    public static void requestMorePermissions(Context mContext,List permissions,int requestCode){
        // The raw list must hold only Strings, or toArray throws ArrayStoreException.
        String[] requestPermissions= (String[]) permissions.toArray(new String[permissions.size()]);
        requestMorePermissions(mContext, requestPermissions,requestCode);
    }
    public static void requestMorePermissions(Context mContext,String[] permissions,int requestCode){
        // The context must be an Activity. The result is delivered to that Activity's
        // onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions((Activity)mContext, permissions, requestCode);
    }
    public static void requestPermission(Context mContext,String permission,int requestCode){
        ActivityCompat.requestPermissions((Activity)mContext, new String[]{permission}, requestCode);
    }
    /**
     * Only the first entry is read. An empty array, which the system sends when a request is
     * cancelled, counts as failure.
     */
    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        boolean success=false;
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            success=true;
        }else{
            success=false;
        }
        return success;
    }
    /**
     * When something is missing, no callback fires here. The outcome comes later, through
     * onRequestMorePermissionsResult.
     */
    public void checkAndRequestMorePermissions(Context mContext,String[] permissions,int requestCode,PermissionCheckCallBack callBack){
        List<String> unpermissed=checkMorePermissions(mContext, permissions);
        if(unpermissed.size()!=0){
            requestMorePermissions(mContext, unpermissed, requestCode);
        }else{
            callBack.onHasPermission();
        }
    }
    public void checkAndRequestPermission(Context mContext,String permission,int requestCode,PermissionCheckCallBack callBack){
        if(!checkPermission(mContext, permission)){
            requestPermission(mContext, permission, requestCode);
        }else{
            callBack.onHasPermission();
        }
    }
    /**
     * Re-checks every permission after a request. If even one missing permission has no rationale,
     * the whole result is reported as don't-ask, and the full input array is passed rather than
     * just the missing ones.
     */
    public void onRequestMorePermissionsResult(Context mContext,String[] permissions,PermissionCheckCallBack callBack){
        List<String> lacks=checkMorePermissions(mContext, permissions);
        if(lacks.size()!=0){
            boolean hasDontNotAsk=false;
            for (int i = 0; i < lacks.size(); i++) {
                if(!judgePermission(mContext, lacks.get(i))){
                    hasDontNotAsk=true;
                    break;
                }
            }
            if(hasDontNotAsk){
                callBack.onUserHasAlreadyTurnedDownAndDontAsk(permissions);
            }else{
                callBack.onUserHasAlreadyTurnedDown(permissions);
            }
        }else{
            callBack.onHasPermission();
        }
    }
    public void onRequestPermissionResult(Context mContext,String permission,int[] grantResults,PermissionCheckCallBack callBack){
        PermissionUtil permissionUtil=new PermissionUtil();
        if(permissionUtil.isPermissionRequestSuccess(grantResults)){
            callBack.onHasPermission();
        }else{
            // After a denial, a true rationale means the user refused but can be asked again.
            // False means further requests will not show a dialog.
            if(judgePermission(mContext, permission)){
                callBack.onUserHasAlreadyTurnedDown(permission);
            }else{
                callBack.onUserHasAlreadyTurnedDownAndDontAsk(permission);
            }
        }
    }
    /**
     * shouldShowRequestPermissionRationale is true only after an earlier denial without "don't ask
     * again". It is false both before the first request and after "don't ask again", so those two
     * cases look the same here.
     */
    public boolean judgePermission(Context mContext,String permission){
        if(ActivityCompat.shouldShowRequestPermissionRationale((Activity)mContext,permission)){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Does not request anything. A permission that was never asked for has no rationale yet, so it
     * is reported as don't-ask.
     */
    public void checkPermission(Context mContext,String permission,PermissionCheckCallBack callBack){
        if(checkPermission(mContext, permission)){
            callBack.onHasPermission();
        }else{
            if(judgePermission(mContext, permission)){
                callBack.onUserHasAlreadyTurnedDown(permission);
            }else{
                callBack.onUserHasAlreadyTurnedDownAndDontAsk(permission);
            }
        }
    }
    public void checkAndRequestPermission(Context mContext,String permission,int requestCode,PermissionRequestSuccessCallBack callBack){
        if(checkPermission(mContext, permission)){
            callBack.onHasPermission();
        }else{
            requestPermission(mContext, permission, requestCode);
        }
    }
    /**
     * Uses the opposite rule to onRequestMorePermissionsResult. It reports don't-ask only when
     * every missing permission lacks a rationale, and passes only the missing ones.
     */
    public void checkMorePermissions(Context mContext,String[] permissions,PermissionCheckCallBack callBack){
        List<String> lacks=checkMorePermissions(mContext, permissions);
        if(lacks.size()!=0){
            boolean hasDontNotAsk=true;
            for (int i = 0; i < lacks.size(); i++) {
                if(judgePermission(mContext, lacks.get(i))){
                    hasDontNotAsk=false;
                    break;
                }
            }
            String[] permissionArray= (String[]) lacks.toArray(new String[lacks.size()]);
            if(hasDontNotAsk){
                callBack.onUserHasAlreadyTurnedDownAndDontAsk(permissionArray);
            }else{
                callBack.onUserHasAlreadyTurnedDown(permissionArray);
            }
        }else{
            callBack.onHasPermission();
        }
    }
    /**
     * The varargs carry the permission names being reported.
     */
    public interface PermissionCheckCallBack{
        void onHasPermission();
        void ungranted();
        void onUserHasAlreadyTurnedDown(String... permissions);
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permissions);
    }

    public interface PermissionRequestSuccessCallBack{
        void onHasPermission();
    }

    /**
     * Opens the system details screen for this app's own package. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it.
     */
    public static void toAppSetting(Context mContext) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        localIntent.setData(uri);
        mContext.startActivity(localIntent);
    }
}
