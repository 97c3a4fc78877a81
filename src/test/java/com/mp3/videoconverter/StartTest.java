/*
 * Follows the start of the app. The manifest's launch intent must open SplashScreen, which ignores
 * Back, starts MenuScreenActivity between 1400 and 1600 ms later, then finishes. The menu test
 * checks the permission request the menu sends, its buttons, and that a cancelled answer closes
 * it. The last test runs PermissionDialogActivity under three permission states.
 */
package com.mp3.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The app's start: launcher, splash, menu and the permission request. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @SuppressWarnings("unchecked")
    @Test
    public void launcherOpensSplashThenMenu() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mp3.audioconverter");
        // The launcher class is loaded by name from the manifest's intent, so the test follows
        // whatever activity the manifest names.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(splash instanceof SplashScreen);

        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        // Idling the main looper advances its clock: nothing has started at 1400 ms, and the menu
        // has started by 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MenuScreenActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void menuAsksForPermissionsAndOpensItsScreens() {
        MenuScreenActivity menu = Robolectric.buildActivity(MenuScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(PermissionDialogActivity.TAG_REQUEST_CODE, request.requestCode);
        // The request holds three permissions in all, with read storage first among the major
        // ones.
        assertEquals(3, request.intent.getStringArrayExtra(PermissionDialogActivity.TAG_PERMISSION).length);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                request.intent.getStringArrayExtra(PermissionDialogActivity.TAG_MAJOR_PERMISSION)[0]);

        menu.findViewById(com.mp3.audioconverter.R.id.button_audio_list).performClick();
        assertEquals(VideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(com.mp3.audioconverter.R.id.button_saved_files).performClick();
        assertEquals(VideoList.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Answering the request with RESULT_CANCELED makes onActivityResult finish the menu.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(menu.isFinishing());
    }

    /**
     * These sets are narrower than the menu's, so phone state is the one non-major permission
     * here.
     */
    private static final String[] ALL = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private static final String[] MAJOR = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static ActivityController<PermissionDialogActivity> permissionDialog() {
        Intent intent = new Intent().putExtra(PermissionDialogActivity.TAG_PERMISSION, ALL)
                .putExtra(PermissionDialogActivity.TAG_MAJOR_PERMISSION, MAJOR);
        return Robolectric.buildActivity(PermissionDialogActivity.class, intent).setup();
    }

    @Test
    public void permissionDialogResults() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // With everything granted, no request is made and the result is RESULT_OK straight away.
        shadowOf(app).grantPermissions(ALL);
        PermissionDialogActivity granted = permissionDialog().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());

        // Permission states carry over between the three dialogs. Now phone state is missing, and
        // it is the first permission requested.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionDialogActivity optional = permissionDialog().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(optional).getLastRequestedPermission().requestedPermissions[0]);
        // Refusing that non-major permission still gives RESULT_OK.
        optional.onRequestPermissionsResult(shadowOf(optional).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Activity.RESULT_OK, shadowOf(optional).getResultCode());

        // With read storage refused too, the major set fails, so the dialog answers
        // RESULT_CANCELED and finishes.
        shadowOf(app).denyPermissions(ALL);
        PermissionDialogActivity major = permissionDialog().get();
        major.onRequestPermissionsResult(shadowOf(major).getLastRequestedPermission().requestCode,
                ALL, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(major).getResultCode());
        assertTrue(major.isFinishing());
    }
}
