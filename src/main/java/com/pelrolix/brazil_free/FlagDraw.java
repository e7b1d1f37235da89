/*
 * Lets the user paint strokes over a flag image in a full-screen landscape activity, and writes
 * the strokes to a private PNG when Save or Back is pressed. onCreate loads the flag bitmap, wires
 * the toolbar buttons and builds one shared Paint. Eraser and emboss change that paint; undo,
 * redo, clear and save are passed to the DrawView. DrawView.setup is posted to run after layout so
 * the overlay can match the view size. Each finished stroke is kept as a path plus a copy of the
 * paint, and redraw rebuilds the overlay from a base bitmap and those undoable strokes.
 */
package com.pelrolix.brazil_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.XmlRes;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class FlagDraw extends Activity {

	/**
	 * Brush colour; only the colour picker's OK button changes it, and it is copied into paint.
	 */
	private int color = Color.RED;
	/**
	 * Stroke width in pixels. It also seeds the size seek bar, truncated to int, so after OK it
	 * lies in 0..100.
	 */
	private float strokeWidth = 20;
	/**
	 * These two flags track whether paint currently carries the emboss mask filter and the CLEAR
	 * transfer mode.
	 */
	private boolean embossEnabled;
	private boolean eraseMode;
    /**
     * The one live brush that all handlers change; finishPath stores a copy per stroke, so later
     * changes leave recorded strokes as they were.
     */
    private Paint paint;
    private MaskFilter embossFilter, blurFilter;
    private Bitmap background;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which runs further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Writes the XML defaults into the named preferences file when they were not set before,
		// so loadPreferences then reads complete values.
		PreferenceManager.setDefaultValues(this, "alwp_flag3d.450", MODE_PRIVATE, XmlRes.alwp_prefs, false);
		Settings.loadPreferences(getSharedPreferences("alwp_flag3d.450", Context.MODE_PRIVATE), this, null);
    	Point size = Settings.getScreenSize(this);
    	
    	background = BitmapFactory.decodeFile(Settings.getFlagFile().getAbsolutePath());

    	// calculate scale to fit flag while keeping h/w ratio
    	scaleX = (float)size.x / background.getWidth();
    	scaleY = (float)size.y / background.getHeight();
    	// Keeps the smaller factor so the whole flag fits; e.g. screen 1920x1080 and flag 1000x700
    	// give scaleX 1.92, scaleY about 1.543, so scale is about 1.543.
    	scale = scaleX<scaleY ? scaleX : scaleY;

    	setContentView(LayoutRes.flagdraw);
        eraseButton = (ImageView)findViewById(IdRes.fd_eraser);
        sizeButton = (ImageView)findViewById(IdRes.fd_size);
        colorButton = (ImageView)findViewById(IdRes.fd_color);
        embossButton = (ImageView)findViewById(IdRes.fd_emboss);
        undoButton = (ImageView)findViewById(IdRes.fd_undo);
        redoButton = (ImageView)findViewById(IdRes.fd_redo);
        clearButton = (ImageView)findViewById(IdRes.fd_clear);
        saveButton = (ImageView)findViewById(IdRes.fd_save);
        
        eraseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				eraseMode = !eraseMode;
				if (eraseMode) {
					eraseButton.setImageResource(DrawableRes.ic_pen2);
					// With CLEAR the brush wipes overlay pixels to transparent; onDraw paints the
					// flag separately underneath, so erasing uncovers the flag, not white.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				} else {
					eraseButton.setImageResource(DrawableRes.ic_eraser);
					paint.setXfermode(null);
				}
			}});
        sizeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showStrokeDialog();
			}});
        colorButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showColorPicker();
			}});
        embossButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				embossEnabled = !embossEnabled;
				if (embossEnabled) {
					embossButton.setImageResource(DrawableRes.ic_noemboss);
					// embossFilter is assigned near the end of onCreate, which finishes before any
					// click can reach this handler.
					paint.setMaskFilter(embossFilter);
				} else {
					embossButton.setImageResource(DrawableRes.ic_emboss);
					paint.setMaskFilter(null);
				}
			}});
        undoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Undo, redo and clear are handled by DrawView, which also resets the button
				// tints.
				canvasView.undo();
			}});
        redoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				canvasView.redo();
			}});
        clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				canvasView.clear();
			}});
        saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Save runs before finish so the drawing is on disk before the activity closes.
				canvasView.save();
				finish();
			}});

        // gray-out disabled buttons
        undoButton.setColorFilter(0xff808080);
        redoButton.setColorFilter(0xff808080);

        // get width of parent
        canvasView = new DrawView(this);
		Settings.log("Screen size="+size.x+"x"+size.y);
        // The runnable runs after layout, once the view has a real size. It sets scaleX and scaleY
        // separately from the view size, so the overlay stretches to fill the view; e.g. view
        // 1800x900 and flag 900x600 give 2.0 and 1.5. Then it calls setup, which relies on these
        // values.
        canvasView.post(new Runnable() {public void run() {
        	Settings.log("drawppad="+canvasView.getWidth()+"x"+canvasView.getHeight());
        	scaleX = (float)canvasView.getWidth() / background.getWidth();
        	scaleY = (float)canvasView.getHeight() / background.getHeight();
        	canvasView.setup();
        }});
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        canvasView.setLayoutParams(params);
        LinearLayout mainpad = (LinearLayout)findViewById(IdRes.mainpad);
        mainpad.addView(canvasView);
		
        // setup default paint brush
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        
        // default filters
        embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 },0.4f, 6, 3.5f);
        blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	}

	@Override
	public void onBackPressed() {
		// Back saves the drawing the same way the Save button does.
		canvasView.save();
		finish();
	}
	
	/**
	 * Opens a seek bar from 0 to 100 set to the current width. Only OK applies the new value;
	 * dismissing the dialog keeps the old width.
	 */
	private void showStrokeDialog() {
		FrameLayout frame = new FrameLayout(this);
		final SeekBar control = new SeekBar(this);
		control.setMax(100);
		control.setProgress((int)strokeWidth);
		frame.addView(control, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FlagDraw.this);
		alertDialogBuilder.setView(frame).setTitle(getString(StringRes.fd_stroke))
			.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					strokeWidth = control.getProgress();
					paint.setStrokeWidth(strokeWidth);
				}
			});
		alertDialogBuilder.show();
	}
	
    /**
     * Only the OK callback changes the colour. The selection listener and Cancel do nothing, so
     * browsing and then cancelling keeps the current colour.
     */
    private void showColorPicker() {
    	ColorPickerDialogBuilder.with(this)
    		// color palette's title
    		.setTitle("")
    		// the default selected color
    		.initialColor(color)
    		// color circle shape
    		.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
		    .density(8)
    		// callback on color selected
    		.setOnColorSelectedListener(new OnColorSelectedListener() {
			@Override
    		public void onColorSelected(int c) {
    		}})
		    // dialog ok button
    		.setPositiveButton(getString(android.R.string.ok), new ColorPickerClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int c, Integer[] allColors) {
		    	color = c;
		    	paint.setColor(color);
    		}})
		    // dialog cancel button
    		.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
			}})
    		// build and show dialog
    		.build().show();
    }

    ImageView eraseButton, sizeButton, colorButton, embossButton, undoButton, redoButton, clearButton, saveButton;
    private DrawView canvasView;
    /**
     * scaleX and scaleY convert flag pixels to view pixels. setup multiplies by them to size the
     * overlay, and save divides by them to get back to flag size.
     */
    float scaleX, scaleY, scale;
    
    public class DrawView extends View {
    	/**
    	 * bitmap is the overlay that is shown. baseBitmap holds strokes merged out of the undo
    	 * history, which redraw copies in first.
    	 */
    	private Bitmap bitmap, baseBitmap;
    	private Matrix matrix;
    	private Canvas canvas, baseCanvas;
    	private Paint bitmapPaint;
        private Path currentPath;
        /**
         * Each path list is paired with the paint list of the same role: index i of the paths goes
         * with index i of the paints, and every method adds or removes from both together.
         */
        private ArrayList<Path> undoPaths = new ArrayList<>();
        private ArrayList<Path> redoPaths = new ArrayList<>();
        private ArrayList<Paint> undoPaints = new ArrayList<>();
        private ArrayList<Paint> redoPaints = new ArrayList<>();
        /**
         * Stays false until setup has created the bitmaps and matrix, so onDraw draws nothing
         * before layout.
         */
        private boolean ready = false;
        private float lastX, lastY;
        
		public DrawView(Context context) {
			super(context);
		}
	
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (!ready) return;
			canvas.drawColor(Color.WHITE);
			// The flag is scaled by the matrix, and the overlay is drawn 1:1 on top; both use the
			// same factors, so they line up.
			canvas.drawBitmap(background, matrix, null);
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		}
	
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
	
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startPath(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					continuePath(x, y);
					break;
				case MotionEvent.ACTION_UP:
					finishPath();
					break;
				default:
					return true;
			}
			invalidate();
			return true;
		}
	
		private void startPath(float x, float y) {
			// Starting a new stroke throws away the redo history, so redo only works until the
			// next stroke.
			redoPaths.clear();
			redoPaints.clear();
			currentPath.reset();
			currentPath.moveTo(x, y);
			lastX = x;
			lastY = y;
		}
	
		private void continuePath(float x, float y) {
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			// Moves smaller than 4 px on both axes are ignored; from (100,100), a move to
			// (102,103) is dropped, while (105,101) is taken.
			if (dx >= 4f || dy >= 4f) {
				// The last point becomes the control point and the midpoint becomes the end point,
				// which smooths the line. The whole path so far is drawn onto the overlay for live
				// feedback.
				currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				canvas.drawPath(currentPath, paint);
			}
		}
	
		private void finishPath() {
			// Extends the path to the last accepted point so the stroke ends there and not at the
			// last midpoint.
			currentPath.lineTo(lastX, lastY);
			undoPaths.add(currentPath);
			// A copy, so later colour, width, eraser or emboss changes do not alter this stroke
			// when it is redrawn.
			Paint drawPaint = new Paint(paint);
			undoPaints.add(drawPaint);
			// A fresh Path is needed because the old one now belongs to the undo list.
			currentPath = new Path();

			Settings.log("Undo step="+undoPaints.size());
			Settings.log("Redo step="+redoPaints.size());
			
			// limit undo to 23 steps; the oldest path is merged into the base bitmap
			if (undoPaths.size() > 23) {
				// E.g. the 24th stroke makes the list size 24, so stroke 1 is painted into
				// baseBitmap and removed, leaving 23.
				Path path = undoPaths.get(0);
				Paint paint = undoPaints.get(0);
				baseCanvas.drawPath(path, paint);
				undoPaths.remove(0);
				undoPaints.remove(0);
			}
			// Rebuilds the overlay from base plus history, replacing the live drawing that
			// continuePath made; it also updates the button tints.
			redraw();
		}
	
		public void clear() {
			// The base bitmap is erased too, so strokes merged past the limit are lost, and
			// clearing cannot be undone.
			bitmap.eraseColor(Color.TRANSPARENT);
			baseBitmap.eraseColor(Color.TRANSPARENT);
			undoPaths.clear();
			undoPaints.clear();
			redoPaths.clear();
			redoPaints.clear();
			updateButtons();
			invalidate();
		}
	
		public void undo() {
			if (undoPaths.size() > 0) {
				// Moves the newest stroke and its paint onto the redo lists; the overlay is then
				// rebuilt without it.
				redoPaints.add(undoPaints.remove(undoPaints.size()-1));
				redoPaths.add(undoPaths.remove(undoPaths.size()-1));
				redraw();
				invalidate();
				updateButtons();
			}
			Settings.log("Undo step="+undoPaints.size());
			Settings.log("Redo step="+redoPaints.size());
		}

		public void redo() {
			if (redoPaths.size() > 0) {
				// Puts the most recently undone stroke back at the end of the undo history.
				undoPaints.add(redoPaints.remove(redoPaints.size()-1));
				undoPaths.add(redoPaths.remove(redoPaths.size()-1));
				redraw();
				invalidate();
				updateButtons();
			}
			Settings.log("Undo step="+undoPaints.size());
			Settings.log("Redo step="+redoPaints.size());		}

		/**
		 * Greys a button whenever its list is empty and removes the tint otherwise.
		 */
		public void updateButtons() {
			if (undoPaths.size() == 0) {
		        undoButton.setColorFilter(0xff808080);
			} else {
		        undoButton.clearColorFilter();
			}
			if (redoPaths.size() == 0) {
		        redoButton.setColorFilter(0xff808080);
			} else {
		        redoButton.clearColorFilter();
			}
		}

		private void redraw() {
			// Clears to transparent and copies the base first, then replays the strokes oldest
			// first, so an eraser stroke only removes what came before it.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(baseBitmap, 0, 0, null);
			for (int i=0; i<undoPaths.size(); i++) {
				Path path = undoPaths.get(i);
				Paint paint = undoPaints.get(i);
				canvas.drawPath(path, paint);
				Settings.log("redrawPath["+i+"]:"+paint.getColor());
			}
			updateButtons();
		}
			
		public void save() {
			Context context = getContext();
			FileOutputStream fos = null;
			try {
				// Maps the overlay back to flag size; with 1800x900 and scales 2.0/1.5 the
				// arguments are 600 then 900.
				Bitmap scaled = Settings.resizeBitmap(bitmap, (int)(bitmap.getHeight() / scaleY), (int)(bitmap.getWidth() / scaleX));
				fos = context.openFileOutput(Settings.drawingFile, Context.MODE_PRIVATE);
				// PNG is lossless, so the quality value 80 has no effect on the output.
				scaled.compress(Bitmap.CompressFormat.PNG, 80, fos);
			} catch (Exception e) {
				// Failures are only printed; both callers call finish afterwards anyway.
				e.printStackTrace();
			} finally {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	
		/**
		 * Must run after scaleX and scaleY hold view-based values; the overlay size is the flag
		 * size times those factors.
		 */
		public void setup() {
	        bitmapPaint = new Paint(Paint.DITHER_FLAG);
	        bitmap = Bitmap.createBitmap((int)(background.getWidth()*scaleX), 
	        		(int)(background.getHeight()*scaleY),
	        		Bitmap.Config.ARGB_8888);
	        canvas = new Canvas(bitmap);
	        baseBitmap = Bitmap.createBitmap(bitmap);
	        // The base layer gets its own canvas so finishPath can paint strokes into it as they
	        // leave the undo history.
	        baseCanvas = new Canvas(baseBitmap);
	        currentPath = new Path();
	        matrix = new Matrix();
	        // The same factors as the overlay, so flag pixels and drawn pixels line up.
	        matrix.postScale(scaleX, scaleY);
	        ready = true;
	        invalidate();
		}
    }
    
}
