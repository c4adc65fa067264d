/*
 * Runs the app under Robolectric from its launch intent and checks the splash handoff, the
 * application's error reports, plugin loading from the files dir, config parsing and
 * PluginManager's input rules. Each test starts from a null PluginManager singleton. start()
 * follows each newly started activity until none starts. plugin() writes a zip whose only entry is
 * the config JSON, at the path the game activity loads from.
 */
package cn.norviren.sango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import cn.cj.gamesdk.jni.CJApplication;
import com.jallano.ylft.R;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.core.InstrumentationProxy;
import com.veltevio.sdkf.core.PluginInfo;
import com.veltevio.sdkf.hook.ActivityThreadHook;
import com.veltevio.sdkf.plugin.PluginConfig;
import com.veltevio.sdkf.plugin.PluginManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    /** A plugin entry class that the host class loader already has. */
    public static class Api implements IGPApi {
        /**
         * Left empty: the tests check only the entry object's type, through getPlugin.
         */
        public Api(Context context) {
        }
    }

    /**
     * Robolectric's application for this test; start() and plugin() both work under its files dir.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetPluginManager() {
        // The singleton outlives one test's application.
        ReflectionHelpers.setStaticField(PluginManager.class, "instance", null);
    }

    /**
     * Starts the app as its users do: the launcher activity, then each screen that one opens, with
     * the time for each to run out. Prints each screen and toast.
     */
    private List<Activity> start() throws Exception {
        List<Activity> screens = new ArrayList<>();
        // Counts the toasts already printed, so that each screen prints only the ones it added.
        int toasts = 0;
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The component's class is loaded by name and checked as an Activity before
            // Robolectric builds it.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start, post-create, resume and visible, so onCreate work,
            // such as the game activity's plugin loading, is done by the next line.
            Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
            screens.add(screen);
            System.out.println("screen: " + cls.getSimpleName());
            // Three seconds of main-looper time lets delayed posts run, such as
            // QuickSdkSplashActivity's 1500 ms wait before onSplashStop, which opens the next
            // screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            List<Toast> shown = shadowOf(app).getShownToasts();
            for (Toast toast : shown.subList(toasts, shown.size())) {
                // The toast's text is read from Robolectric's shadow by field name.
                System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
            }
            toasts = shown.size();
            // Returns null once a screen started nothing, which ends the loop: splash, then game
            // activity, then null gives two screens.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        return screens;
    }

    /**
     * Writes a zip with one entry, the config JSON; the loading tests rely only on that entry.
     */
    private File plugin(String json) throws IOException {
        // Same folder and file name as the game activity's copy, so its loop over that folder
        // picks this file up.
        File apk = new File(new File(app.getFilesDir(), "plugin"), "gp_sdk_plugin.apk");
        apk.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(PluginConfig.configFileName));
            zip.write(json.getBytes("UTF-8"));
        }
        return apk;
    }

    @Test
    public void splashOpensTheGameActivityAndFinishes() throws Exception {
        List<Activity> screens = start();
        // Two screens: the splash, which finishes itself, then the activity it opened, whose
        // loading animation is running.
        assertEquals(2, screens.size());
        assertTrue(screens.get(0) instanceof SplashActivity);
        assertTrue(screens.get(0).isFinishing());
        ImageView loading = screens.get(1).findViewById(R.id.qk_img_loading);
        assertTrue(((AnimationDrawable) loading.getDrawable()).isRunning());
    }

    @Test
    public void applicationTakesPlayerDataFromTheGame() {
        CJApplication cj = (CJApplication) CJApplication.getApp();
        assertSame(app, cj);
        PrintStream err = System.err;
        ByteArrayOutputStream reported = new ByteArrayOutputStream();
        // stderr is captured because onSaved reports a bad server id there rather than throwing
        // it.
        System.setErr(new PrintStream(reported));
        try {
            cj.setLevel(3);
            cj.setGameServer("12");
            cj.onSaved();
            // A numeric server id such as "12" parses, and nothing is reported.
            assertEquals("", reported.toString());
            cj.setGameServer("s12");
            cj.onSaved();
        } finally {
            // Restored in finally so that a failed assertion leaves later output on the real
            // stderr.
            System.setErr(err);
        }
        assertTrue(reported.toString().contains("NumberFormatException"));
    }

    @Test
    public void gameActivityLoadsThePluginFolder() throws Exception {
        // Two entries listed in reverse priority order: pay.dex (2) names a loading class that the
        // host already has, while ads.dex (1) names one that exists nowhere.
        plugin("{version:'2.1', dex:["
                + "{name:'pay.dex', dummy_class:'" + Api.class.getName() + "', new_instance:true, priority:2, include_interface:['pay']},"
                + "{name:'ads.dex', dummy_class:'no.such.Entry', new_instance:true, priority:1, include_interface:['ads']}]}");
        start();
        PluginManager manager = PluginManager.getInstance();
        PluginInfo info = manager.getPluginInfo();
        assertEquals("2.1", info.getVersion());
        // Sorting by ascending priority puts ads.dex (1) first, although the JSON lists it second.
        assertEquals("ads.dex", info.getDexList().get(0).getName());
        assertEquals("pay.dex", info.getDexList().get(1).getName());
        // The plugin gets its own Resources and an Application whose base context is the manager's
        // PluginContext.
        assertTrue(info.getResources() != null && info.getApplication().getBaseContext() == manager.getPluginContext());
        assertTrue(manager.isDexLoaded());
        assertTrue(manager.hasPlugin("pay"));
        assertTrue(manager.getPlugin("pay") instanceof Api);
        // ads.dex failed its class check, so its interface isn't served and it has no entry
        // object.
        assertFalse(manager.hasPlugin("ads"));
        assertNull(manager.getPlugin("ads"));
        // The failed dex is named in its own toast, and a second, general toast follows.
        assertTrue(ShadowToast.showedToast("Dex:ads.dex初始化失败，功能使用可能不正常"));
        assertTrue(ShadowToast.showedToast("请确保assets中的资源已经全部拷贝到工程目录下"));
        assertTrue(ActivityThreadHook.getInstance().getInstrumentation() instanceof InstrumentationProxy);
    }

    @Test
    public void configMissingAKeyKeepsTheEntriesBeforeIt() throws Exception {
        // start() first so that PluginManager is initialised; the plugin file written afterwards
        // is loaded directly, not by the game activity.
        start();
        File apk = plugin("{version:'1', dex:[{name:'a.dex', dummy_class:'" + Api.class.getName()
                + "', new_instance:false, priority:1}, {name:'b.dex'}]}");
        PluginInfo info = PluginManager.getInstance().loadPlugin(apk);
        // Parsing stops at b.dex, which lacks its other keys, so only the entry before it is kept.
        assertEquals(1, info.getDexList().size());
        assertEquals("a.dex", info.getDexList().get(0).getName());
    }

    @Test
    public void pluginManagerNeedsInitAndTakesOnlyApks() throws Exception {
        // Before any init, getInstance throws; the @Before reset makes this hold whichever test
        // ran first.
        assertThrows(IllegalStateException.class, PluginManager::getInstance);
        start();
        PluginManager manager = PluginManager.getInstance();
        File dir = new File(app.getFilesDir(), "dir.apk");
        dir.mkdirs();
        // accept goes by the .apk suffix alone for files, so gp.apk need not exist; a folder is
        // refused even when its name ends in .apk.
        assertTrue(manager.accept(new File("gp.apk")));
        assertFalse(manager.accept(new File("gp.zip")));
        assertFalse(manager.accept(dir));
    }
}
