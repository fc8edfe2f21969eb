/*
 * Keeps the application context in a static field when the app starts, then builds the version
 * name and a user agent on first use and caches them. The static getters need onCreate to have run
 * first, since the version and user-agent lookups read that context.
 */
package de.dorsalix.dawawas.greenturtle;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Application class to retrieve and store application scoped information
 */
public class DawawasApplication extends Application {
    private static Context context;
    private static String version;
    private static String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored rather than an activity, so the static reference lives
        // as long as the process.
        DawawasApplication.context = getApplicationContext();
        // Build and cache the user agent once at startup.
        getUserAgent();
    }

    public static Context getAppContext() {
        return DawawasApplication.context;
    }

    public static String getVersionInfo() {
        if (version == null) {
            try {
                version = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Fallback version used when the package manager cannot find this package.
                version = "1.2";
            }
        }
        return version;
    }

    public static String getUserAgent() {
        if (userAgent == null) {
            WebView webview = new WebView(getAppContext());
            WebSettings webSettings = webview.getSettings();
            // The WebView's default agent gets a version suffix, e.g. versionName 2.0.5 gives
            // "<default> dawawas_android: 2.0.5".
            userAgent = webSettings.getUserAgentString() +
                    " dawawas_android: " + getVersionInfo();
        }
        return userAgent;
    }
}
