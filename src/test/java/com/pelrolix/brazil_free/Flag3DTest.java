/*
 * Robolectric tests of the main activity Flag3D. They check that the launcher intent resolves to
 * Flag3D, with the game view and the button bar in place. They check that the music button drives
 * BGService and its own icon. They also check that a write to the preferences file reloads only
 * the changed setting and sets LWPService2.preferencesChanged.
 */
package com.pelrolix.brazil_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import org.robolectric.RuntimeEnvironment;

import res.DrawableRes;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class Flag3DTest {
    @Test
    public void launcherStartsFlag3DWithTheGameUnderTheButtons() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelrolix.brazil_free");
        // setup() takes the activity through create, start and resume, so the layout exists before
        // any view is looked up.
        ActivityController<Flag3D> controller = Robolectric.buildActivity(Flag3D.class, launch).setup();
        assertEquals(Flag3D.class.getName(), launch.getComponent().getClassName());
        Flag3D activity = controller.get();
        ViewGroup root = activity.findViewById(IdRes.rootLayout);
        ViewGroup gameFrame = activity.findViewById(IdRes.gameFrame);
        assertTrue(gameFrame.getChildAt(0) instanceof GLSurfaceView);
        // A ViewGroup draws its later children over earlier ones, so the bar being last puts it
        // above the game.
        assertEquals(activity.findViewById(IdRes.buttonBar), root.getChildAt(root.getChildCount() - 1));
    }

    @Test
    public void musicButtonStartsTheServiceItsIconFollowsAndPauseStopsIt() {
        // Every media source reports a length of 1000 ms with no preparation delay, so the shadow
        // player can prepare whatever BGService opens.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<Flag3D> controller = Robolectric.buildActivity(Flag3D.class).setup();
        Flag3D activity = controller.get();
        ImageView button = activity.findViewById(IdRes.musicButton);
        button.performClick();
        assertEquals(DrawableRes.musicOn, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Robolectric only records started services, so the test builds BGService from the
        // recorded intent and runs it by hand, with flags 0 and start id 1.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(BGService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.hasExtra("app"));
        Robolectric.buildService(BGService.class, start).create().startCommand(0, 1);
        assertTrue(BGService.isPlaying());
        button.performClick();
        assertEquals(DrawableRes.musicOff, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Pausing must stop the service even after the music was switched off, as the recorded
        // stop request shows.
        controller.pause();
        assertEquals(BGService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aPreferenceChangeReloadsThatSettingAlone() {
        Flag3D activity = Robolectric.buildActivity(Flag3D.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("alwp_flag3d.450", Context.MODE_PRIVATE);
        // After setup the file already holds the defaults, so songPath exists and reads as the
        // empty string.
        assertTrue(prefs.contains("songPath"));
        assertEquals("", Settings.getSongPath(activity));
        // This is set by hand; if the change reloaded every setting, useDeviceLanguage would be
        // read back from the file, so it staying true shows that only songPath was reloaded.
        Settings.useDeviceLanguage = true;
        LWPService2.preferencesChanged = false;
        prefs.edit().putString("songPath", "/music/song.ogg").commit();
        assertEquals("/music/song.ogg", Settings.getSongPath(activity));
        assertTrue(Settings.useDeviceLanguage);
        assertTrue(LWPService2.preferencesChanged);
        // Settings fields are statics that outlive the test, so this one is put back for the other
        // tests.
        Settings.useDeviceLanguage = false;
    }
}
