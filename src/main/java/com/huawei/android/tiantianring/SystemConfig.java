/*
 * Loads server settings from the bundled raw "config" properties resource into static fields that
 * the getters return. init must run before any getter; until then the URL and host are null and
 * the port is 0. The application calls init from its onCreate.
 */
package com.huawei.android.tiantianring;

import android.content.Context;

import com.huawei.softclient.common.util.log.LogX;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the "esg_server_url", "ftp_host" and "ftp_port" properties from the raw config resource.
 */
public class SystemConfig {

    private static final String TAG = "SystemConfig";

    private static boolean inited = false;

    private static String esgServerURL;

    private static String ftpHost;

    private static int ftpPort;

    public static String getEsgServerURL() {

        return esgServerURL;
    }

    /**
     * The log upload FTP server (MainActivity.uploadLogZip), from "ftp_host" and "ftp_port".
     */
    public static String getFtpHost() {

        return ftpHost;
    }

    public static int getFtpPort() {

        return ftpPort;
    }

    public static void init(Context context) {

        if (!inited) {

            Properties properties = new Properties();

            InputStream is = context.getApplicationContext().getResources().openRawResource(R.raw.config);

            try {

                properties.load(is);

                esgServerURL = properties.getProperty("esg_server_url");

                ftpHost = properties.getProperty("ftp_host");

                // A missing "ftp_port" defaults to 21; a non-numeric value throws
                // NumberFormatException, which this method does not catch.
                ftpPort = Integer.parseInt(properties.getProperty("ftp_port", "21"));

            } catch (IOException e) {
                LogX.getInstance().e(TAG, "load config.properties failed", e);
            } finally {

                // The stream is closed on both paths; a failed load leaves every field unchanged.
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
