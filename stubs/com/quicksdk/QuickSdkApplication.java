// Stand-in for the QuickSDK sign-in/channel SDK's application class, which no registry serves: a
// plain Application, so that the game's application class can extend it.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
