/*
 * The screen SplashActivity opens after its delay; behaves as a plain Activity.
 */
package com.elnovik;

import android.app.Activity;

public class MainActivity extends Activity {
}
