/*
 * Sets up the menu layout, wires its two buttons to VideoActivity and VideoList, and at once
 * launches PermissionDialogActivity for a result. The request names three permissions, of which
 * the two storage ones are marked major. The dialog's answer comes back through onActivityResult,
 * where a cancelled answer closes the menu.
 */
package com.mp3.videoconverter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mp3.audioconverter.R;

/**
 * The main screen: asks for the permissions, then opens the audio list or the saved files.
 */
public class MenuScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_screen);

        findViewById(R.id.button_audio_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MenuScreenActivity.this, VideoActivity.class));
            }
        });
        findViewById(R.id.button_saved_files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MenuScreenActivity.this, VideoList.class));
            }
        });

        Intent permissionIntent = new Intent(this, PermissionDialogActivity.class);
        permissionIntent.putExtra(PermissionDialogActivity.TAG_PERMISSION, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE});
        // StartTest shows that refusing a major permission makes the dialog answer
        // RESULT_CANCELED, while refusing only phone state still answers RESULT_OK.
        permissionIntent.putExtra(PermissionDialogActivity.TAG_MAJOR_PERMISSION, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        // This runs in onCreate, so the request is made again whenever the activity is recreated.
        startActivityForResult(permissionIntent, PermissionDialogActivity.TAG_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and RESULT_OK, leave the menu showing.
        super.onActivityResult(requestCode, resultCode, data);
        // Without the storage permissions there is nothing to list or convert.
        if (requestCode == PermissionDialogActivity.TAG_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
