package com.huawei.android.tiantianring;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class FtpMethod {
	
	Ftp2Me fm = null;
	
	/**
	 * Connects, logs in and at once uploads upPath. Failures are only printed, so the object may
	 * exist with no upload done.
	 */
	public FtpMethod(String strEftp, int nEport, String strEuname, String strEpwd, String upPath, final String imsi) { // 连接到FTP
		try { // 连接ftp
			fm = new Ftp2Me(strEftp, nEport, strEuname, strEpwd);
			
			// The name is the 24-hour timestamp, then imsi, then the fixed suffix.
			String strLogName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + "_" + imsi + "_Android_Log.rar";
			upLoad(upPath, strLogName);
		} catch (IOException e) { // 打印出错误（调试使用）
			
			e.printStackTrace();
		}catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	public boolean upLoad(String TPath, String logName) {
	
		// Returns true also when the file does not exist; false only when an exception is thrown.
		boolean b = false; // 上传返回值
		try {
			File file = new File(TPath); // 日志文件
			if (file.exists()) {
							
				InputStream is = new FileInputStream(file);
				
				fm.appe(is, logName);
								
				// The connection is closed only after a successful append.
				fm.disconnect();
		        
				is.close();
			}
			
			b = true;
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return b;
	}
}
