/*
 * Splash screen on the QuickSdk base with a white background; when the splash stops it starts
 * Jallano and finishes itself.
 */
package cn.norviren.sango;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity
{
	@Override
	public int getBackgroundColor()
	{
		return Color.WHITE;
	}

	@Override
	public void onSplashStop()
	{
		startActivity(new Intent(this, Jallano.class));
        finish();
	}
}
