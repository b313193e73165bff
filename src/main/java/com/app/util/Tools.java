/*
 * Static helpers built on the YYApplication instance: manifest meta-data reads and short toasts.
 * They are usable only once YYApplication.onCreate has set that instance.
 */
package com.app.util;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.app.YYApplication;

public class Tools {

    private static Bundle getMetaData() {
        YYApplication app = YYApplication.getInstance();
        try {
            // metaData is itself null when the application declares no meta-data, and callers
            // treat that the same as a missing package.
            return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A meta-data value of the application in the manifest; "" when it has none.
     */
    public static String getMeta(String name) {
        Bundle metaData = getMetaData();
        return metaData == null ? "" : metaData.getString(name, "");
    }

    public static boolean getMetaBoolean(String name) {
        Bundle metaData = getMetaData();
        // Returns false when there is no meta-data or no such key.
        return metaData != null && metaData.getBoolean(name);
    }

    public static void showToast(String text) {
        Toast.makeText(YYApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
