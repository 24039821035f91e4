/*
 * Helpers for the device ringtone and its audio files. setting stores a path and runs beginSet on
 * an AsyncTask, which replaces the file's MediaStore row and makes it the default ringtone.
 * getCurSetting maps the default ringtone back to a display name. The three get*Ringtone methods
 * stream media-store paths to the native setRingtoneSong and send an empty byte array as the end
 * marker. Construction needs MainActivity.instance to be non-null, because a field initializer
 * reads its application context before the constructor calls setThreadEnv and creates the shared
 * MediaPlayer.
 */
package com.huawei.android.tiantianring;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;

public class RingtoneSetting {
	private static final String TAG = "RingtoneSetting";
	public static RingtoneSetting instance = null;
	/**
	 * Field initializers run before the constructor body, so a null MainActivity.instance throws
	 * here during construction.
	 */
	private Context mContext = MainActivity.instance.getApplicationContext();
	private String url;
	private String settingUrl;
	private int time;
	private MediaPlayer mPlayer;
	private static final Uri INTERNAL_URI = Uri.parse("content://media/internal/audio/media");
	private static final Uri EXTERNAL_URI = Uri.parse("content://media/external/audio/media");
	
	private native void setThreadEnv();
	/**
	 * Receives one path per call as platform-default bytes; each enumeration ends with a call that
	 * passes an empty array.
	 */
	private native int setRingtoneSong(byte[] ringtoneInfo);
	
	public RingtoneSetting(){
		setThreadEnv();
		mPlayer = new MediaPlayer();
		instance = this;
	}
	
	
	/**
	 * beginSet reads the settingUrl field rather than a task argument, so a second call made
	 * before the first task runs makes both tasks use the newer path.
	 */
	public void setting(String tempSettingUrl) {
		settingUrl = tempSettingUrl;
		new SettingRingtoneTask().execute((Void) null);	
	}
	
	class SettingRingtoneTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			beginSet();
			return null;
		}
		
	}
	
	/**
	 * Deletes any MediaStore row that has the same DATA path, then inserts a fresh row flagged as
	 * ringtone, notification, alarm and music. Only a non-null insert result becomes the default
	 * ringtone. getContentUriForPath chooses the internal or external audio table from the path.
	 */
	public void beginSet() {
			Log.d(TAG, "set default ringtone and the url is:"+settingUrl);
           File sdData = new File(settingUrl);
           ContentValues values = new ContentValues();
           values.put(MediaStore.MediaColumns.DATA, settingUrl);
           values.put(MediaStore.MediaColumns.TITLE, sdData.getName());
           values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
           values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
           values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
           values.put(MediaStore.Audio.Media.IS_ALARM, true);
           values.put(MediaStore.Audio.Media.IS_MUSIC, true);
           Uri sdUri = MediaStore.Audio.Media.getContentUriForPath(settingUrl);
           Log.d(TAG, "the operateUri uri is:"+sdUri);
           try {
				// remove original
				mContext.getContentResolver().delete(sdUri,
						MediaStore.MediaColumns.DATA + "=?",
						new String[]{settingUrl});
				Log.d(TAG, "the operateUri uri is:"+sdUri);
				Uri ringtoneUri = mContext.getContentResolver().insert(
						sdUri, values);
				Log.d(TAG, "the ringtoneUri uri is:"+ringtoneUri);
				if (ringtoneUri != null) {
					RingtoneManager.setActualDefaultRingtoneUri(mContext,
							RingtoneManager.TYPE_RINGTONE, ringtoneUri);
				}
			} catch (UnsupportedOperationException e) {
				Log.e(TAG, "UnsupportedOperationException:" + e.getMessage());
			} catch (IllegalStateException e) {
				Log.e(TAG, "Exception:" + e.getMessage());
			}
           
	}
	

	public String getCurSetting(){
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE);
		if(uri == null){
			return "none";
		}
		String curSettingUrl = uri.toString();
		String ringCururi = "none";
		Cursor cursor ;
		Uri tempUri = INTERNAL_URI;
		String numString;
		int indexNum;
		// Any URI containing "external" selects the external table; every other URI selects the
		// internal one.
		if(curSettingUrl.contains("external")){
			tempUri = EXTERNAL_URI;
		}
		numString = curSettingUrl.substring(curSettingUrl.lastIndexOf("/")+1);
		Log.e(TAG, "numstring==" + numString);
		try{
		indexNum = Integer.parseInt(numString);
		}
		catch(Exception e)
		{
			return ringCururi;
		}
		Log.d(TAG,"in settings.db the current ringtone number is:" + indexNum);
		cursor = mContext.getContentResolver().query(tempUri, null, "_id="+indexNum, null, null);
		try{
			// A null cursor from the query throws here and is turned into "none".
			cursor.moveToFirst();
		}
		catch(NullPointerException e)
		{
			return ringCururi;
		}
		int displayColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
		Log.d(TAG,"title columnIndex is:" + displayColumnIndex);
		// An empty cursor makes getString throw, and a name without a dot makes substring throw on
		// index -1; both return "none", and finally closes the cursor.
		try{
		String displayName = cursor.getString(displayColumnIndex);
		ringCururi = displayName.substring(0, displayName.lastIndexOf("."));
		}
		catch (Exception e)
		{
			return ringCururi;
		}
		finally{
			cursor.close();
		}
		Log.d(TAG, "the current EXTERNAL_URI Ringtone Music is :" + ringCururi);
		return ringCururi;
	}
	
	/**
	 * File.length gives 0 for a missing file, so such a path returns "0KB"; the length is narrowed
	 * to int before formatting.
	 */
	public String getCurFileSize(String selectUrl){
		File sdData = new File(selectUrl);
		int slength = (int)sdData.length();
		selectUrl = formatByteToSizeStr(slength);
		return selectUrl;
	}
	/**
	 * Reuses the shared mPlayer, with reset first so it can be prepared again. Example: 125000 ms
	 * gives "2:05"; any failure returns "00:00".
	 */
	public String getCurTimeLength(String selectUrl){
		url = selectUrl;
		String ringtimeLength = "00:00";
		try{  
			mPlayer.reset();
			mPlayer.setDataSource(url);
			mPlayer.prepare();
			Long tempLong = (long) mPlayer.getDuration();
			ringtimeLength = formatLongToTimeStr(tempLong);
			}
			catch(Exception e)
			{
				return ringtimeLength;
			}
			return ringtimeLength;			
		}
						
		/**
		 * Prepares a temporary player for the last url given to getCurTimeLength, stores its
		 * duration in time, and releases it.
		 */
		class TimeLengthTask extends AsyncTask<Void, Void, Void>{
	
		@Override
		protected Void doInBackground(Void... params) {
			MediaPlayer tempPlayer = MediaPlayer.create(mContext, Uri.parse(url));
			if(tempPlayer != null){
				time = tempPlayer.getDuration();
				tempPlayer.release();
				}
			return null;
			}		
	}
	   /**
	    * Sizes below 1048576 bytes are shown in KB and larger ones in MB, with up to two decimals
	    * and trailing zeros dropped. For example, 1536 gives "1.5KB" and 1048576 gives "1MB".
	    */
	   public String formatByteToSizeStr(int fileS) {
			DecimalFormat df = new DecimalFormat("###.##");
			String fileSizeString = "";
			if (fileS < 1024 * 1024) {
				float f = (float) (fileS / (float) 1024);
				fileSizeString = df.format(new Float(f).doubleValue()) + "KB";
			} else {
			    float f = (float) (fileS / (float) (1024 * 1024));
				fileSizeString = df.format(new Float(f).doubleValue()) + "MB";
				}
			return fileSizeString;
		}
		/**
		 * Example: 3725000 ms gives 3725 s, which is 62 minutes and 5 seconds; the minute wraps to
		 * 2, giving "2:05". Hours are dropped, and only minute values above 60 wrap.
		 */
		public String formatLongToTimeStr(Long l){
			int minute = 0;
			int second = 0;
			second = l.intValue()/1000;	
			if(second >= 60){
				minute = second/60;
				second %= 60;
			}
			if(minute > 60){
				minute %= 60;
			}
			if(second >= 10)
				return minute + ":" + second;
			else 
				return minute + ":0" + second;
		} 
		
		
		/**
		 * Sends every non-null DATA path of internal rows marked is_ringtone=1, then the empty
		 * terminator; a null cursor sends nothing at all.
		 */
		public void getSystemRingtone(){
			Log.d(TAG, "begin to get music from system");
			Cursor cursor = mContext.getContentResolver().query(INTERNAL_URI,null, "is_ringtone=1", null, null);
			if (cursor != null) {
					if (cursor.moveToFirst()) {
					int dataColumnIndex2 = cursor.getColumnIndex(MediaStore.MediaColumns.DATA); 
					do {
					// A row whose path is "/" is skipped by advancing once, and the isAfterLast
					// check covers the case where that row was the last one.
					if ("/".equals(cursor.getString(dataColumnIndex2)) ){						
							cursor.moveToNext();
							}	
					if (!cursor.isAfterLast() && cursor.getString(dataColumnIndex2) != null) {
						setRingtoneSong(cursor.getString(dataColumnIndex2).getBytes());
					}
					}
					while(cursor.moveToNext());
					}
					setRingtoneSong("".getBytes());
					cursor.close();
					}
				}
		
		/**
		 * The query runs before the storage check, and the not-mounted branch closes it and sends
		 * only the terminator; a mounted storage with a null cursor sends nothing.
		 */
		public void getSdcardRingtone(){
			Log.d(TAG, "begin to get music from SDCard without RBTDownload directory");
			Cursor cursor = mContext.getContentResolver().query(EXTERNAL_URI, null, null, null, null);
			if(sdcardExit()){
				Log.d(TAG, "SDCard is exit");
				if(cursor != null){
					cursor.moveToFirst();
					int dataColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					String excursor = "";	
					try{
					// excursor holds only the first row's path and is never re-read inside the
					// loop; an empty cursor makes this read fail, so the empty value sends the
					// terminator and ends the loop.
					excursor = cursor.getString(dataColumnIndex);
					}
					catch(Exception e)
					{
						Log.e(TAG, "SDCard has no music");
					}
					while(true){
						if ("/".equals(excursor)){
							cursor.moveToNext();
						}
						if("".equals(excursor)){
							setRingtoneSong("".getBytes());
							break;
						}
						else{
							// Each non-null path is sent, and the terminator follows once
							// moveToNext reports no further row.
							if(cursor.getString(dataColumnIndex) != null)
							setRingtoneSong(cursor.getString(dataColumnIndex).getBytes());	
						}
						if (!cursor.moveToNext()){
							setRingtoneSong("".getBytes());
							break;
						}
					}
					cursor.close();
				}
			}
			else
			{
				if(cursor != null){
					cursor.close();
				}
				Log.e(TAG, "SDCard is not found");
				setRingtoneSong("".getBytes());
			}
		}
		
		/**
		 * Follows the same flow as getSdcardRingtone, but it forwards only the paths containing
		 * "RBTDownload".
		 */
		public void getDownloadDirectoryRingtone(){
			Log.d(TAG, "begin to get music from downloaded directory");
			Cursor cursor = mContext.getContentResolver().query(EXTERNAL_URI, null, null, null, null);
			if(sdcardExit()){
				Log.d(TAG, "SDCard is exit");
				if(cursor != null){
					cursor.moveToFirst();
					int dataColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					String excursor = "";	
					try{
					excursor = cursor.getString(dataColumnIndex);
					}
					catch(Exception e)
					{
						Log.e(TAG, "SDCard has no music");
					}
					while(true){
						if ("/".equals(excursor)){
							cursor.moveToNext();
						}
						if("".equals(excursor)){
							setRingtoneSong("".getBytes());
							break;
						}
						else{
							String tempusl = cursor.getString(dataColumnIndex);
							if(tempusl != null && tempusl.contains("RBTDownload"))
							setRingtoneSong(cursor.getString(dataColumnIndex).getBytes());	
						}
						if (!cursor.moveToNext()){
							setRingtoneSong("".getBytes());
							break;
						}
					}
					cursor.close();
				}
			}
			else
			{
				if(cursor != null){
					cursor.close();
				}
				Log.e(TAG, "SDCard is not found");
				setRingtoneSong("".getBytes());
			}
		}
		
		
		
		/**
		 * Returns 0 for a null or empty path, 1 when the file exists, and -1 otherwise.
		 */
		public int fileExit(String path){
			int exitCode = -1;
			if(path != null && !"".equals(path)){
				File file = new File(path);
				exitCode = file.exists()?1:-1;
			}
			else
			{
				exitCode = 0;
			}
			return exitCode;
		}
		
		
		/**
		 * A path that is a file is deleted directly. Otherwise every entry whose name ends with
		 * the extension is deleted, for example "/sdcard/x/" with ".mp3" deletes
		 * "/sdcard/x/a.mp3". The checks require a trailing "/" and a leading "." because the paths
		 * are built as dir plus name. A non-existent path lists null and deletes nothing.
		 */
		public void fileDelete(String dir,String extension){
			Log.d(TAG,"fileDelete function the directory is:"+dir+",the extension is:"+extension);
			
			if(dir == null || "".equals(dir))
			{
				Log.w(TAG, "dir is null");
				return;
			}
			
			File file = new File(dir);
			
			if(file.isFile()){
				if(file.exists()){
					file.delete();
				}
			}
			else
			{
				if(extension == null || "".equals(extension)){
					Log.w(TAG, "extension is null");
					return;				
				}
				
				if(!dir.endsWith("/")){
					Log.w(TAG, "the dir is not end with /");
					return;
				}
				
				if(!extension.startsWith(".")){
					Log.w(TAG, "the extension is not start with .");
					return;
				}
				
				String files[] = file.list(new MyFilenameFilter(extension));
				
				if(files != null){
					for(int i = 0;i<files.length;i++)
					{
						File todo = new File(dir+files[i]);
						Log.d(TAG,"I want to delete:"+todo.getAbsolutePath());
						todo.delete();
					}
				}
			}			
		}
		
	    class MyFilenameFilter implements FilenameFilter{

			private String type;
			
			public MyFilenameFilter(String type) {
				super();
				this.type = type;
			}
			
			@Override
			public boolean accept(File dir, String filename) {
				File tempFile = new File(filename);
				return tempFile.getName().endsWith(type);
			}
	    	
	    }
		
		/**
		 * True only in the MEDIA_MOUNTED state, so a read-only mount counts as absent.
		 */
		private boolean sdcardExit(){
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return true;
			}
			else{
			return false;
			}
			
		}
		
}
