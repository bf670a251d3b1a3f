/*
 * Plays short feedback sounds for game events and, for wrong answers, a vibration. Each play
 * method rereads the "sound" preference through SharePrefer on every call, so a settings change
 * applies to the next sound without rebuilding this object. When that preference is "1", a fresh
 * MediaPlayer is created and started, and its own completion listener releases it. Callers should
 * invoke onDestroy when finished, which releases any player still held in the fields.
 */
package com.belralix.braingames.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.belralix.braingames.R;
import com.belralix.braingames.util.SharePrefer;

public class BeginSound {
    MediaPlayer mediaPlayerBaby;
    MediaPlayer mediaPlayerTrue;
    MediaPlayer mediaPlayerFalse;
    MediaPlayer mediaPlayerSmile;

    MediaPlayer mediaTimeUp;
    MediaPlayer newQuest;
    SharePrefer sharePrefer;
    /**
     * Overwritten at the start of each play call, so its initial "1" is replaced before it is ever
     * compared.
     */
    String isSound = "1";
    Vibrator vibrator;
    Context context;

    /**
     * Only stores the context and builds the preferences helper; players are created on demand by
     * the play methods.
     */
    public BeginSound(Context baseContext) {
        this.context = baseContext;
        this.sharePrefer = new SharePrefer(context);
    }

    public void playTimeUp() {
        isSound = sharePrefer.restoringPreferencesStr("sound", "sound", "1");
        if (isSound.equals("1")) {
            mediaTimeUp = MediaPlayer.create(context, R.raw.timeup);
            // A new player is made on every call, so overlapping calls each play, while the field
            // keeps only the most recent one.
            mediaTimeUp.start();
            mediaTimeUp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
        }
    }

    public void playNew() {
        isSound = sharePrefer.restoringPreferencesStr("sound", "sound", "1");
        if (isSound.equals("1")) {
            newQuest = MediaPlayer.create(context, R.raw.magic);
            newQuest.start();
            newQuest.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
        }
    }

    public void playTrue() {
        // Exceptions from reading the preference or creating or starting the player are printed
        // rather than thrown, so a failed sound does not interrupt the caller.
        try {
            isSound = sharePrefer.restoringPreferencesStr("sound", "sound", "1");
            if (isSound.equals("1")) {
                mediaPlayerTrue = MediaPlayer.create(context, R.raw.dungrui);
                mediaPlayerTrue.start();
                mediaPlayerTrue.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playFalse() {
        isSound = sharePrefer.restoringPreferencesStr("sound", "sound", "1");
        if (isSound.equals("1")) {
            mediaPlayerFalse = MediaPlayer.create(context, R.raw.sairui);
            mediaPlayerFalse.start();
            mediaPlayerFalse.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
        }
        // The Vibrator is fetched once and then cached; this runs whether or not sound is enabled.
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Vibration is opt-in: the "vibrate" preference defaults to "0", and only "1" triggers a
        // 300 ms buzz.
        if (sharePrefer.restoringPreferencesStr("vibrate", "vibrate",
                "0").equals("1")) {
            vibrator.vibrate(300);
        }

    }

    public void playWin() {
        isSound = sharePrefer.restoringPreferencesStr("sound", "sound", "1");
        if (isSound.equals("1")) {
            mediaPlayerBaby = MediaPlayer.create(context, R.raw.dung);
            mediaPlayerBaby.start();
            mediaPlayerBaby.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
        }

    }

    /**
     * Releases whichever of these four player fields have been set, skipping those still null.
     */
    public void onDestroy() {
        if (mediaPlayerBaby != null) {
            mediaPlayerBaby.release();
        }
        if (mediaPlayerTrue != null) {
            mediaPlayerTrue.release();
        }


        if (mediaPlayerFalse != null) {
            mediaPlayerFalse.release();
        }
        if (mediaPlayerSmile != null) {
            mediaPlayerSmile.release();
        }
    }


}
