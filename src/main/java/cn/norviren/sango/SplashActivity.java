package cn.norviren.sango;

import android.content.Intent;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity
{
	@Override
	public int getBackgroundColor()
	{
		// ARGB value with full alpha, which is opaque white.
		return 0xffffffff;
	}

	@Override
	public void onSplashStop()
	{
		// finish() after starting the game activity takes the splash screen off the back stack, so
		// Back does not return to it.
		Intent intent = new Intent(this, Jallano.class);      
        startActivity(intent);  
        finish();
	}
}
