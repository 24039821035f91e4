/*
 * Startup checks that the host app's manifest matches the player configuration.
 * getRequiredPermissions turns the config flags into permission names. checkPermissions(Context,
 * AudioPlayerConfig) compares those names with the manifest's requested permissions and then
 * verifies the playback service declaration. Each failing check throws a RuntimeException whose
 * message names what is missing or wrong. If the package info cannot be found, the error is only
 * printed and the check passes silently.
 */
package com.huawei.common.audioplayer.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.huawei.common.audioplayer.playback.config.AudioPlayerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** 权限检查 */
public class PermissionManager {
    private static final String PERMISSION_INTERNET = "android.permission.INTERNET";
    private static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String SERVICE_FULL_NAME = "com.huawei.common.audioplayer.playback.playbackservice.PlayBackService";

    public static String[] getRequiredPermissions(AudioPlayerConfig config) {
        List<String> ps = new ArrayList<String>();
        // Example: cache on and remote play on gives INTERNET then WRITE_EXTERNAL_STORAGE, and the
        // contains check below keeps INTERNET from being added twice; all flags off gives an empty
        // array.
        if (config.isOpenLocalCache() || config.isOpenLyricDownload()) {
            ps.add(PERMISSION_INTERNET);
            ps.add(PERMISSION_WRITE_EXTERNAL_STORAGE);
        }
        if (config.isOpenRemoteFilePlay()) {
            if (!ps.contains(PERMISSION_INTERNET))
                ps.add(PERMISSION_INTERNET);
        }
        String[] array = new String[ps.size()];
        return ps.toArray(array);
    }

    public static void checkPermissions(Context context, AudioPlayerConfig config) {
        String[] pes = getRequiredPermissions(config);
        checkPermissions(context, pes);
        // Runs after the permission check, so a missing permission is reported before any service
        // problem.
        checkRegistService(context);
    }

    public static void checkRegistService(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            boolean serviceFound = false;
            if (pinfo.services != null) {
                for (ServiceInfo service : pinfo.services) {
                    if (service.name.equals(SERVICE_FULL_NAME)) {
                        serviceFound = true;
                        // The service must be declared and must not be exported; an exported
                        // declaration fails at once, before the not-found check runs.
                        if (service.exported)
                            throw new RuntimeException("AudioPlayer Service is exported.  You must add android:exported=\"false\" to the <service> declaration in AndroidManifest.xml");
                    }
                }
            }
            if (!serviceFound)
                throw new RuntimeException(SERVICE_FULL_NAME + " is not declared in AndroidManifest.xml");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void checkPermissions(Context context,
                                        String[] requiredPermissions) {
        if (requiredPermissions == null || requiredPermissions.length == 0)
            return;
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Only the map's keys are used, as a set of requested permission names; this compares
            // against manifest declarations, not against permissions granted at runtime.
            final Map<String, Boolean> appPermissions = new HashMap<String, Boolean>(pinfo.requestedPermissions != null ? pinfo.requestedPermissions.length : 0);
            if (pinfo.requestedPermissions != null) {
                for (String permission : pinfo.requestedPermissions)
                    appPermissions.put(permission, true);
            }
            List<String> missingPermissions = new LinkedList<String>();
            for (String permission : requiredPermissions)
                if (!appPermissions.containsKey(permission))
                    missingPermissions.add(permission);
            // All missing names are gathered first, so one exception lists every one of them,
            // separated by spaces.
            if (!missingPermissions.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Your app is missing the following required permissions:");
                for (String permission : missingPermissions)
                    builder.append(' ').append(permission);
                throw new RuntimeException(builder.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
