/*
 * Screen that asks for the permissions passed in its Intent and closes once none are lacking.
 * onResume checks and requests them. A denial clears isRequireCheck and shows a dialog. The
 * dialog's button sets the flag again and opens this app's settings page, and the next onResume
 * checks again.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.util.PermissionsChecker;

/**
 * 申请缺少的权限，全部授予后关闭
 */
public class PermissionsActivity extends Activity {

    /**
     * Key under which the caller passes a String array of permission names.
     */
    public static final String EXTRA_PERMISSIONS = "com.example.permission.extra_permission";
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * While false, onResume does not ask again, so the request is not repeated while the denial
     * dialog is showing.
     */
    private boolean isRequireCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Closes at once when the extra is missing or every permission is already granted.
        if (permissions == null || !new PermissionsChecker(this).lacksPermissions(permissions)) {
            finish();
        } else if (isRequireCheck) {
            // This Activity method exists from API 23; the answer arrives in
            // onRequestPermissionsResult.
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // One denied entry is enough to show the dialog. An empty result array, as for a cancelled
        // request, falls through to finish.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                isRequireCheck = false;
                showMissingPermissionDialog();
                return;
            }
        }
        finish();
    }

    /**
     * 权限被拒绝：去设置中授予
     */
    private void showMissingPermissionDialog() {
        XiPuDialog.Builder builder = new XiPuDialog.Builder(this);
        builder.setMessage(SOCommonUtil.S(this, "xp_tip_permission_missing"))
                .setCancel(SOCommonUtil.S(this, "xp_confirm"))
                .setCanceable(false);
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isRequireCheck = true;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI points the settings screen at this app's own page.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.create().show();
    }
}
