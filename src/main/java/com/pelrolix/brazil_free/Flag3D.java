/*
 * Full-screen activity that hosts the libGDX FlagGame view under a bar of sound, music and camera
 * buttons. It loads the "alwp_flag3d.450" preferences into Settings at creation and again on every
 * change, and each change also sets LWPService2.preferencesChanged. The music button starts
 * BGService with the "app" extra, and pausing the activity stops that service. Results for request
 * code 23 copy my_flag_capture.png into the returned Uri, delete the file and show the image in a
 * dialog that can share it. Touches go to the game first and then to a gesture detector.
 */
package com.pelrolix.brazil_free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import i1.ActivityHost;
import i1.FlagGame;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.XmlRes;

import ads.AdController;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Flag3D extends AndroidApplication implements View.OnTouchListener, SharedPreferences.OnSharedPreferenceChangeListener, ActivityHost {

	/**
	 * Consumes single and double taps without acting on them.
	 */
	private class TapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
	}

	/**
	 * Builds an ACTION_SEND intent whose MIME type comes from the content resolver for the uri,
	 * with the image as a stream and a store link in the text. The dialog arguments are unused.
	 */
	private void shareImage(Uri uri, DialogInterface dialogInterface, int i) {
		String txt = getString(StringRes.shareMessage) +
				" https://play.google.com/store/apps/details?id=" +
				getPackageName();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(getContentResolver().getType(uri));
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, txt);
		startActivity(Intent.createChooser(shareIntent, getString(StringRes.share)));
	}

	/**
	 * Does nothing; the negative button already closes the dialog.
	 */
	private static void dismissDialog(DialogInterface dialog, int whichButton) {
	}

	private void showImageDialog(Uri uri) {
		ImageView imageView = new ImageView(this);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		// Converts 10 dp to pixels, so a density of 2.0 gives a 20 px margin on every side.
		int margin = (int) (10 * getResources().getDisplayMetrics().density);
		params.setMargins(margin, margin, margin, margin);
		imageView.setLayoutParams(params);
		imageView.setImageURI(uri);
		AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
		FrameLayout layout = new FrameLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(imageView);
		aDialog.setView(layout)
				.setTitle(StringRes.imageTitle)
				.setPositiveButton(StringRes.share, (dialogInterface, i) -> shareImage(uri, dialogInterface, i))
				.setNegativeButton(StringRes.cancel, (dialog, whichButton) -> dismissDialog(dialog, whichButton));
		aDialog.create().show();
	}

	@Override
	public void onReady() {
	}

	@Override
	public void startActivityForResultIntent(Intent intent) {
		// The request code 23 must match the check in onActivityResult.
		startActivityForResult(intent, 23);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 23 && resultCode == RESULT_OK) {
			try {
				// Copy the captured image to the location the user picked
				Uri uri = intent.getData();
				OutputStream outputStream = getContentResolver().openOutputStream(uri);
				FileInputStream fileInputStream = openFileInput("my_flag_capture.png");
				byte[] buffer = new byte[1024];
				int numBytes = 0;
				// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
				while ((numBytes = fileInputStream.read(buffer)) > 0)
					outputStream.write(buffer, 0, numBytes);


				fileInputStream.close();
				outputStream.close();
				// Any failure in this block is swallowed, so no dialog appears and the capture
				// file stays in place.
				deleteFile("my_flag_capture.png");
				showImageDialog(uri);
			} catch (Exception e) {
			}
		}
	}

	static {
		// Loads the native library once, when the class is initialised, before any instance
		// exists.
		System.loadLibrary("cloth3d");
	}

	@Override
	public void onBackPressed() {
		ads.onExit();
		finish();
	}

	FlagGame game;
	AdController ads;
	private GestureDetector gestureDetector;
	/**
	 * While non-null, its text blinks; onPause and onResume stop and restart the loop.
	 */
	Button blinkView;
	boolean blinkOn;
	boolean initialized;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// The locale is switched before setContentView, so the inflated layout uses English
		// strings.
		if (!Settings.useDeviceLanguage) {
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale("en");
			res.updateConfiguration(conf, dm);
		}

		setContentView(LayoutRes.main);
		RelativeLayout parentLayout = (RelativeLayout) findViewById(IdRes.rootLayout);


		// With readAgain false, the XML defaults are written only if they have not been applied
		// before.
		PreferenceManager.setDefaultValues(this, "alwp_flag3d.450", MODE_PRIVATE, XmlRes.preferences, false);
		SharedPreferences prefs = getSharedPreferences("alwp_flag3d.450", Context.MODE_PRIVATE);
		// This registration is undone in onDestroy.
		prefs.registerOnSharedPreferenceChangeListener(this);
		Settings.loadPreferences(prefs, this, null);

		game = new FlagGame(this, this);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// Turns off GL 2.0, the compass, the wakelock, the accelerometer and live-wallpaper touch
		// events.
		cfg.useGL20 = false;
		cfg.useCompass = false;
		cfg.useWakelock = false;
		cfg.useAccelerometer = false;
		cfg.getTouchEventsForLiveWallpaper = false;
		View gameView = initializeForView(this.game, cfg);

		gameView.setFocusable(true);
		gameView.setOnTouchListener(this);
		((FrameLayout) findViewById(IdRes.gameFrame)).addView(gameView);
		// Keeps the button bar drawn above the game frame that was just filled.
		parentLayout.bringChildToFront(findViewById(IdRes.buttonBar));
		ImageView toggleButton = (ImageView) findViewById(IdRes.soundButton);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This static flag is shared with BGService, which also writes it on starts that
				// lack the "app" extra.
				FlagGame.soundEnabled = !FlagGame.soundEnabled;
				if (FlagGame.soundEnabled)
					toggleButton.setImageResource(DrawableRes.soundOn);
				else
					toggleButton.setImageResource(DrawableRes.soundOff);

			}
		});

		initialized = false;


		final ImageView bgMusicButton = (ImageView) findViewById(IdRes.musicButton);
		bgMusicButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent bg = new Intent(Flag3D.this, BGService.class);
				// The extra makes BGService leave FlagGame.soundEnabled alone.
				bg.putExtra("app", true);
				// A start while playing stops the music; the service starts later, so the icon
				// shows the state that this start toggles to.
				boolean wasPlaying = BGService.isPlaying();
				startService(bg);
				if (!wasPlaying)
					bgMusicButton.setImageResource(DrawableRes.musicOn);
				else
					bgMusicButton.setImageResource(DrawableRes.musicOff);
			}
		});


		ImageView cameraButton = (ImageView) findViewById(IdRes.cameraButton);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only raises a static flag on FlagGame; the activity captures nothing itself.
				FlagGame.captureRequested = true;
			}
		});

		gestureDetector = new GestureDetector(Flag3D.this, new TapListener());
		ads = AdController.create(this);
	}

	@Override
	protected void onDestroy() {
		SharedPreferences prefs = getSharedPreferences("alwp_flag3d.450", Context.MODE_PRIVATE);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
		// The game is disposed after the superclass has torn down its own state.
		game.dispose();
	}

	@Override
	protected void onPause() {
		if (blinkView != null) {
			// Stops the blink loop while paused; onResume posts it again after 100 ms.
			blinkHandler.removeCallbacks(blinkRunnable);
		}
		super.onPause();
		// Stopping BGService destroys it, which stops and releases the player, so no music plays
		// while paused. The music icon is not updated here.
		stopService(new Intent(this, BGService.class));
		game.setActive(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		game.setActive(true);
		if (blinkView != null) {
			blinkHandler.postDelayed(blinkRunnable, 100);
		}
	}

	private final Runnable blinkRunnable = new Runnable() {
		public void run() {
			if (blinkView == null)
				return;
			// Alternates between dim white (alpha 0x40) and opaque white every 500 ms, a full
			// cycle each second.
			blinkView.setTextColor(blinkOn ? 0x40ffffff : 0xffffffff);
			blinkOn = !blinkOn;
			blinkHandler.postDelayed(this, 500);
		}
	};
	/**
	 * Created while the activity is constructed, so it posts to the main thread's looper.
	 */
	private final Handler blinkHandler = new Handler();

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// The changed key is passed on, and the live wallpaper service is flagged to reload its
		// settings.
		Settings.loadPreferences(prefs, this, key);
		LWPService2.preferencesChanged = true;
	}

	public boolean onTouch(View view, MotionEvent e) {
		game.handleTouch(e);
		// The game sees every event first; returning true consumes all touches on the view.
		gestureDetector.onTouchEvent(e);
		return true;
	}

}
