/*
 * Reads the host app's package name, version name and three manifest meta-data strings once, at
 * construction. It caches them in fields that the getters return unchanged.
 */
package com.calnera.chats.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ParamsUtils {

    private Application mApplication;
    private String appName;
    private String appVersion;
    private String secretKey;
    private String appKey;
    private String sdkVersion;

    /**
     * The constructor fills the fields before returning, so callers need no separate load step
     * before using the getters.
     */
    public ParamsUtils(Application context) {
        mApplication = context;
        getAppInfo();
    }


    private void getAppInfo() {
        try {
            appName = mApplication.getPackageName();

            PackageManager mgr = mApplication.getPackageManager();
            PackageInfo pi = mgr.getPackageInfo(mApplication.getPackageName(), 0);
            appVersion = pi.versionName;

            // The meta-data bundle is only filled in because GET_META_DATA is requested; a key
            // absent from the manifest makes getString return null.
            ApplicationInfo appInfo = mgr.getApplicationInfo(appName, PackageManager.GET_META_DATA);
            secretKey = appInfo.metaData.getString("hai_secret_key");
            appKey = appInfo.metaData.getString("hai_app_key");
            sdkVersion = appInfo.metaData.getString("sdkName");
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
