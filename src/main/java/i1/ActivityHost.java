package i1;

import android.content.Intent;

/** The activity that runs the game: the game tells it when it is ready and asks it to start activities. */
public interface ActivityHost {
    /**
     * Called at the end of FlagGame.create, once the mesh, texture and sound exist.
     */
    void onReady();

    void startActivityForResultIntent(Intent intent);
}
