/*
 * Background music service in which each start toggles one static MediaPlayer between playing and
 * stopped. A start while the player is playing resets it. A start while it is idle loads the file
 * at Settings.getSongPath, or the bundled music.ogg asset if that file is missing, and plays it
 * once without looping. Starts without the "app" extra also set FlagGame.soundEnabled to the
 * opposite of the music state. Destroying the service stops and releases the player.
 */
package com.pelrolix.brazil_free;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import i1.FlagGame;

import java.io.File;

public class BGService extends Service {
    /**
     * Static, so the activity can ask isPlaying without binding; it is null before onCreate and
     * after onDestroy.
     */
    static MediaPlayer player;
    /**
     * Set when playback ends or after a stop-by-reset, so the next start resets the player before
     * setDataSource, which needs the idle state.
     */
    boolean completed = false;
    /**
     * Records whether the latest start carried the "app" extra; onDestroy reads it to decide
     * whether to restore soundEnabled.
     */
    boolean fromApp = false;
    public static boolean isPlaying()
    {
        // Any exception from the player, such as an illegal state, is reported as not playing.
        try {
            if (player != null)
                return player.isPlaying();
        } catch (Exception e) {}
        return false;
    }
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        player = new MediaPlayer();
        player.setLooping(false);

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
             @Override
             public void onCompletion(MediaPlayer mp) {
                 completed = true;
             }
        });

    }

    @Override
    public void onDestroy() {
        // A playing player is stopped first; any player is released.
        if(player != null && player.isPlaying()) {
            player.stop();

            if(!fromApp)
               FlagGame.soundEnabled = true;
        }
        if(player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {

        fromApp = intent.hasExtra("app");
        if(player == null)
            return;
        String songName=Settings.getSongPath(this);
        Settings.log("Song Name onStart: " + songName);
        // Already playing: reset halts playback and returns the player to idle, so this start
        // works as a stop.
        if(player.isPlaying()) {
            player.reset();
            if(!fromApp)
                FlagGame.soundEnabled = true;
            Settings.log("audio player paused and reset to start");
            completed = true;
        } else {
            try {
                // A freshly created player is already idle and is not reset; one that played or
                // was stopped this way must be reset first.
                if(completed) {
                    try {
                        player.reset();
                     } catch (Exception e) {}
                }
                if(new File(songName).exists()) {
                    player.setDataSource(songName);
                    player.prepare();
                    player.start();
                } else {
                    AssetFileDescriptor afd = getApplicationContext().getAssets().openFd("music.ogg");
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    player.prepare();
                    player.start();
                }
                completed = false;
            } catch (Exception e) {
                Settings.log("audio player exp:" + e.toString());
            }
            // Runs even if loading or playback threw above.
            if(!fromApp)
                FlagGame.soundEnabled = false;
        }

    }

}
