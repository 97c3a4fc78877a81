/*
 * Plays a video file and converts it with ffmpeg into a format the user picks. The path comes from
 * the "vfname" extra or, failing that, from the intent's data Uri, and the activity finishes at
 * once if neither gives one. Playback runs through the static CustomMideaPlayer instance, which is
 * paused when the format dialog opens, when conversion starts and during phone calls, and
 * destroyed in onDestroy. Convert builds an ffmpeg argument array and hands it to a
 * RenderingModelClass built with this activity, which implements the OnStart, OnError and
 * OnComplete callbacks. OnComplete shows a result dialog, after an interstitial ad if one is
 * loaded, and OnError shows a dialog whose button finishes the activity.
 */
package com.mp3.videoconverter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.mp3.audioconverter.R;
import com.alberen.engin.onImageRenderingNotify;

import java.io.File;
import java.util.regex.Pattern;

public class VideoConverterActivity extends BaseActivity implements onImageRenderingNotify {

    private ImageView imgEquilizer;
    private AnimationDrawable mFrameAnimation;

    int videoDuration=0;
    /**
     * Stays null when onCreate finishes early for lack of a path, or when the system service is
     * unavailable; onDestroy checks it before unregistering.
     */
    TelephonyManager telephonyManager;

    @Override
    protected void onDestroy() {
        // Unregisters the call listener with LISTEN_NONE, but only if onCreate got as far as
        // registering it.
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        // The player is reached through a static getInstance, so the activity releases it
        // explicitly instead of relying on its views being torn down.
        if (CustomMideaPlayer.getInstance() != null)
            CustomMideaPlayer.getInstance().destroyObj();

        super.onDestroy();
    }

    /**
     * Both click listeners capture the source path, so every format choice and every conversion
     * started from this screen refers to the same input file.
     */
    private void init(final String path) {
        actionBar.setTitle(Util.getFileName(path));
        setFormat(Util.getFileExt(path));

        // Both buttons are disabled before the player starts; startVideoPlayer enables them again
        // once the player instance has been requested.
        findViewById(R.id.convert_type).setEnabled(false);
        findViewById(R.id.convert).setEnabled(false);
        startVideoPlayer(path);
        findViewById(R.id.convert_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The source extension is passed so the dialog leaves out the format the file is
                // already in.
                showFormats(Util.getFileExt(path));
                if (CustomMideaPlayer.getInstance() != null)
                    CustomMideaPlayer.getInstance().pause();
            }
        });

        findViewById(R.id.convert).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (CustomMideaPlayer.getInstance() != null)
                    CustomMideaPlayer.getInstance().getMedia().getDuration();

                RenderingModelClass renderingModelClass = new RenderingModelClass(VideoConverterActivity.this);
                // The button label doubles as the ffmpeg output format and the new file's
                // extension, because setFormat writes the chosen format there.
                String fileExt = ((Button) findViewById(R.id.convert_type)).getText().toString().trim();
                // Output path is the save folder plus the source name with its extension removed,
                // plus the chosen format; quoting keeps the dot literal, and "$" strips only a
                // trailing match.
                final String fileName = renderingModelClass.getFolderToSave() + Util.getFileName(path).replaceAll(Pattern.quote("." + Util.getFileExt(path)) + "$", "") + "." + fileExt;
                // For /x/clip.mp4 with mp3 chosen, this overwrites without asking (-y), resamples
                // to 44100 Hz (-ar), 2 channels (-ac), 256k bitrate (-ab), forces format mp3 (-f)
                // and writes <save folder>clip.mp3.
                String cmdstr[] = {"ffmpeg", "-y", "-i", path, "-ar", "44100", "-ac", "2", "-ab", "256k", "-f", fileExt, fileName};

                renderingModelClass.executeCommands(cmdstr);
                if (CustomMideaPlayer.getInstance() != null)
                    CustomMideaPlayer.getInstance().pause();
            }
        });
    }

    /**
     * Turns a content Uri into a file path through its DATA column. When the resolver returns no
     * cursor, the Uri's own path is used instead; an empty cursor or a missing column gives null.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : null;
            cursor.close();
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's init sets the layout, so it must run before any findViewById below.
        init(R.layout.video_converter_layout);

        imgEquilizer = (ImageView) findViewById(R.id.imageView_equilizer);
        imgEquilizer.setBackgroundResource(R.drawable.simple_animation);
        // The animation is read back from the background just set; startVideoPlayer hands it to
        // the player, so this must come before init(path).
        mFrameAnimation = (AnimationDrawable) imgEquilizer.getBackground();

        // The "vfname" extra wins; the data Uri is consulted only when the extra is missing or
        // empty.
        String path = getIntent().getStringExtra("vfname");
        if ((path == null || path.length() == 0) && getIntent().getData() != null)
            path = getRealPathFromURI(getIntent().getData());

        // With no usable path the activity finishes without starting the player or registering the
        // call listener.
        if (path == null || path.length() == 0) {
            finish();
        } else {
            init(path);
            telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

    }

    private void setFormat(final String name) {
        ((Button) findViewById(R.id.convert_type)).setText(name);
    }

    private void startVideoPlayer(String path) {
        // Any earlier player is destroyed before the five-argument getInstance is called with this
        // screen's seek bar, play button, path and animation; its return value is not kept.
        if (CustomMideaPlayer.getInstance() != null)
            CustomMideaPlayer.getInstance().destroyObj();

        CustomMideaPlayer.getInstance(this, (SeekBar) findViewById(R.id.seekbar_player), (ImageView) findViewById(R.id.imgeview_play), path, mFrameAnimation);
        findViewById(R.id.convert_type).setEnabled(true);
        findViewById(R.id.convert).setEnabled(true);
    }

    // Pauses playback when a call rings or is answered
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both pause a playing video; no other state resumes it, so
            // playback stays paused after the call.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (CustomMideaPlayer.getInstance() != null && CustomMideaPlayer.getInstance().getMedia().isPlaying())
                    CustomMideaPlayer.getInstance().pause();
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (CustomMideaPlayer.getInstance() != null && CustomMideaPlayer.getInstance().getMedia().isPlaying())
                    CustomMideaPlayer.getInstance().pause();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Shared between showFormats and its two dialog listeners.
     */
    String pickedFormat;

    /**
     * Lists every conversion format whose entry does not contain the current extension, so the
     * source's own format cannot be picked. "Reset" sets the button back to pickedFormat, which
     * starts out as the source extension and then holds the last item picked.
     */
    private void showFormats(String escapeFormat) {
        pickedFormat = escapeFormat;
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setIcon(R.drawable.icon_small);
        builderSingle.setTitle("Select :-");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        String formats[] = getResources().getStringArray(R.array.convert_list);
        for (String format : formats) {
            // Matching is by substring, so with an extension of "mp4" every entry containing "mp4"
            // is dropped, and an empty extension would drop every entry.
            if (!format.contains(escapeFormat)) {
                arrayAdapter.add(format);
            }
        }
        builderSingle.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setFormat(pickedFormat);
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // pickedFormat is overwritten here, so a later "Reset" in the same dialog restores
                // this pick rather than the source extension.
                pickedFormat = arrayAdapter.getItem(which);
                setFormat(pickedFormat);
            }
        });
        builderSingle.show();
    }

    @Override
    public void OnStart() {
    }

    @Override
    public void OnError(String error) {
        showErrorDialog();
    }

    @Override
    public void OnComplete(final String fileName) {

        // When an ad is ready it is shown first and the result dialog waits for onAdClosed, where
        // createFullScreenAd is called before the dialog appears; otherwise the dialog appears at
        // once.
        if (interstitial.isLoaded()) {
            interstitial.show();
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    createFullScreenAd();
                    showUpdateDialog(fileName);
                }
            });
        } else
            showUpdateDialog(fileName);
    }

    private void showUpdateDialog(final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Util.getFileName(path));
        try {
            // A failure while making the thumbnail is caught, and the dialog is then shown without
            // an icon.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            builder.setIcon(new BitmapDrawable(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String savedText = "File saved into : " + path;
        String nameText = "\nFile Name : " + Util.getFileName(path);
        String extText = "\nFile Ext : " + Util.getFileExt(path);
        String sizeText = "\nFile Size : " + Util.getFileSizeInFormat(Util.getFileSize(path));
        builder.setMessage(savedText + nameText + extText + sizeText);
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Play", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                    intentToPlayVideo.setDataAndType(Uri.parse(path), "video/*");
                    File file = new File(path);

                    String newMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath()));
                    if (newMimeType != null)
                        intentToPlayVideo.setDataAndType(Uri.fromFile(file), newMimeType);
                    startActivity(intentToPlayVideo);
                } catch (Exception e) {
                    // Failures such as no app handling the intent show the exception message; the
                    // dialog is dismissed either way.
                    Toast.makeText(VideoConverterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The dialog's only button dismisses it and then finishes the activity, ending the conversion
     * screen.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage("Error : Sorry, File format is not supported for this file or device");
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
