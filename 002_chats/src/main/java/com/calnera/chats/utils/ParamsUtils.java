package com.calnera.chats.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ParamsUtils {
    private String appVersion;
    private String appName;
    private Application mApplication;
    private String secretKey;
    private String sdkVersion;
    private String appKey;
    private static final String TAG = ParamsUtils.class.getSimpleName();

    public ParamsUtils(Application context) {
        this.mApplication = context;
        getAppInfo();
    }

    /**
     * -------------------------AppInfo-------------------------
     */
    private void getAppInfo() {
        try {
            appName = mApplication.getPackageName();
            PackageManager packageManager = mApplication.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(mApplication.getPackageName(), 0);
            appVersion = pi.versionName;
            ApplicationInfo info = packageManager.getApplicationInfo(appName, PackageManager.GET_META_DATA);
            secretKey = info.metaData.getString("hai_secret_key");
            appKey = info.metaData.getString("hai_app_key");
            sdkVersion = info.metaData.getString("sdkName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public String getSecretKey() {
        return secretKey;
    }


    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getAppKey() {
        return appKey;
    }
}
