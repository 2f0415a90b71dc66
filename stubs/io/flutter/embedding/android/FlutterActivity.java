package io.flutter.embedding.android;

import android.app.Activity;

/**
 * Stand-in for the Flutter engine's activity (the engine is not served and is not rebuilt):
 * a plain Activity, so that com.norrevio.MainActivity compiles.
 */
public class FlutterActivity extends Activity {
}
