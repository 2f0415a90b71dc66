/*
 * Declares an Android activity that hosts Flutter content, inheriting all behavior from
 * FlutterActivity unchanged.
 */
package com.norrevio

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {
}
