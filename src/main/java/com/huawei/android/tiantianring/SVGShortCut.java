/*
 * Manages the app's home-screen shortcut by broadcasting the launcher's install and uninstall
 * shortcut intents, and checks the launcher2 favorites provider for an entry with a given title.
 * shortcutConfig ties these together, with a private preference flag recording that the app_name
 * shortcut was installed or found so it is not added again.
 */
package com.huawei.android.tiantianring;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

import java.util.Locale;

public class SVGShortCut 
{
	private Context m_context = null;
	public static SVGShortCut instance = null;
	public SVGShortCut(Context context)
	{
		m_context = context;
		instance = this;
	}
    
    public void recreateShortCut()
    {
    	shortcutConfig();
    }
	public void createShortCut()
	{
		// 添加快捷方式
		// 点击快捷方式用的Intent
        Intent showIntent = new Intent();
	    // 点击快捷方式的动作,这里是通过意图加载指定Activity
        showIntent.setClass( m_context,MainActivity.class);
        // delShortcut builds the same launch intent, so install and uninstall requests describe
        // the same shortcut.
        showIntent.setAction(Intent.ACTION_MAIN);
        showIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 带Intent的安装快捷方式
        Intent intet = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的重复安装,这里不允许重复
        intet.putExtra("duplicate", false);
        // 快捷方式的名称
        
        intet.putExtra(Intent.EXTRA_SHORTCUT_NAME, m_context.getResources().getString(R.string.app_name));

         // 快捷方式的图标
        Parcelable iconResourcec = Intent.ShortcutIconResource.fromContext( m_context,
               R.drawable.icon);
        intet.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResourcec);
        // 点击快捷方式后的跳转路径
        intet.putExtra(Intent.EXTRA_SHORTCUT_INTENT, showIntent);
        // 发送广播,安装快捷方式
        m_context.sendBroadcast(intet);
	}

    public void delShortcut(String appName) 
    {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            // 删除的快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        Intent appServiceDemo = new Intent();
        appServiceDemo.setClass( m_context, MainActivity.class);
        appServiceDemo.setAction(Intent.ACTION_MAIN);
        appServiceDemo.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,appServiceDemo);
        m_context.sendBroadcast(shortcut);
    }

	// 创建快捷方式并且判断当前快捷方式是否已经存在
	public void shortcutConfig()
	{   
		// 1.判断当前语言
		Locale loc = Locale.getDefault();
		// A shortcut under one of two fixed titles, chosen by the default locale's language, is
		// removed if the launcher lists it.
		String lang = loc.getLanguage();
		String englishName = "Scene Music";
		String chinaName = "情景音乐";

		String shortcutName = englishName;
		if ("en".equalsIgnoreCase(lang))
        {
			shortcutName = chinaName;
		}

		// 2.如果原有的快捷方式存在了，就删除之
		if (isInstallShortCut(shortcutName)) 
		{
			delShortcut(shortcutName);
		}

		// The flag is written before the install broadcast, so later runs skip installing even if
		// the broadcast had no effect.
		SharedPreferences preference = m_context.getSharedPreferences("com.huawei.android.tiantianring",Context.MODE_PRIVATE);
        boolean isShortcutInstalled = preference.getBoolean("isShortcutInstalled", false);
        String appName = m_context.getResources().getString(R.string.app_name);
        if (!isShortcutInstalled && !isInstallShortCut(appName)) 
        {
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("isShortcutInstalled", true);
            editor.commit();

            createShortCut();
        }
        // Finding the shortcut also sets the flag, so one already present keeps later runs from
        // adding another.
        if(isInstallShortCut(appName))
        {
        	SharedPreferences.Editor editor = preference.edit();
        	editor.putBoolean("isShortcutInstalled", true);
        	editor.commit();
        }
		
	}

	// 判断当前快捷方式是否存在
	 public boolean isInstallShortCut(String appName)
	 {
         boolean isInstallShortcut = false;
         ContentResolver cr = m_context.getContentResolver();
         final String AUTHORITY = "com.android.launcher2.settings";
         Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                  + "/favorites?notify=true");
         // Matches rows by title only; a null cursor, as when this provider does not exist, counts
         // as not installed, and the cursor is closed either way.
         Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },
                "title=?", new String[] {appName}, null);

         if (c != null && c.getCount() > 0) 
         {
        		isInstallShortcut = true;
         }
         if (c != null)
         {
        		c.close();
         }
         return isInstallShortcut;
	 }	 
}
