// Stand-in for the Flutter engine (not in this repo): the Application that a Flutter app extends.
package io.flutter.app;

import android.app.Application;

/**
 * onCreate starts no Flutter initialization, unlike Flutter's FlutterApplication.
 */
public class FlutterApplication extends Application {
}
