/*
 * Robolectric tests of the two services. BGService plays the song file or else the asset, and a
 * second start stops it; started without the "app" extra it mutes the game until destroyed.
 * BOService keeps a single MediaRecorder across starts and releases it on destroy. Before each
 * test the game's sound flag is reset and every setting is reloaded, since both are statics that
 * outlive a test.
 */
package com.pelrolix.brazil_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import i1.FlagGame;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The "app" extra marks a start from the app; the plain intent in the second test is the start
     * from elsewhere.
     */
    private final Intent fromApp = new Intent().putExtra("app", true);
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the file Settings reads its values from.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("alwp_flag3d.450", Context.MODE_PRIVATE);

    @Before
    public void reset() {
        FlagGame.soundEnabled = true;
        Settings.loadPreferences(prefs, app, null);
    }

    @Test
    public void musicPlaysTheSongFileElseTheAssetAndASecondStartStopsIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<BGService> service = Robolectric.buildService(BGService.class, fromApp).create().startCommand(0, 1);
        assertTrue(BGService.isPlaying());
        // With songPath empty the source is the asset, and it is kept to show later that the song
        // file was used instead.
        DataSource asset = shadowOf(BGService.player).getDataSource();
        // A second start command on the running service stops the music.
        service.startCommand(0, 2);
        assertFalse(BGService.isPlaying());
        service.destroy();

        File song = new File(app.getFilesDir(), "song.ogg");
        song.createNewFile();
        prefs.edit().putString("songPath", song.getPath()).commit();
        // songPath now names an existing empty file, and reloading that key alone lets BGService
        // see the new path.
        Settings.loadPreferences(prefs, app, "songPath");
        // The catch-all provider is dropped, so only the song file has media info and playing
        // proves that file was opened.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        service = Robolectric.buildService(BGService.class, fromApp).create().startCommand(0, 1);
        assertTrue(BGService.isPlaying());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(BGService.player).getDataSource());
        assertNotEquals(asset, shadowOf(BGService.player).getDataSource());
        service.destroy();
        // Destroy must release the player and null the static; a start with the "app" extra never
        // turns the game's sound off.
        assertNull(BGService.player);
        assertTrue(FlagGame.soundEnabled);
    }

    @Test
    public void musicStartedOutsideTheAppMutesTheGameUntilItStops() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // FlagGame.handleTouch plays its sound only while soundEnabled is true, so the game stays
        // silent while this music runs.
        ServiceController<BGService> service = Robolectric.buildService(BGService.class, new Intent()).create().startCommand(0, 1);
        assertFalse(FlagGame.soundEnabled);
        service.destroy();
        assertTrue(FlagGame.soundEnabled);
    }

    @Test
    public void recorderStartsOnceAndIsReleased() throws Exception {
        // recorder is a private static of BOService, so get(null) reads it by reflection.
        Field field = BOService.class.getDeclaredField("recorder");
        field.setAccessible(true);
        ServiceController<BOService> service = Robolectric.buildService(BOService.class).create().startCommand(0, 1);
        MediaRecorder recorder = (MediaRecorder) field.get(null);
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        // The recorder takes the microphone and writes to /dev/null, so nothing recorded is kept.
        assertEquals("/dev/null", shadow.getOutputPath());
        // A second start command must keep the same recorder rather than make another.
        service.startCommand(0, 2);
        assertSame(recorder, field.get(null));
        service.destroy();
        // After destroy the field must be null and the recorder in the released state.
        assertNull(field.get(null));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
    }
}
