/*
 * Short-lived activity that requests runtime permissions and then finishes with RESULT_OK or
 * RESULT_CANCELED. Callers pass the permissions to ask for in the TAG_PERMISSION extra and the
 * ones that must end up granted in TAG_MAJOR_PERMISSION. Below Android 6.0 it finishes with
 * RESULT_OK at once. Only permissions not yet granted are requested, and a denial cancels only
 * when a major permission is still not granted.
 */
package com.mp3.videoconverter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionDialogActivity extends Activity {
    public static final String TAG_PERMISSION = "permission_needed";
    public static final String TAG_MAJOR_PERMISSION = "permission_major";
    /**
     * Public code for the launcher's request; requestPermissions uses REQUEST_CODE_ASK_PERMISSIONS
     * instead.
     */
    public static final int TAG_REQUEST_CODE = 1122;
    String[] mPermissions = new String[]{};
    String[] mMajorPermissions = new String[]{};
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissionDialog();
    }

    private void requestPermissionDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startWithPermissions();
        } else {
            // The needed list is iterated directly, so that extra must be present; the major list
            // is read only after a denial.
            mPermissions = getIntent().getStringArrayExtra(TAG_PERMISSION);
            mMajorPermissions = getIntent().getStringArrayExtra(TAG_MAJOR_PERMISSION);
            ArrayList<String> missingPermissions = new ArrayList<>();
            for (String permission : mPermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
            if (missingPermissions.size() > 0) {
                requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                startWithPermissions();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Example: needed is {A, B} and major is {A}. If B is denied and A granted, the
                // inner loop finds A granted and the activity still finishes with RESULT_OK.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        for (String permission : mMajorPermissions) {
                            // Checks the current grant state rather than grantResults, so a major
                            // permission granted earlier, and therefore not requested now, counts
                            // as granted.
                            if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                                setResult(RESULT_CANCELED);
                                finish();
                                return;
                            }
                        }
                    }
                }
                startWithPermissions();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void startWithPermissions() {
        setResult(RESULT_OK);
        finish();
    }
}
