/*
 * Plays the alarm sound on the alarm stream. play saves the system alarm volume, raises it to the
 * maximum, tries the user's ringtone and falls back to a bundled sound, and can ramp the player's
 * own volume up over time. stop cancels the ramp, restores the saved volume and releases the
 * player. The player is created in the constructor and set to null in stop, so one instance plays
 * only once.
 */
package com.velrara.shiftschedule.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velrara.shiftschedule.R;

import lombok.SneakyThrows;

public class AlarmPlayer {
    MediaPlayer mMediaPlayer;
    float mVolume;

    Handler mHandler;
    AudioManager mManager;

    private float maxVolumeLevel = 1.0f;
    private int mSavedVolumeLevel;

    private Context context;
    private SharedPreferences pref;

    /**
     * Each run adds 0.001, up to maxVolumeLevel, and posts itself again 100 ms later until stop
     * removes it. From 0.005 up to a cap of 1.0 takes about 995 runs, roughly 100 seconds after
     * the 3 second start delay.
     */
    Runnable mIncreaseVolume = new Runnable() {
        @Override
        public void run() {
            // increase volume
            mVolume += 0.001;
            if (mVolume > maxVolumeLevel) {
                mVolume = maxVolumeLevel;
            }
            mMediaPlayer.setVolume(mVolume, mVolume);
            mHandler.postDelayed(mIncreaseVolume, 100);
        }
    };

    public AlarmPlayer(Context context) {
        mMediaPlayer = new MediaPlayer();
        mHandler = new Handler();

        // system audio manager, used to control the alarm stream volume
        mManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        this.context = context;
        pref = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public void play() {
        if (mMediaPlayer.isPlaying()) {
            return;
        }

        // volume_level is read in tenths: the default 10 gives 1.0 and 5 gives 0.5. This limits
        // the player volume, while the stream itself goes to its maximum.
        maxVolumeLevel = (float)pref.getInt("volume_level", 10) / 10;
        Log.d("AlarmPlayer", "user max volume level: " + maxVolumeLevel);

        // Saved so that stop can put the alarm stream volume back.
        mSavedVolumeLevel = mManager.getStreamVolume(AudioManager.STREAM_ALARM);

        Log.d("AlarmPlayer", "max volume level: " + mManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        Log.d("AlarmPlayer", "current volume level before: " + mSavedVolumeLevel);

        // update volume to max
        mManager.setStreamVolume(AudioManager.STREAM_ALARM, mManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);

        Log.d("AlarmPlayer", "current volume level after: " + mManager.getStreamVolume(AudioManager.STREAM_ALARM));

        // Set smooth increasing of volume
        final boolean doIncrease = pref.getBoolean("smooth_volume_increasing", false);

        // With ramping the volume starts almost silent; without it the sound starts at the cap.
        if (doIncrease) {
            mVolume = 0.005f;
        } else {
            mVolume = maxVolumeLevel;
        }


        try
        {
            Uri ringtoneUri = getRingtoneUri();
            mMediaPlayer.setDataSource(context, ringtoneUri);
            startPlayer();
        }
        catch ( Exception e )
        {
            try
            {
                // The player must be reset after a failed setDataSource or start before a new
                // source can be set.
                mMediaPlayer.reset();
                // Use default sound if previous failed
                AssetFileDescriptor is = context.getResources().openRawResourceFd(R.raw.alarmsound);

                if (is != null) {
                    mMediaPlayer.setDataSource(is.getFileDescriptor(), is.getStartOffset(), is.getLength());
                    is.close();
                }

                startPlayer();
            }
            catch ( Exception ex )
            {
                // If the bundled sound also fails, the error is only logged and no sound plays.
                ex.printStackTrace();
            }
        }

        Log.d("AlarmPlayer", "Starting play...");
    }

    @SneakyThrows
    private void startPlayer() {
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mMediaPlayer.prepare();
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
        mMediaPlayer.setVolume(mVolume, mVolume);
        mHandler.postDelayed(mIncreaseVolume, 3000);
    }

    /**
     * Without an alarm_ringtone preference, the system default alarm sound is used.
     */
    private Uri getRingtoneUri() {
        String ringtoneUriStr = pref.getString("alarm_ringtone", null);
        Uri ringtoneUri;

        if (ringtoneUriStr == null) {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        } else {
            ringtoneUri = Uri.parse(ringtoneUriStr);
        }
        return ringtoneUri;
    }

    /**
     * The pending ramp runs are removed first so the runnable cannot touch the released player.
     */
    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mIncreaseVolume);
        }

        if (mManager != null) {
            mManager.setStreamVolume(AudioManager.STREAM_ALARM, mSavedVolumeLevel, 0);
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;

            Log.d("AlarmPlayer" , "Playing stopped");
        }

    }
}
