/*
 * Keeps one static MediaRecorder running on the microphone while the service lives, and stops and
 * releases it when the service is destroyed. Repeated starts do nothing while a recorder exists.
 */
package com.pelrolix.brazil_free;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

public class BOService extends Service {
    private static MediaRecorder recorder = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        try {
            if(recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            // The reference is dropped even when stop throws, so a later start can build a new
            // recorder.
            recorder = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {

        try {
            if(recorder == null) {
                // Recording goes to /dev/null, so nothing is stored
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile("/dev/null");
                recorder.prepare();
                recorder.start();
            }
        } catch (Exception e){
            // A partly configured recorder is released and cleared, so the next start tries again
            // from scratch.
            if(recorder != null)
                recorder.release();
            recorder = null;
        }
    }

}
