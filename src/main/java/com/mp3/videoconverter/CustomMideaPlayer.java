/*
 * Streams one audio URL with MediaPlayer and ties playback to a play/pause image, an optional seek
 * bar and an optional frame animation. The argument form of getInstance releases any previous
 * player before building a new one, so the static field holds at most one instance. The
 * constructor shows a cancelable loading dialog and prepares the player asynchronously. Once the
 * media is prepared, playback starts, a handler re-posts a runnable every 300 ms to move the seek
 * bar, and buffering updates set the secondary progress. Completion, an error, or cancelling the
 * dialog all call destroyObj, which releases the player and clears the static instance.
 */
package com.mp3.videoconverter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

public class CustomMideaPlayer {
    Context mContext = null;
    MediaPlayer mPlayer;
    SeekBar mSeekBar;
    AnimationDrawable mFrameAnimation;
    ImageView mPlayPause;
    String mMusicUrl;
    Handler handler = new Handler();
    ProgressDialog progressDialog;
    /**
     * Set by the argument form of getInstance and cleared by destroyObj, so the no-argument
     * getInstance can return null.
     */
    private static CustomMideaPlayer mCustomMideaPlayer = null;

    public static CustomMideaPlayer getInstance(Context context, SeekBar mSeekBar, ImageView mPlayPause,
                                                String mMusicUrl, AnimationDrawable mFrameAnimation) {
        if (mCustomMideaPlayer != null) {
            mCustomMideaPlayer.destroyObj();
        }
        mCustomMideaPlayer = new CustomMideaPlayer(context, mSeekBar, mPlayPause, mMusicUrl, mFrameAnimation);
        return mCustomMideaPlayer;
    }

    public static CustomMideaPlayer getInstance() {
        return mCustomMideaPlayer;
    }

    public MediaPlayer getMedia() {
        return mPlayer;
    }

    /**
     * Unlike playPause, this calls mFrameAnimation.stop without a null check, so it needs a
     * non-null animation; it does nothing unless the player is playing.
     */
    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            if (handler != null) handler.removeCallbacks(mRunnable);
            mFrameAnimation.stop();
            mPlayer.pause();
            mPlayPause.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    private CustomMideaPlayer(Context context, SeekBar mSeekBar, ImageView mPlayPause,
                              String mMusicUrl, AnimationDrawable mFrameAnimation) {
        // The seek bar starts at zero and disabled, and it is enabled only once the media is
        // prepared.
        if (mSeekBar != null) {
            this.mSeekBar = mSeekBar;
            this.mSeekBar.setProgress(0);
            this.mSeekBar.setSecondaryProgress(0);
            this.mSeekBar.setEnabled(false);
        }

        this.mFrameAnimation = mFrameAnimation;
        mContext = context;
        this.mPlayPause = mPlayPause;
        this.mMusicUrl = mMusicUrl;
        try {
            // Errors in setting the data source are printed and end the loading dialog, so the
            // instance can exist with no usable player; destroyObj releases it.
            startPlayer(context);
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    /**
     * Repeated calls skip the release because mPlayer is set to null. The prepared and buffering
     * listeners are detached before stop and release.
     */
    public void destroyObj() {
        if (mPlayer != null) {
            mPlayer.setOnPreparedListener(null);
            mPlayer.setOnBufferingUpdateListener(null);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (handler != null) handler.removeCallbacks(mRunnable);
        if (mFrameAnimation != null) mFrameAnimation.stop();
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
        }
        // mPlayPause is used without a null check, so every instance needs a play/pause view.
        mPlayPause.setImageResource(android.R.drawable.ic_media_play);
        // After completion, an error or a cancel, getInstance() returns null.
        mCustomMideaPlayer = null;
    }

    private void startPlayer(Context context) throws Exception {
        // Because the dialog is cancelable, backing out of it tears the player down through
        // destroyObj, possibly while preparation is still running.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                destroyObj();
            }
        });
        progressDialog.setMessage("Fetching data...");
        progressDialog.show();
        mPlayer = new MediaPlayer();
        mPlayer.setDataSource(mMusicUrl);

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();
                onprepareMediaCompleted();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                destroyObj();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                destroyObj();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return false;
            }
        });
        // Returns at once; playback begins in onPrepared, which also dismisses the dialog.
        mPlayer.prepareAsync();
    }

    private void onprepareMediaCompleted() {
        mPlayer.start();
        if (mFrameAnimation != null)
            mFrameAnimation.start();
        if (mSeekBar != null)
            mSeekBar.setEnabled(true);
        mPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        updateProgress();
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mSeekBar != null) {
                    mSeekBar.setSecondaryProgress(percent);
                }
            }
        });

        /*
         * when user start slide it.
         */

        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mPlayer != null) {
                        // Progress is a 0 to 100 percentage scaled by the duration: at 40 on a
                        // 200000 ms track this seeks to 200000 * 40 / 100 = 80000 ms.
                        mPlayer.seekTo(mPlayer.getDuration() * seekBar.getProgress() / 100);
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        }
        // This class attaches the click handler only after preparation, so taps during loading do
        // not reach playPause.
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPause();
            }
        });
    }

    /**
     * Toggles on the player's own isPlaying state and does nothing once destroyObj has cleared
     * mPlayer.
     */
    public void playPause() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                if (handler != null) {
                    handler.removeCallbacks(mRunnable);
                }
                if (mFrameAnimation != null) {
                    mFrameAnimation.stop();
                }
                mPlayer.pause();
                mPlayPause.setImageResource(android.R.drawable.ic_media_play);
            } else {
                if (mFrameAnimation != null) {
                    mFrameAnimation.start();
                }
                // Resuming restarts the 300 ms progress loop that pausing removed.
                updateProgress();
                mPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                mPlayer.start();
            }
        }
    }

    /**
     * Re-posts itself through updateProgress after each tick, so it keeps running until
     * removeCallbacks in pause, playPause or destroyObj. At 30000 ms of a 120000 ms track it sets
     * progress to 30000 * 100 / 120000 = 25.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSeekBar != null) {
                mSeekBar.setProgress((mPlayer.getCurrentPosition() * 100) / mPlayer.getDuration());
            }
            updateProgress();
        }

    };

    private void updateProgress() {
        // Schedules one tick 300 ms ahead on the handler, which is bound to the looper of the
        // thread that created this object.
        handler.postDelayed(mRunnable, 300);
    }
}
