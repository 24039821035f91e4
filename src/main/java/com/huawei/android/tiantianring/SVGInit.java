/*
 * Copies bundled assets into the app's private data directory, but only when the asset version has
 * changed since the last copy. loadFile compares the stored version file with the "resinfo" asset.
 * It then copies the Lua service script and main.svg, records the new version, and last copies two
 * configuration .bin files into a cfg subdirectory. Every exception is caught and logged, so
 * callers never see one.
 */
package com.huawei.android.tiantianring;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SVGInit 
{
    //日志用
    public static final String TAG= "SVGInit"; 
    
    /*******************************************************************************
     * 函数名称  : loadFile()
     *
     * 输入      : context
     * 输出      : 
     * 返回      :           
     * 功能      : 拷贝相应的文件
     *******************************************************************************/
    public static void loadFile(Context context)
    {
        Log.e(TAG, "" + context);
        try
        {
            File resInfo;
            String curVer = context.getPackageName();
            String strVer = null;
            
            // The resinfo file in the app data directory stores the asset version from the last
            // successful copy.
            curVer = "/data/data/" + curVer + "/resinfo";
            resInfo = new File(curVer);
            // On first run the file is absent and strVer stays null, so the equality test below is
            // false and the full copy runs.
            if (resInfo.exists()) //运行过， 比较文件版本
            {
                FileInputStream fins = new FileInputStream(resInfo);
                byte[] txt = new byte[fins.available()];
                fins.read(txt);
                fins.close();
                strVer = new String(txt);
                
                Log.i(TAG, "strVer == " + strVer);
            }
            
            //增加apk new文件版本
            InputStream verIs = context.getResources().getAssets().open("resinfo");
            // available() sizes the buffer for the asset, and readFully fills it completely or
            // throws EOFException if the stream ends early.
            byte[] newVer = new byte[verIs.available()];
            new DataInputStream(verIs).readFully(newVer);
            verIs.close();
            
            // Both versions are decoded with the platform default charset. A match returns before
            // anything is written.
            if (new String(newVer).equals(strVer))
            {
                return;
            }
            
            if (resInfo.exists())
            {
                // The old version is deleted first, so if a copy below fails, no version file
                // remains and the next call starts the copy over.
                resInfo.delete();
            }
            
            InputStream is = context.getResources().getAssets().open("changedmodeservice.lua");                
            Log.e(TAG, "" + is);
            
            byte[] changedmodeService = new byte[is.available()];
            new DataInputStream(is).readFully(changedmodeService);
            is.close();

            FileOutputStream fou = new FileOutputStream("/data/data/" + context.getPackageName() + "/changedmodeservice.lua");
            fou.write(changedmodeService);
            fou.close();

            is = context.getResources().getAssets().open("main.svg");                
            
            byte[] temp = new byte[is.available()];
            new DataInputStream(is).readFully(temp);
            is.close();
            
            fou = new FileOutputStream("/data/data/" + context.getPackageName() + "/main.svg");
            fou.write(temp);
            fou.close();
            
            // The version is written only after both main files are in place; this order is what
            // makes an interrupted copy retry on the next call.
            fou = new FileOutputStream(curVer);
            fou.write(newVer);
            fou.close();
            
            //拷贝cfg相关的账户数据支持失败无影响
            //增加文件夹
            Log.i("SVG", "[SVGView], begin create dir /data/data/" + context.getPackageName() + "/cfg");
            // The cfg copies come after the version is saved. A failure from here on is logged but
            // never retried, since the versions will match on later calls.
            File dir = new File("/data/data/" + context.getPackageName() + "/cfg");
            if (!dir.exists())
            {
                dir.mkdir(); //没有目录，新增一个目录 
            }
            Log.i("SVG", "[SVGView], end create dir /data/data/" + context.getPackageName() + "/cfg");
            is = context.getResources().getAssets().open("sys_confName.bin");
            temp = new byte[is.available()];
            new DataInputStream(is).readFully(temp);
            is.close();
            File name = new File("/data/data/" + context.getPackageName() + "/cfg/sys_ConfName.bin");
            if (!name.exists())
            {
                name.createNewFile();
            }
            fou = new FileOutputStream("/data/data/" + context.getPackageName() + "/cfg/sys_ConfName.bin");
            fou.write(temp);
            fou.close();
            is = context.getResources().getAssets().open("sys_confVal.bin");
            temp = new byte[is.available()];
            new DataInputStream(is).readFully(temp);
            is.close();
            name = new File("/data/data/" + context.getPackageName() + "/cfg/sys_ConfVal.bin");
            if (!name.exists())
            {
                name.createNewFile();
            }
            fou = new FileOutputStream("/data/data/" + context.getPackageName() + "/cfg/sys_ConfVal.bin");
            fou.write(temp);
            fou.close();
            
        }
        catch(Exception e)
        {
            // Any exception, including a missing asset, ends the copy at that step; files written
            // before it stay on disk.
            Log.e(TAG, "error   " + e.toString());
            System.out.print(e.getMessage());
        }
    }
}
