/*
 * Gathers static Android helpers that an app calls directly, with no shared state beyond a log
 * tag. They cover network checks, ZIP extraction, SHA-256 hashing, app launch, uninstall and
 * install checks, keyboard and animation control, layout sizing, and process exit. Most methods
 * catch their own exceptions, log them through LogX and return a fallback such as false, null, -1,
 * 0 or an empty string. The class is abstract, and every member is static, so callers use it
 * without creating an instance.
 */
package com.huawei.softclient.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.softclient.common.util.log.LogX;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 工具类 Class description
 * 
 */
public abstract class Utils
{
    /**
     * Log tag used by every log call here except getStatusHeight, which logs under "e".
     */
    private static final String TAG = "===Util===";

    /**
     * 通过另一种方式取得Android版本
     * 
     * @return
     */
    public static int getAndroidSDKVersion()
    {
        // Stays -1 when Build.VERSION.SDK is not a parsable integer, so callers can tell a failed
        // read from a real API level.
        int version = -1;
        try
        {
            version = Integer.valueOf(Build.VERSION.SDK);
        }
        catch (NumberFormatException e)
        {
            LogX.getInstance().e(TAG, "error on get sdk version", e);
        }
        return version;
    }

    /**
     * 功能描述：暂停放眼毫秒数
     * 
     * @param milliseconds
     * 
     */
    public static void sleep(long milliseconds)
    {
        // An interruption ends the pause early and is only logged, so the caller cannot tell a
        // full sleep from a shortened one.
        try
        {
            Thread.sleep(milliseconds);
        }
        catch (InterruptedException e)
        {
            LogX.getInstance().w(TAG, e.toString());
        }
    }

    /**
     * 功能描述：是否是WAP链接
     * 
     * @return
     * 
     */
    public static boolean is3Gwap(Context context)
    {
        // True only when the active network's APN text contains lowercase "wap", such as "cmwap".
        // No active network, or "cmnet", gives false.
        boolean flag = false;
        String apn = getAPN(context);
        if (apn != null)
        {
            if (apn.indexOf("wap") >= 0)
            {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 功能描述：获取接入点名字
     * 
     * @return
     * 
     */
    private static String getAPN(Context context)
    {
        // Returns null when there is no active network. Otherwise it returns the network's extra
        // info, which on mobile data holds the APN name.
        String apn = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
        {
            return apn;
        }
        apn = info.getExtraInfo();
        return apn;
    }

    /**
     * zip 解压
     * 
     * @param inputStream
     * @param outpath
     * @return
     */
    public static boolean openZip(InputStream inputStream, String outpath)
    {
        ZipInputStream in = null;
        try
        {
            in = new ZipInputStream(inputStream);
            ZipEntry zipEntry = null;
            while ((zipEntry = in.getNextEntry()) != null)
            {
                // Every entry is checked before anything is written. A rejected entry throws into
                // the catch below, so the method returns false and leaves any files already
                // extracted in place.
                if (!isInsideDir(outpath, zipEntry.getName()))
                {
                    throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                }
                if (zipEntry.isDirectory())
                {
                    // Directory entries create the whole path with mkdirs. A failed mkdirs returns
                    // false at once, and the finally block still closes the stream.
                    File tmp = new File(outpath, zipEntry.getName());
                    if (!tmp.exists())
                    {
                        if (!tmp.mkdirs())
                        {
                            return false;
                        }
                    }
                    in.closeEntry();
                }
                else
                {
                    // The target path is outpath joined to the entry name by plain string
                    // concatenation, so "/sdcard/x/" plus "a/b.txt" gives "/sdcard/x/a/b.txt". No
                    // parent directories are made here, so a file needs its directory entry to
                    // come earlier or its folder to exist already.
                    FileOutputStream fileOut = new FileOutputStream(outpath + new File(zipEntry.getName()).getPath());
                    DataOutputStream dest = new DataOutputStream(fileOut);
                    try
                    {
                        byte[] by = new byte[1024];
                        int len = 0;
                        // Copies the current entry in 1 KB chunks. read returns -1 at the end of
                        // this entry, not at the end of the whole archive.
                        while ((len = in.read(by)) != -1)
                        {
                            dest.write(by, 0, len);
                        }
                    }
                    finally
                    {
                        dest.close();
                        fileOut.close();
                    }
                    in.closeEntry();
                }
            }
            return true;
        }
        catch (IOException e)
        {
            LogX.getInstance().e(TAG, e.toString());
        }
        finally
        {
            // Closing the ZipInputStream also closes the caller's stream, so both overloads leave
            // the input closed on every path.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    LogX.getInstance().w(TAG, e.toString());
                }
            }
        }
        return false;
    }

    /**
     * Resolves both paths canonically, so ".." and symlinks are followed before comparing. For
     * base "/data/out", entry "../x" resolves to "/data/x" and is rejected. A null outpath becomes
     * the process's working directory.
     */
    private static boolean isInsideDir(String outpath, String entryName) throws IOException
    {
        File baseDir = new File(outpath == null ? "" : outpath).getAbsoluteFile();
        String base = baseDir.getCanonicalPath();
        String target = new File(baseDir, entryName).getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/outer" from passing as inside
        // "/data/out".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Opens the file at the given path and delegates to the stream overload. A missing file is
     * logged and gives false.
     */
    public static Boolean openZip(String inputStream, String outpath)
    {
        try
        {
            return openZip(new FileInputStream(inputStream), outpath);
        }
        catch (FileNotFoundException e)
        {
            LogX.getInstance().e(TAG, e.toString());
            return false;
        }
    }

    // 客户端退出
    public static void killAppStoreProcess(Context context)
    {
        // The context must really be an Activity, or the cast throws. The activity is finished
        // first, then the whole process is killed.
        Activity act = (Activity) context;
        act.finish();
        Process.killProcess(Process.myPid());
    }

    /**
     * 计算字符串的SHA-256摘要，返回十六进制字符串
     * 
     * @param string
     * @return
     */
    public static String shaEncrypte(String string)
    {
        StringBuffer sb = null;
        // A null input gives "" rather than a hash, so callers cannot tell null from a failure by
        // the result alone.
        if (string == null)
        {
            return "";
        }
        MessageDigest digest = null;
        try
        {
            digest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            LogX.getInstance().e(TAG, e.toString(), e);
            // The missing algorithm is rethrown unchecked, so callers see an exception instead of
            // an empty result.
            throw new IllegalArgumentException(e);
        }
        // The string is encoded with the platform default charset, so the same text can hash
        // differently where that default differs.
        digest.update(string.getBytes(), 0, string.getBytes().length);
        byte[] ds = digest.digest();
        sb = new StringBuffer(ds.length);
        for (int i = 0; i < ds.length; i++)
        {
            // Each byte is masked to 0–255 and printed in hex. A single digit gets a leading zero,
            // so 0x0a becomes "0a" and the 32-byte digest always yields 64 characters.
            String code = Integer.toHexString(ds[i] & 0xFF);
            if (code.length() < 2)
            {
                sb.append(0);
            }
            sb.append(code);
        }
        return sb.toString();
    }

    /**
     * 计算字符串的SHA-256摘要，返回base64字符串
     * 
     * @param string
     * @return
     */
    public static String shaEncrypteBase64(String string)
    {
        // Same digest as shaEncrypte, including the "" result for null and the default charset.
        // Only the final encoding differs.
        if (string == null)
        {
            return "";
        }
        MessageDigest digest = null;
        try
        {
            digest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            LogX.getInstance().e(TAG, e.toString(), e);
            throw new IllegalArgumentException(e);
        }
        digest.update(string.getBytes(), 0, string.getBytes().length);

        byte[] ds = digest.digest();
        // Encodes the 32 raw digest bytes with this package's Base64 helper instead of hex.
        return Base64.encode(ds);
    }

    /**
     * 功能描述：或或取国家编码
     * 
     * @param language
     * @return
     * 
     */
    public static String getCountryCode(String language)
    {
        // Takes the first two characters, so "zh_CN" gives "zh". Input shorter than two characters
        // throws StringIndexOutOfBoundsException.
        return language.substring(0, 2);
    }

    /**
     * 打开指定包名的应用
     * 
     * @param packageName
     * @param context
     */
    public static void openApk(String packageName, Context context)
    {
        LogX.getInstance().d(TAG, "....openApk.....packageName........==" + packageName);
        try
        {
            // Any failure in looking up or starting the launch intent is caught by the broad catch
            // below, logged, and ignored.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            LogX.getInstance().e(TAG, "open apk exception");
        }
    }

    public static void unInstallAPK(String packageName, Context context)
    {
        try
        {
            // A "package:" URI with ACTION_DELETE opens the system uninstall screen for that
            // package. NEW_TASK lets a non-Activity context start it.
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(uninstallIntent);
        }
        catch (Exception e)
        {
            LogX.getInstance().e(TAG,e.toString());
        }
    }

    /**
     * 功能描述：用于取得apk文件的包名
     * 
     * @return 包名，无法解析时为null
     */
    public static String getApkPackageName(Context context, String apkPath)
    {
        String packageName = null;
        PackageManager pm = context.getPackageManager();
        // Reads the manifest of an APK file that is not installed. An unparsable file gives null
        // info and therefore a null name.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null)
        {
            ApplicationInfo appinfo = info.applicationInfo;
            packageName = appinfo.packageName;
        }
        return packageName;

    }

    /**
     * 功能描述：启动震动
     * 
     */
    public static void startShock(Context context)
    {
        Vibrator myVibrator = null;
        myVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern is a 0 ms delay, then 1000 ms of vibration. A repeat index of -1 plays it
        // once.
        myVibrator.vibrate(new long[] { 0, 1000 }, -1);
    }

    /**
     * 功能描述：检测邮箱地址是否合法
     * 
     * @param eMail
     * @return
     * 
     */
    public static boolean isEmail(String eMail)
    {
        Pattern email = Pattern.compile("^[a-z0-9A-Z]([-|\\._]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher matchEmail = email.matcher(eMail);
        return matchEmail.matches();
    }

    /**
     * 功能描述：取得异常堆栈
     * 
     * @param e
     * @return
     */
    public static String getStackTraceString(Throwable e)
    {
        // A null throwable gives "" so the result can be logged without a null check.
        if (e == null)
        {
            return "";
        }
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter pw = new java.io.PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * 功能描述：计算ListView上的所有单元格的高度
     * 
     * @param listView
     * 
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }

        int totalHeight = 0;
        // getView is called with a null convertView, so every row is inflated anew just for
        // measuring.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Measure specs of 0 mean UNSPECIFIED, so each row reports its natural height without
            // a width limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 50 px with 2 px dividers give 150 + 2 × 2 =
        // 154. Max keeps an empty list at 0 rather than a negative height.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 判断网络是否可用
     * 
     * @param context
     * @return
     */
    public static boolean isConnection(Context context)
    {
        // The result depends only on whether an active network exists and reports itself
        // available.
        boolean netWorkFlag = false;
        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info == null)
        {
            netWorkFlag = false;
        }
        else
        {
            netWorkFlag = info.isAvailable();
            if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                // 检测接入点为wap接入点
                String mNetWorkType = info.getExtraInfo();
                if ("cmwap".equals(mNetWorkType))
                {
                    // cmwap net
                }
                else if ("cmnet".equals(mNetWorkType))
                {
                    // cmnet net
                }
            }
            else if (info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                // wifi net
            }
        }
        return netWorkFlag;
    }

    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
        if (mNetworkInfo != null)
        {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    public static int getConnectionType(Activity context)
    {
        // Returns 1 when the active network's type name is "WIFI". Mobile data or no network gives
        // 0.
        NetworkInfo mNetworkInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (null != mNetworkInfo && "WIFI".equals(mNetworkInfo.getTypeName()))
        {
            int type = 1;
            return type;
        }
        else
        {
            return 0;
        }
    }

    public static boolean isSpecialAppInstalled(Context context, String packageName)
    {
        boolean flag = false;
        try
        {
            // A package that is not installed throws NameNotFoundException, which is logged and
            // turned into false.
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pi != null)
            {
                return true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogX.getInstance().e(TAG, "pack name not found:" + packageName);
        }
        return flag;
    }

    /**
     * 从asserts文件夹中取得apk
     * 
     * @param context
     */
    public static boolean retrieveApkFromAssets(Context context, String strAssetsApkName, String targetPathName)
    {
        boolean bRet = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            is = context.getAssets().open(strAssetsApkName);
            File file = new File(targetPathName);
            // The createNewFile result is ignored. An existing file is simply truncated by the
            // FileOutputStream below.
            file.createNewFile();

            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            if (is != null)
            {
                // Copies the asset in 1 KB chunks until read returns no more bytes.
                while ((i = is.read(temp)) > 0)
                {
                    fos.write(temp, 0, i);
                }
            }
            // 赋予权限
            FilesUtils.chmod("755", targetPathName);
            // Set only after both the copy and FilesUtils.chmod with "755" finish without
            // IOException.
            bRet = true;
        }
        catch (IOException ioex)
        {
            LogX.getInstance().w(TAG, ioex.toString());
        }
        finally
        {
            // 关闭流
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    LogX.getInstance().w(TAG, e.toString());
                }
            }
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    LogX.getInstance().w(TAG, e.toString());
                }
            }
        }
        return bRet;
    }

    /**
     * 取得应该缓存目录
     * 
     * @param context
     * @return
     */
    public static String getCachePath(Activity context)
    {
        // Fallback used when getDir throws. Otherwise the path is the app's private "datacache"
        // directory, which getDir creates if needed.
        String path = "/data/data/datacache";
        try
        {
            path = context.getDir("datacache", Context.MODE_PRIVATE).getPath();
        }
        catch (Exception e)
        {
        }

        // A trailing slash is always added, so callers can append a file name directly.
        return path + "/";
    }

    /**
     * 功能描述：关闭输入法
     * 
     * @param view
     * 
     */
    public static void closeInput(Activity activity, View view)
    {
        InputMethodManager manager = ((InputMethodManager) activity.getApplicationContext().getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE));
        // The view's window token names the window whose soft keyboard is hidden, so the view must
        // be attached to a window.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 功能描述：开启输入法
     * 
     * @param view
     * 
     */
    public static void showInput(Activity activity, View view)
    {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the given view, with flags 0.
        imm.showSoftInput(view, 0);
    }

    /**
     * 功能描述：将服务器端过来转码进行转义回来
     * 
     * @param htmlSource
     * @return
     */
    public static String reverseHTMLCode(String htmlSource)
    {
        if (htmlSource != null)
        {
            // Only "&lt;" and "&gt;" are turned back, so "&lt;b&gt;" becomes "<b>". A null input
            // is returned unchanged.
            htmlSource = htmlSource.replace("&lt;", "<");
            htmlSource = htmlSource.replace("&gt;", ">");
        }
        return htmlSource;
    }

    /**
     * 功能描述：显示卷滚动画
     * 
     * @param view
     * 
     */
    public static void showAnimation(View view, int duration)
    {
        // The pivot is the view's centre, such as (20, 10) for a 40×20 view. It is read from the
        // current size, so an unlaid view rotates about its top-left corner.
        float pivotX = view.getWidth() / 2.0f;
        float pivotY = view.getHeight() / 2.0f;
        RotateAnimation animation = new RotateAnimation(0, -180, pivotX, pivotY);
        animation.setDuration(duration);
        // fillAfter keeps the view at its final angle once the animation ends, upside down here.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * 功能描述：重置卷滚动画
     * 
     * @param view
     * 
     */
    public static void resetAnimation(View view, int duration)
    {
        float pivotX = view.getWidth() / 2.0f;
        float pivotY = view.getHeight() / 2.0f;
        // Starts at 180°, which looks the same as the -180° left by showAnimation, and turns on to
        // 360° (upright), so the two calls pair up.
        RotateAnimation animation = new RotateAnimation(180, 360, pivotX, pivotY);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * 功能描述：取得状态栏高度
     * 
     * @param context
     * @return
     * 
     */
    public static int getStatusHeight(Context context)
    {
        int statusHeight = 0;
        try
        {
            // Reads the status bar height resource id by reflection from the platform's internal
            // dimen class, then converts it to pixels. Any failure along the way gives 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusHeight = context.getResources().getDimensionPixelSize(x);
        }
        catch (Exception e1)
        {
            LogX.getInstance().d("e", "get status bar height fail");
        }
        return statusHeight;
    }

    /**
     * 功能描述：关闭应用
     * 
     * @param context
     * 
     */
    public static void closeApp(Context context)
    {
        // Brings up the home screen first, then kills this app's process.
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mHomeIntent);
        Process.killProcess(Process.myPid());
    }

    /**
     * 功能描述：获取文件的后缀
     * 
     * @param fullName
     * @return
     * 
     */
    public static String getFileExtension(String fullName)
    {
        String extension = null;
        // Uses the last dot, so "a.tar.gz" gives "gz" and "name." gives "". A name with no dot
        // gives null, and a null name throws.
        int subIndex = fullName.lastIndexOf(".");
        if (subIndex < 0)
        {
            extension = null;
        }
        else
        {
            extension = fullName.substring(subIndex + 1);
        }
        return extension;
    }

}
