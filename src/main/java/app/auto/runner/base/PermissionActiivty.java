/*
 * Activity that, once created, checks a fixed set of storage and phone-state permissions and
 * requests only the ones still needed. requestMissingPermissions collects them with findUngranted.
 * The system's answer arrives in onRequestPermissionsResult, which calls successPermissions when
 * all were granted; otherwise it calls showMissingPermissionDialog and clears permissionsGranted.
 * Both hooks are empty here, so subclasses override them to react.
 */
package app.auto.runner.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionActiivty extends Activity {
    //需要申请的权限
    public String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Request code matched in onRequestPermissionsResult; results for other codes are ignored.
     */
    public static final int REQUEST_CODE = 0;
    /**
     * Starts true and becomes false only after a refused request; nothing sets it back.
     */
    public boolean permissionsGranted = true;
    public int retryCount = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If nothing is missing, no request is made and successPermissions is called directly.
        requestMissingPermissions(permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsStr, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // An empty grantResults array (cancelled request) counts as not granted.
            if (grantResults.length == 0 || !allGranted(grantResults)) {
                showMissingPermissionDialog();
                permissionsGranted = false;
            } else
                successPermissions();
        }
    }

    private void requestMissingPermissions(String... mPermissions) {
       // The array passed to the system is built only from the entries still missing.
       List<String> missPermissions=  findUngranted(mPermissions);
         if(missPermissions!=null &&missPermissions.size()>0)
        ActivityCompat.requestPermissions(this,missPermissions.toArray(new String[missPermissions.size()]),REQUEST_CODE);
         else
            successPermissions();
    }

    public void showMissingPermissionDialog() {
    }

    public void successPermissions() {
    }

    /**
     * Opens the system details screen for this app's package, where the user can change
     * permissions by hand.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 找到未授权和没禁止的权限
     */
    private List<String> findUngranted(String[] permissionsStr){
        List<String> missPermissions = new ArrayList<>();
        for(String per:permissionsStr) {
            // A permission is requested again if it is not granted, or if the system says a
            // rationale should be shown because it was refused before without being permanently
            // blocked.
            if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED  || ActivityCompat.shouldShowRequestPermissionRationale(this,per))
                missPermissions.add(per);
        }
        return missPermissions;
    }
}
