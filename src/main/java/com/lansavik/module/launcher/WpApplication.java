/*
 * Sets up the whole app process. As soon as a base context is attached, every feature-module
 * provider is registered with the Injector. Then onCreate, in the main process only, does the
 * rest: it starts the update service, puts a shared Gson and request handler on HttpGlobal,
 * initializes the injector, applies the stored theme colors to CellHelper, sets channel and device
 * info, and turns on push. These steps run in a fixed order, and applyThemeConfig looks up the
 * configure module only after the injector's init call has run.
 */
package com.lansavik.module.launcher;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.solrano.home.R;
import com.lansavik.base.BaseApplication;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.push.TestPushHandler;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.common.report.AppSettings;
import com.lansavik.general.MetaDataUtils;
import com.lansavik.general.push.PushHandlerRegistry;
import com.lansavik.general.push.PushMessageHandler;
import com.lansavik.general.push.PushNotificationClickHandler;
import com.lansavik.general.util.DeviceUtils;
import com.lansavik.general.util.ProcessUtils;
import com.lansavik.inject.core.Injector;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.data.model.JsonEntity;
import com.lansavik.modules.data.model.JsonEntityAdapter;
import com.lansavik.modules.theme.model.ThemeContent;
import com.lansavik.modules.theme.model.ThemeContentAdapter;
import com.lansavik.modules.theme.model.ThemeItem;
import com.lansavik.modules.theme.model.ThemeItemAdapter;
import com.lansavik.shua.config.ShuaConfig;
import com.lansavik.shua.service.ServiceStarter;
import com.lansavik.update.service.UpdateService;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import z.hol.net.HttpGlobal;

public class WpApplication extends BaseApplication {

    private static WpApplication instance;

    /**
     * Registration happens before onCreate and in every process, so the providers are known to the
     * Injector by the time Injector.getInstance().init runs in the main process.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        Injector.register(new com.lansavik.module.common.provider.CommonModuleProvider());
        Injector.register(new com.lansavik.module.themes.provider.ThemesModuleProvider());
        Injector.register(new com.lansavik.module.extension.provider.ExtensionModuleProvider());
        Injector.register(new com.lansavik.module.download.provider.DownloadModuleProvider());
        Injector.register(new com.lansavik.module.configure.provider.ConfigureModuleProvider());
        Injector.register(new com.lansavik.module.usercenter.provider.UserCenterModuleProvider());
        Injector.register(new com.lansavik.module.setting.provider.SettingModuleProvider());
        Injector.register(new com.lansavik.module.search.provider.SearchModuleProvider());
        Injector.register(new com.lansavik.module.launcher.provider.LauncherModuleProvider());
        Injector.register(new com.lansavik.module.wallpaper.provider.WallpaperModuleProvider());
        Injector.register(new com.lansavik.module.addon.provider.AddonModuleProvider());
        Injector.register(new com.lansavik.module.tools.provider.ToolsModuleProvider());
        Injector.register(new com.lansavik.module.colorpicker.provider.ColorPickerModuleProvider());
        Injector.register(new com.lansavik.imageedit.provider.ImageEditModuleProvider());
        Injector.register(new com.lansavik.module.weather.provider.WeatherModuleProvider());
        Injector.register(new com.lansavik.module.lockscreen.provider.LockscreenModuleProvider());
        Injector.register(new com.lansavik.module.statusbar.provider.StatusBarModuleProvider());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A process whose name contains a colon counts as a sub-process and skips update, HTTP,
        // theme, service and push setup; it keeps only the provider registrations.
        if (!isSubProcess()) {
            checkUpdateModule();
            initGson();
            registerConfigureModule();
            applyThemeConfig();
            initServices();
            initPush();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
    }

    private void registerConfigureModule() {
        Injector.getInstance().init(this);
    }

    /**
     * Three model types get custom adapters, and null fields are written out rather than left out.
     * Field names map to lower case with underscores, so a field named themeColor is read and
     * written as theme_color.
     */
    private void initGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ThemeItem.class, new ThemeItemAdapter());
        builder.registerTypeAdapter(JsonEntity.class, new JsonEntityAdapter());
        builder.registerTypeAdapter(ThemeContent.class, new ThemeContentAdapter());
        builder.serializeNulls();
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        HttpGlobal.setGson(builder.create());
        HttpGlobal.setRequestHandler(new AppRequestHandler(this));
    }

    /**
     * Configure key 1 sets the theme color, with R.color.default_color as its fallback, and key
     * 103 picks the cell background. If no configure module is registered, CellHelper is left
     * untouched and only a debug line is logged.
     */
    private void applyThemeConfig() {
        ConfigManager api = (ConfigManager) Injector.getInstance().getModule("configure", ConfigManager.class);
        if (api != null) {
            Logger.getDefault().debug("api!=null");
            int defaultColor = (getResources().getColor(R.color.default_color));
            CellHelper.getInstance().setThemeColor(api.getValue(this, 1, Integer.valueOf(defaultColor)));
            int themePaper = api.getValue(this, 103, Integer.valueOf(1));
            Logger.getDefault().debug("api themePaper=" + themePaper);

            // Only a stored 0 gives white cells; the default 1, or any other value such as 2,
            // gives black.
            if (themePaper == 0) {
                CellHelper.getInstance().setCellBackgroundColor(CellHelper.toCellBackgroundColor(Color.WHITE));
            } else {
                CellHelper.getInstance().setCellBackgroundColor(CellHelper.toCellBackgroundColor(Color.BLACK));
            }
        } else {
            Logger.getDefault().debug("api==null");
        }
    }

    private void initServices() {
        // The channel id is read through MetaDataUtils under the key xinyi_id, with 1000 when
        // absent; it and the device info are stored in the ShuaConfig singleton before AppSettings
        // is initialized.
        int channel = MetaDataUtils.getInt(this, "xinyi_id", 1000);
        ShuaConfig conf = ShuaConfig.getInstance();
        conf.setChannelId(channel);
        conf.setDeviceInfo(DeviceUtils.getDeviceInfo(this));
        AppSettings.getInstance().init(this);
        com.umeng.a.b.c(this);
    }

    /**
     * Push debug mode is switched on only when debug logging is enabled. Incoming messages and
     * notification clicks go to the shared handler classes, the registration id is only logged,
     * and a handler for the "test" type is registered last.
     */
    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        PushNotificationClickHandler notificationClickHandler = new PushNotificationClickHandler();
        PushMessageHandler messageHandler = new PushMessageHandler();
        mPushAgent.enable();
        if(Logger.isDebugEnabled()) {
            mPushAgent.setDebugMode(true);
        }

        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        String device_token = UmengRegistrar.getRegistrationId(getApplicationContext());
        Logger.getVerbose().debug("device_token:" + device_token);

        PushHandlerRegistry.register("test", new TestPushHandler());
    }

    private void checkUpdateModule() {
        // The service is started only when it reports that it is not already running, so a launch
        // while it runs issues no new start.
        if (!UpdateService.isRunning()) {
            ServiceStarter.start(UpdateService.class);
        }
    }

    public boolean isSubProcess() {
        String processName = ProcessUtils.getCurrentProcessName();
        Logger.getVerbose().debug("Current process is " + processName);
        // Android names a process declared with a leading colon as package:name, so any colon in
        // the current name marks a secondary process.
        return processName.indexOf(':') >= 0;
    }
}
