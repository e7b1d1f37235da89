package i1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.utils.ScreenUtils;
import com.pelrolix.brazil_free.Settings;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The waving flag: a cloth of COLS x ROWS particles hung from the pole along its left edge, moved
 * by gravity, wind and touches (Verlet steps with distance constraints), drawn with the flag
 * texture on GL ES 1.x.
 */
public class FlagGame implements ApplicationListener {
	public static boolean soundEnabled = true;
	/** Set by the camera button; the next frame is saved and the host asked where to put it. */
	public static boolean captureRequested;

	/**
	 * 24 x 16 = 384 particles, well within the vertex count that short indices can address.
	 */
	static final int COLS = 24, ROWS = 16;
	static final float WIDTH = 3f, HEIGHT = 2f;
	private static final float FOV = 45f;
	private static final int TEXTURE_SIZE = 512;
	/**
	 * Rest lengths between neighbours: 3 / 23 ≈ 0.130 across and 2 / 15 ≈ 0.133 down.
	 */
	private static final float SPACE_X = WIDTH / (COLS - 1), SPACE_Y = HEIGHT / (ROWS - 1);
	/**
	 * Rest length of a cell's diagonal, ≈ 0.187.
	 */
	private static final float SPACE_D = (float) Math.hypot(SPACE_X, SPACE_Y);
	private static final float PUSH_RADIUS = 0.6f, PUSH_DEPTH = 0.4f;

	private final Context context;
	private final ActivityHost host;
	/** x, y, z of each particle, row by row from the top; prev holds the previous step's. */
	final float[] pos = new float[COLS * ROWS * 3], prev = new float[COLS * ROWS * 3];
	private boolean active = true;
	private float time;
	Sound sound;
	private Mesh mesh;
	private Texture texture;
	private PerspectiveCamera camera;
	/**
	 * Six floats per vertex, in the mesh's order: position 3, packed colour 1, texture coordinates
	 * 2.
	 */
	private final float[] vertices = new float[COLS * ROWS * 6];

	public FlagGame(Context context, ActivityHost host) {
		this.context = context;
		this.host = host;
		// The flag starts flat in the plane z = 0, centred on the origin, with y growing up the
		// flag.
		for (int r = 0; r < ROWS; r++)
			for (int c = 0; c < COLS; c++) {
				int i = (r * COLS + c) * 3;
				pos[i] = -WIDTH / 2 + c * SPACE_X;
				pos[i + 1] = HEIGHT / 2 - r * SPACE_Y;
			}
		// prev equal to pos means every particle starts at rest.
		System.arraycopy(pos, 0, prev, 0, pos.length);
	}

	@Override
	public void create() {
		// GL ES 1.x wants a power-of-two texture: the flag and the drawing over it are scaled into one.
		Pixmap image = new Pixmap(TEXTURE_SIZE, TEXTURE_SIZE, Pixmap.Format.RGBA8888);
		File drawing = context.getFileStreamPath(Settings.drawingFile);
		// Drawn in this order, so the drawing lies over the flag; a missing file is skipped.
		for (File layer : new File[] { Settings.getFlagFile(), drawing }) {
			if (!layer.exists())
				continue;
			Pixmap p = new Pixmap(Gdx.files.absolute(layer.getPath()));
			// Each layer is stretched over the whole texture whatever its size, so texture
			// coordinates 0 to 1 cover the full image.
			image.drawPixmap(p, 0, 0, p.getWidth(), p.getHeight(), 0, 0, image.getWidth(), image.getHeight());
			p.dispose();
		}
		texture = new Texture(image);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		image.dispose();

		short[] indices = new short[(COLS - 1) * (ROWS - 1) * 6];
		int k = 0;
		for (int r = 0; r < ROWS - 1; r++)
			for (int c = 0; c < COLS - 1; c++) {
				short i = (short) (r * COLS + c);
				// Two triangles per cell: i, i+COLS, i+1 and i+1, i+COLS, i+COLS+1, both with the
				// same winding.
				indices[k++] = i; indices[k++] = (short) (i + COLS); indices[k++] = (short) (i + 1);
				indices[k++] = (short) (i + 1); indices[k++] = (short) (i + COLS); indices[k++] = (short) (i + COLS + 1);
			}
		mesh = new Mesh(false, COLS * ROWS, indices.length,
				new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
				new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_color"),
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
		mesh.setIndices(indices);
		sound = Gdx.audio.newSound(Gdx.files.internal("touch.ogg"));
		host.onReady();
	}

	/** Half the height, at the flag's depth, that the camera shows, so that the whole flag fits. */
	private static float halfHeight(float aspect) {
		// E.g. at aspect 1.5 both terms give 2, so the half height is 1.3 and the flag fills about
		// 77% of the view; in portrait the width term wins.
		return Math.max(HEIGHT, WIDTH / aspect) * 0.65f;
	}

	@Override
	public void resize(int width, int height) {
		float halfHeight = halfHeight((float) width / height);
		camera = new PerspectiveCamera(FOV, width, height);
		// The distance at which a 45 degree view shows ±halfHeight at z = 0: halfHeight /
		// tan(22.5°) ≈ 2.41 x halfHeight.
		camera.position.set(0, 0, halfHeight / (float) Math.tan(Math.toRadians(FOV / 2)));
		camera.lookAt(0, 0, 0);
		camera.near = 0.1f;
		camera.far = 100f;
		camera.update();
		Gdx.gl.glViewport(0, 0, width, height);
	}

	@Override
	public void render() {
		// Physics comes first, so the frame drawn shows this step.
		step(Gdx.graphics.getDeltaTime());
		GL10 gl = Gdx.gl10;
		gl.glClearColor(0.53f, 0.81f, 0.92f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		camera.apply(gl);
		for (int r = 0; r < ROWS; r++)
			for (int c = 0; c < COLS; c++) {
				int i = (r * COLS + c) * 3, v = (r * COLS + c) * 6;
				// Shade by the slope along the cloth, so that its folds show.
				float slope = pos[Math.min(i + 3, (r * COLS + COLS - 1) * 3) + 2] - pos[Math.max(i - 3, r * COLS * 3) + 2];
				// A flat run gives 0.85; the shade always stays within 0.45 to 1.
				float shade = Math.max(0.45f, Math.min(1f, 0.85f + slope * 2f));
				System.arraycopy(pos, i, vertices, v, 3);
				vertices[v + 3] = Color.toFloatBits(shade, shade, shade, 1f);
				// Texture coordinates follow the grid place, not the position, so the image moves
				// with the cloth.
				vertices[v + 4] = c / (COLS - 1f);
				vertices[v + 5] = r / (ROWS - 1f);
			}
		mesh.setVertices(vertices);
		texture.bind();
		mesh.render(GL10.GL_TRIANGLES);
		// After the draw, so the pixels read back are this frame's.
		if (captureRequested) {
			int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
			// Flipped, so row 0 is the top row, as Bitmap expects.
			byte[] rgba = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);
			int[] argb = new int[w * h];
			for (int p = 0; p < argb.length; p++)
				argb[p] = 0xff000000 | (rgba[p * 4] & 0xff) << 16 | (rgba[p * 4 + 1] & 0xff) << 8 | (rgba[p * 4 + 2] & 0xff);
			saveCapture(Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888));
		}
	}

	/** Writes the frame to the private file my_flag_capture.png and asks the host where to save it. */
	void saveCapture(Bitmap frame) {
		// Cleared first, so a failed write is not retried on every frame.
		captureRequested = false;
		try (FileOutputStream out = context.openFileOutput("my_flag_capture.png", Context.MODE_PRIVATE)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Settings.log("capture failed: " + e);
			return;
		}
		// Only reached when the private file was written.
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_TITLE, "my_flag.png");
		host.startActivityForResultIntent(intent);
	}

	/** Advances the cloth by dt seconds while the game is active. */
	void step(float dt) {
		if (!active)
			return;
		// Capped at 1/30 s, so a long frame cannot give the Verlet step a large jump.
		dt = Math.min(dt, 1 / 30f);
		time += dt;
		// handleTouch changes pos under the same lock.
		synchronized (pos) {
			for (int r = 0; r < ROWS; r++)
				for (int c = 1; c < COLS; c++) {
					int i = (r * COLS + c) * 3;
					// Wind blows away from the pole in gusts, with a travelling wave across the cloth.
					float ax = 5f + 2f * (float) Math.sin(time * 1.3f);
					float ay = -1.5f;
					// The sideways push grows with the column, from 0 at the pole to nearly 4 at
					// the free edge.
					float az = 4f * (float) Math.sin(time * 4f - c * 0.45f + r * 0.15f) * c / COLS;
					move(i, ax, dt);
					move(i + 1, ay, dt);
					move(i + 2, az, dt);
				}
			// Twelve passes, because fixing one link disturbs its neighbours and each pass
			// corrects only part of the error.
			for (int n = 0; n < 12; n++)
				for (int r = 0; r < ROWS; r++)
					for (int c = 0; c < COLS; c++) {
						if (c + 1 < COLS)
							constrain(r * COLS + c, r * COLS + c + 1, SPACE_X);
						if (r + 1 < ROWS)
							constrain(r * COLS + c, (r + 1) * COLS + c, SPACE_Y);
						// The diagonals keep the cloth from shearing down round the pole.
						if (r + 1 < ROWS && c + 1 < COLS) {
							constrain(r * COLS + c, (r + 1) * COLS + c + 1, SPACE_D);
							constrain(r * COLS + c + 1, (r + 1) * COLS + c, SPACE_D);
						}
					}
		}
	}

	/** A Verlet step of one coordinate, with a little damping. */
	private void move(int i, float acceleration, float dt) {
		float p = pos[i];
		// Velocity is the last step's displacement, kept at 98%; e.g. at dt = 1/30, ay = -1.5 adds
		// about -0.0017 per step.
		pos[i] += (p - prev[i]) * 0.98f + acceleration * dt * dt;
		prev[i] = p;
	}

	/** Moves particles a and b towards the distance rest; the pole's column (c = 0) stays put. */
	private void constrain(int a, int b, float rest) {
		a *= 3;
		b *= 3;
		float dx = pos[b] - pos[a], dy = pos[b + 1] - pos[a + 1], dz = pos[b + 2] - pos[a + 2];
		float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		// Coincident particles give no direction to push along.
		if (length == 0)
			return;
		// After the x3, column 0 is exactly the indices that are multiples of COLS * 3.
		boolean aPinned = a % (COLS * 3) == 0, bPinned = b % (COLS * 3) == 0;
		// The whole error goes to the free particle when the other is pinned, half to each
		// otherwise; e.g. length 0.15 against rest 0.13 gives each a share ≈ 0.067. When both are
		// pinned, neither moves.
		float share = (length - rest) / length / (aPinned || bPinned ? 1 : 2);
		if (!aPinned) {
			pos[a] += dx * share; pos[a + 1] += dy * share; pos[a + 2] += dz * share;
		}
		if (!bPinned) {
			pos[b] -= dx * share; pos[b + 1] -= dy * share; pos[b + 2] -= dz * share;
		}
	}

	/** Pushes the cloth away from the viewer where the screen is touched, and plays the touch sound. */
	public void handleTouch(MotionEvent e) {
		int action = e.getActionMasked();
		// Only down and move push the cloth; up and every other action are ignored.
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)
			return;
		// The sound plays on first contact only, not on every move.
		if (action == MotionEvent.ACTION_DOWN && soundEnabled && sound != null)
			sound.play();
		// The game view fills the screen; map the touch onto the flag's plane as the camera sees it.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float aspect = (float) dm.widthPixels / dm.heightPixels, halfHeight = halfHeight(aspect);
		// Screen to world at z = 0, e.g. the screen centre maps to (0, 0) and the right edge to
		// halfHeight x aspect.
		float x = (2 * e.getX() / dm.widthPixels - 1) * halfHeight * aspect;
		// Screen y grows downward, world y upward.
		float y = (1 - 2 * e.getY() / dm.heightPixels) * halfHeight;
		synchronized (pos) {
			for (int i = 0; i < pos.length; i += 3) {
				// The pole's column stays pinned.
				if (i % (COLS * 3) == 0)
					continue;
				float dx = pos[i] - x, dy = pos[i + 1] - y;
				float distance = (float) Math.sqrt(dx * dx + dy * dy);
				// The push falls linearly from PUSH_DEPTH at the touch to 0 at PUSH_RADIUS,
				// measured in x and y only, and moves z away from the camera.
				if (distance < PUSH_RADIUS)
					pos[i + 2] -= PUSH_DEPTH * (1 - distance / PUSH_RADIUS);
			}
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// These are null when create never ran; clearing them makes a second dispose do nothing.
		if (mesh != null)
			mesh.dispose();
		if (texture != null)
			texture.dispose();
		if (sound != null)
			sound.dispose();
		mesh = null;
		texture = null;
		sound = null;
	}
}
