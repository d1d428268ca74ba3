// Stand-in for the Android Game SDK's GameActivity (the game's host activity). It creates the
// surface view that the native game would draw into and shows it; no native code runs here.
package com.google.androidgamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

public class GameActivity extends Activity {
    protected SurfaceView mSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurfaceView = new SurfaceView(this);
        setContentView(mSurfaceView);
    }
}
