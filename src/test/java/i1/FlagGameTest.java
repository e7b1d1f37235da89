/*
 * Robolectric tests that drive the Flag3D activity through its views and lifecycle and check the
 * FlagGame it hosts: the sound toggle and touch sounds, a capture saved to a user-picked document
 * and then shared, and the cloth's reaction to a touch and to pause. Each test gets a fresh
 * activity from start, and touch feeds raw down events to the game.
 */
package i1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.badlogic.gdx.audio.Sound;
import com.pelrolix.brazil_free.Flag3D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;

import res.DrawableRes;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class FlagGameTest {
    private ActivityController<Flag3D> controller;
    private Flag3D activity;
    private FlagGame game;

    @Before
    public void start() {
        // soundEnabled is static, so it is set on before the activity is built, and no test
        // depends on what another left there.
        FlagGame.soundEnabled = true;
        // setup takes the activity through create, start, resume and visible, so its views and
        // application listener exist when a test begins.
        controller = Robolectric.buildActivity(Flag3D.class).setup();
        activity = controller.get();
        game = (FlagGame) activity.getApplicationListener();
    }

    private void touch(float x, float y) {
        ViewGroup gameFrame = activity.findViewById(IdRes.gameFrame);
        // Sends only an ACTION_DOWN at (x, y) to the game frame's first child, with no up event.
        gameFrame.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void soundButtonFlipsTheSoundItsIconAndTheTouchSound() {
        int[] plays = { 0 };
        // The proxy counts play calls in plays[0] and returns the count as the sound id; other
        // methods return null.
        game.sound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] { Sound.class },
                (proxy, method, args) -> method.getName().equals("play") ? (long) ++plays[0] : null);
        ImageView button = activity.findViewById(IdRes.soundButton);
        button.performClick();
        assertFalse(FlagGame.soundEnabled);
        assertEquals(DrawableRes.soundOff, shadowOf(button.getDrawable()).getCreatedFromResId());
        // With sound off the touch plays nothing; after the second click the same touch plays
        // exactly once.
        touch(10, 10);
        assertEquals(0, plays[0]);
        button.performClick();
        assertTrue(FlagGame.soundEnabled);
        assertEquals(DrawableRes.soundOn, shadowOf(button.getDrawable()).getCreatedFromResId());
        touch(10, 10);
        assertEquals(1, plays[0]);
    }

    @Test
    public void captureIsSavedWhereTheUserPicksAndShared() throws Exception {
        activity.findViewById(IdRes.cameraButton).performClick();
        assertTrue(FlagGame.captureRequested);
        game.saveCapture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertFalse(FlagGame.captureRequested);
        File capture = activity.getFileStreamPath("my_flag_capture.png");
        byte[] png = Files.readAllBytes(capture.toPath());
        // saveCapture must start a create-document pick for a PNG with request code 23; clearing
        // it lets the later getNextStartedActivity find the share instead.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(23, pick.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.getAction());
        assertEquals("image/png", pick.intent.getType());
        shadowOf(activity).clearNextStartedActivities();

        activity.onActivityResult(23, Activity.RESULT_CANCELED, null);
        assertTrue(capture.exists());

        Uri uri = Uri.parse("content://documents/my_flag.png");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Writes to the picked uri collect in saved, and reads of it return the same PNG, so the
        // save is checked byte for byte and the private copy must then be gone.
        shadowOf(activity.getContentResolver()).registerOutputStream(uri, saved);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        activity.onActivityResult(23, Activity.RESULT_OK, new Intent().setData(uri));
        assertArrayEquals(png, saved.toByteArray());
        assertFalse(capture.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the dialog's positive button posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent carries the share in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.pelrolix.brazil_free"));
    }

    @Test
    public void touchPushesTheClothThereAndPauseStopsItsMotion() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float[] before = game.pos.clone();
        touch(dm.widthPixels / 2f, dm.heightPixels / 2f);
        // pos holds x, y, z per vertex, row by row, so (row * COLS + col) * 3 + 2 is a z; in a 5
        // by 7 grid the centre is (2 * 7 + 3) * 3 + 2 = 53 and the corner (7 - 1) * 3 + 2 = 20.
        int centre = (FlagGame.ROWS / 2 * FlagGame.COLS + FlagGame.COLS / 2) * 3 + 2;
        int corner = (FlagGame.COLS - 1) * 3 + 2;
        assertTrue(game.pos[centre] < before[centre]);
        assertEquals(before[corner], game.pos[corner], 0f);

        // Paused, a 0.1 step must leave every coordinate as it was; resumed, the same step must
        // move at least one.
        controller.pause();
        float[] paused = game.pos.clone();
        game.step(0.1f);
        assertArrayEquals(paused, game.pos, 0f);
        controller.resume();
        game.step(0.1f);
        assertFalse(Arrays.equals(paused, game.pos));
        controller.pause().stop().destroy();
    }
}
