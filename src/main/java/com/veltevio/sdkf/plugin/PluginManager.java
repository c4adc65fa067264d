/*
 * Loads one plugin APK into the running app and exposes the dex APIs it declares, looked up by
 * interface name. init creates the singleton, which swaps the activity thread's Instrumentation
 * for a proxy on the main thread; getInstance throws until init has run. loadPlugin then reads the
 * APK's JSON config and builds Resources for it. It extracts and installs the dex files, creates a
 * plugin Application bound to a PluginContext, and injects each dex in priority order. The latest
 * PluginInfo and PluginContext live in fields that the dex steps, hasPlugin and getPlugin all
 * read.
 */
package com.veltevio.sdkf.plugin;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.config.Config;
import com.veltevio.sdkf.hook.ActivityThreadHook;
import com.veltevio.sdkf.core.DexInfo;
import com.veltevio.sdkf.core.InstrumentationProxy;
import com.veltevio.sdkf.core.PluginContext;
import com.veltevio.sdkf.core.PluginInfo;
import com.veltevio.sdkf.env.PluginEnvironment;
import com.veltevio.sdkf.env.PluginEnvironmentFactory;
import com.veltevio.sdkf.loader.PluginLoader;
import com.veltevio.sdkf.loader.PluginLog;
import com.veltevio.sdkf.tracker.DefaultTracker;
import com.veltevio.sdkf.tracker.Tracker;
import com.veltevio.sdkf.inject.DexInjector;
import com.veltevio.sdkf.inject.DexInjectorHelper;
import com.veltevio.sdkf.inject.DexInjectorManager;
import com.veltevio.sdkf.inject.DexOptimizer;
import com.veltevio.sdkf.inject.ApkOptimizer;
import com.veltevio.sdkf.clean.PluginCleaner;
import com.veltevio.sdkf.module.ModuleHelper;
import com.veltevio.sdkf.util.ContextHolder;
import com.veltevio.sdkf.util.FileUtil;
import com.veltevio.sdkf.util.Logger;
import com.veltevio.sdkf.util.ToastUtil;
import com.veltevio.sdkf.util.ZipExtractor;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a FileFilter, accept can be passed to File.listFiles to pick out plugin APK files.
 */
public class PluginManager implements FileFilter {

    private Context hostContext;

    /**
     * Replaced at the start of every loadPlugin call, before anything is read. A load that fails
     * partway leaves its partly filled info here.
     */
    private PluginInfo pluginInfo;

    /**
     * Must be set before loadDexes runs, because injectDex passes it to the constructor of each
     * new_instance entry class.
     */
    private PluginContext pluginContext;

    private PluginEnvironment environment;

    /**
     * Becomes true only in finishLoading, even when some dexes failed to inject.
     */
    private boolean dexLoaded = false;

    private Tracker tracker;

    /**
     * Set once by init; getInstance and finishLoading read it.
     */
    private static PluginManager instance;

    private PluginManager(final Context context) {
        tracker = new DefaultTracker();
        environment = PluginEnvironmentFactory.create();
        // Runs after tracker and environment are set, and stores the host context that loadPlugin
        // later relies on.
        initClient(context);
    }

    public static PluginManager getInstance() {
        checkInitialized();
        return instance;
    }

    private static void checkInitialized() {
        if (instance == null) {
            throw new IllegalStateException("Please init the PluginManager first!");
        }
    }

    public static void init(final Context context) {
        if (instance != null) {
            // A repeated init returns here and ignores the new context, so the first context
            // passed in stays in use.
            PluginLog.log("PluginManager have been initialized, YOU needn't initialize it again!");
            return;
        }
        PluginLog.log("init PluginManager...");
        instance = new PluginManager(context);
    }

    /**
     * 初始化Client：在主线程中替换Instrumentation
     */
    private void initClient(Context context) {
        hostContext = context;
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // Wraps the current Instrumentation only when it is not already a proxy, so
                // running this more than once never nests one proxy inside another.
                final ActivityThreadHook hook = ActivityThreadHook.getInstance();
                Instrumentation origin = hook.getInstrumentation();
                if (!(origin instanceof InstrumentationProxy)) {
                    hook.setInstrumentation(new InstrumentationProxy(origin));
                }
            }
        };
        // When called off the main thread, the swap is posted and happens later, so init can
        // return before the proxy is installed. On the main thread it happens at once.
        if (!isMainThread()) {
            new Handler(context.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    /**
     * 加载插件
     */
    public PluginInfo loadPlugin(final File f) {
        PluginInfo pluginInfo = new PluginInfo();
        this.pluginInfo = pluginInfo;

        pluginInfo.setFileName(f.getName());

        // Fills the version and dex list from the JSON inside the APK. Errors there are only
        // logged, so loading continues with whatever was filled in.
        readPluginInfo(f.getAbsolutePath(), pluginInfo);

        // A missing asset only shows a toast and does not stop the load.
        checkAssets();

        pluginInfo.setApkPath(f.getAbsolutePath());


        try {
            PluginLoader.load(hostContext, f.getAbsolutePath(), pluginInfo);
            // Skipped when PluginLoader.load throws, because both calls share one try block.
            PluginCleaner.clean();
        }catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The AssetManager is built by reflection and addAssetPath is called on it with the
            // APK path. The new Resources reuse the host's display metrics and configuration.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, f.getAbsolutePath());
            pluginInfo.setAssetManager(assetManager);
            Resources hostResources = hostContext.getResources();
            Resources resources = new Resources(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
            pluginInfo.setResources(resources);
        } catch (Exception e) {
            // Unlike the other steps, a failure here ends loadPlugin with an exception.
            throw new RuntimeException("Unable to create Resources&Assets for " + pluginInfo.getName() + " : " + e.getMessage());
        }

        // The boolean result of extraction is not checked here, and the dex injection below runs
        // either way.
        extractPlugin(pluginInfo);

        pluginContext = new PluginContext(hostContext.getApplicationContext(), pluginInfo);

        try {
            ClassLoader cl = pluginInfo.getClass().getClassLoader();
            Application pluginApp = (Application) cl.loadClass(Application.class.getCanonicalName()).newInstance();
            // The plugin Application gets pluginContext as its base context through a field write,
            // not through the usual attach call.
            attachBaseContext(pluginInfo, pluginApp);
            pluginInfo.setApplication(pluginApp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadDexes(pluginInfo);

        PluginLog.log("Build pluginInfo => " + pluginInfo);

        return pluginInfo;
    }

    private void attachBaseContext(PluginInfo pluginInfo, Application pluginApp) {
        try { // Hook attachBaseContext's Base Context
            // Writes ContextWrapper's private mBase field directly. Any reflection failure is only
            // printed, which leaves the Application without that base context.
            final Field mBase = ContextWrapper.class.getDeclaredField("mBase");
            mBase.setAccessible(true);
            mBase.set(pluginApp, pluginContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean accept(File f) {
        // "game.apk" is accepted, while "game.APK" is rejected because endsWith is case-sensitive.
        // Directories are always rejected.
        return !f.isDirectory() && f.getName().endsWith(".apk");
    }

    public PluginEnvironment getEnvironment() {
        return environment;
    }

    public boolean isMainThread() {
        // True only when the calling thread's looper is the main looper; a thread with no looper
        // gets null here, so the check fails.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public PluginContext getPluginContext() {
        return pluginContext;
    }

    private void readPluginInfo(String path, PluginInfo pluginInfo) {
        Logger.log("PluginManager", "readInfoFromPlugin");
        // 抽取Json

        String jsonStr = null;
        try {
            String destDir = Config.infoDir;
            // Extracts only the config entry into Config.infoDir. The file is read only when the
            // extractor reports success, so jsonStr stays null otherwise and parsing is skipped.
            if (ZipExtractor.extract(new File(path), destDir + File.separator, PluginConfig.configFileName, false).success) {
                String jsonPath = destDir + File.separator + PluginConfig.configFileName;
                jsonStr = FileUtil.readFile(jsonPath, "utf-8").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 解析Json
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // getString, getJSONArray, getBoolean and getInt throw JSONException on a missing
                // key. A bad third dex entry therefore keeps the first two and drops it and
                // everything after it.
                pluginInfo.setVersion(jsonObject.getString("version"));

                Logger.log("PluginManager", "readInfoFromPlugin mVersion " + pluginInfo.getVersion());

                JSONArray dexArray = jsonObject.getJSONArray("dex");
                for (int j = 0; j < dexArray.length(); j++) {
                    JSONObject dexObject = (JSONObject) dexArray.get(j);
                    DexInfo dexInfo = new DexInfo();
                    dexInfo.setName(dexObject.getString("name"));
                    // Points into Config.dexDir, where extractPlugin later writes the APK entry
                    // with this same name.
                    dexInfo.setPath(Config.dexDir + File.separator + dexInfo.getName());
                    dexInfo.setDummyClass(dexObject.getString("dummy_class"));
                    dexInfo.setNewInstance(dexObject.getBoolean("new_instance"));
                    dexInfo.setPriority(dexObject.getInt("priority"));

                    // Stays empty when include_interface is absent, so that dex never matches in
                    // hasPlugin or getPlugin.
                    HashSet<String> interfaceSet = new HashSet<String>();
                    if (dexObject.has("include_interface")) {
                        JSONArray interfaceArray = dexObject.getJSONArray("include_interface");
                        for (int k = 0; k < interfaceArray.length(); k++) {
                            interfaceSet.add(interfaceArray.getString(k));
                        }
                    }
                    dexInfo.setInterfaces(interfaceSet);
                    pluginInfo.addDex(dexInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.log("PluginManager", e.getMessage());
            }
        }
    }

    private void checkAssets() {
        Context context = ContextHolder.getContext();
        AssetManager assetManager = context.getAssets();
        try {
            // Opens the asset only to test that it exists, then closes it right away.
            assetManager.open("gp_sdk_plugin.apk").close();
        } catch (IOException e) {
            ToastUtil.show("请确保assets中的资源已经全部拷贝到工程目录下");
        }
    }

    private void loadDexes(PluginInfo pluginInfo) {
        Logger.log("PluginManager", "开始加载Dex");

        try {
            File apkFile = new File(pluginInfo.getApkPath());
            // A failure in prepare is only printed, and dex loading goes on.
            DexInjectorManager.getInstance().prepare(apkFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final ArrayList<DexInfo> dexes = pluginInfo.getDexList();

        // 按优先级排序
        Collections.sort(pluginInfo.getDexList(), new DexInfo());

        // Each dex is tried on its own. A failure is logged and the loop moves to the next dex.
        // onDexLoaded fires once per success, and finishLoading runs whatever the results.
        for (int i = 0; i < dexes.size(); i++) {
            Logger.log("PluginManager", "开始加载Dex : " + dexes.get(i).getName());
            if (injectDex(dexes.get(i))) {
                onDexLoaded();
            } else {
                Logger.log("PluginManager", "加载Dex:" + dexes.get(i).getName() + "失败");
            }
        }
        finishLoading();
    }

    private void finishLoading() {
        try {
            final File apk = new File(pluginInfo.getApkPath());
            // Runs only after every dex has been tried. An exception from either optimizer is
            // printed, and dexLoaded is still set.
            DexOptimizer.optimize(getInstance().getPluginContext(), apk);
            ApkOptimizer.optimize(getInstance().getPluginContext(), apk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dexLoaded = true;
    }

    private void onDexLoaded() {
        ModuleHelper.getInstance().notifyDexLoaded();
    }

    private boolean injectDex(DexInfo dexInfo) {
        boolean injected = true;
        boolean loaded = true;
        Logger.log("PluginManager", "load sdk dex:" + dexInfo.getName());
        try {
            try {
                // Resolving the entry class here only decides which log line is written. The
                // injection below runs in both cases.
                Class dummyClass = Class.forName(dexInfo.getDummyClass());
                if (dummyClass != null) {
                    injected = true;
                }
            } catch (Exception e) {
                injected = false;
            }
            if (injected) {
                Logger.log("PluginManager", "dex has been injected, skipped");
            } else {
                Logger.log("PluginManager", "dex not injected, continue");
            }

            long injectStart = System.currentTimeMillis();
            // Injects from the extracted dex path, using the optimized and native library folders
            // that extractPlugin created.
            loaded = DexInjector.inject(dexInfo.getPath(), Config.optimizedDir, Config.libDir,
                    dexInfo.getDummyClass());
            Logger.log("PluginManager", "inject dex result : " + loaded + ", cost " + (System.currentTimeMillis() - injectStart));

            if (loaded) { // 加载成功需要初始化一下
                // For new_instance entries, the class must have a public constructor taking a
                // Context and must implement IGPApi. If either is missing, the exception sets
                // loaded to false.
                if (dexInfo.isNewInstance()) {
                    Class entryClass = Class.forName(dexInfo.getDummyClass());
                    Constructor ctor = entryClass.getConstructor(Context.class);
                    IGPApi api = (IGPApi) ctor.newInstance(getInstance().getPluginContext());
                    dexInfo.setApi(api);
                }
            }
        } catch (Exception e) {
            loaded = false;
            Logger.log("PluginManager", " inject dex fail");
            e.printStackTrace();
        }

        if (!loaded) {
            // One toast per failed dex, shown after both injection failures and constructor
            // failures.
            ToastUtil.show("Dex:" + dexInfo.getName() + "初始化失败，功能使用可能不正常");
        }

        return loaded;
    }

    /**
     * Needs a non-null API. A dex that lists interface X but has new_instance false gives false
     * here for "X".
     */
    public boolean hasPlugin(String cls) {
        if (pluginInfo != null && pluginInfo.getDexList() != null) {
            for (DexInfo dx : pluginInfo.getDexList()) {
                if (dx.getApi() != null && dx.getInterfaces().contains(cls)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the API of the first dex whose interfaces contain cls, even when that API is null,
     * and does not look further. It also returns null when no plugin has been loaded.
     */
    public IGPApi getPlugin(String cls) {
        if (pluginInfo != null && pluginInfo.getDexList() != null) {
            for (DexInfo dx : pluginInfo.getDexList()) {
                if (dx.getInterfaces().contains(cls)) {
                    return dx.getApi();
                }
            }
            return null;
        }
        return null;
    }

    // 此处为抽取单个Plugin里面的Dex工作
    public boolean extractPlugin(PluginInfo pluginInfo) {
        // 删除plugin目录
        FileUtil.delete(Config.dexDir);
        // 新建plugin目录
        Config.ensureDir(Config.dexDir);
        Config.ensureDir(Config.optimizedDir);
        Config.ensureDir(Config.libDir);

        // Stops at the first entry that fails to extract and returns false, which skips the
        // install step.
        for(int i = 0; i < pluginInfo.getDexList().size(); i++) {
            if (!ZipExtractor.extract(new File(pluginInfo.getApkPath()),
                    Config.dexDir + File.separator,
                    pluginInfo.getDexList().get(i).getName(),
                    false).success) {
                return false;
            }
        }

        // Runs only after every listed dex has been extracted into Config.dexDir.
        DexInjectorHelper.getInstance().install(ContextHolder.getContext(), pluginInfo.getApkPath(), Config.libDir);
        return true;
    }

    public boolean isDexLoaded() {
        return dexLoaded;
    }
}
