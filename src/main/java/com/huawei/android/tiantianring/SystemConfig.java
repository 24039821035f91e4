package com.huawei.android.tiantianring;

import android.content.Context;

import com.huawei.softclient.common.util.log.LogX;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the "esg_server_url" property from the raw config resource.
 */
public class SystemConfig {

    private static final String TAG = "SystemConfig";

    private static boolean inited = false;

    private static String esgServerURL;

    /**
     * Null until init has loaded the file, or if the property is absent.
     */
    public static String getEsgServerURL() {

        return esgServerURL;
    }

    public static void init(Context context) {

        if (!inited) {

            Properties properties = new Properties();

            InputStream is = context.getApplicationContext().getResources().openRawResource(R.raw.config);

            try {

                properties.load(is);

                esgServerURL = properties.getProperty("esg_server_url");

            } catch (IOException e) {
                LogX.getInstance().e(TAG, "load config.properties failed", e);
            } finally {

                // Closing in finally releases the stream even when load throws.
                if (is != null) {

                    try {
                        is.close();
                    } catch (IOException e) {

                        LogX.getInstance().e(TAG, "load config.properties failed", e);
                    }
                }
            }
        }
    }
}
