package cn.norviren.sango;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.jallano.ylft.R;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.ContextHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The game's activity: it shows the loading screen and starts the plugin framework, which loads
 * each plugin APK of the plugin folder. The native game engine that would take over is not here.
 */
public class Jallano extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qk_game_view_loading);
		ImageView loading = findViewById(R.id.qk_img_loading);
		((AnimationDrawable) loading.getDrawable()).start();

		ContextHolder.setContext(getApplicationContext());
		PluginManager.init(getApplicationContext());
		File pluginDir = new File(getFilesDir(), "plugin");
		pluginDir.mkdirs();
		try (InputStream in = getAssets().open("gp_sdk_plugin.apk"))
		{
			Files.copy(in, new File(pluginDir, "gp_sdk_plugin.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			// The app ships no plugin: only what the folder already holds is loaded.
		}
		for (File f : pluginDir.listFiles(PluginManager.getInstance()))
		{
			PluginManager.getInstance().loadPlugin(f);
		}
	}
}
