/*
 * Bridges native code to Android system features: sending SMS, picking or shooting a photo with
 * optional cropping, and clearing stored preferences. Photo calls start an activity on
 * MainActivity.instance with a request code. forOnActivityResult then maps that code and the
 * result to a path and one of the GETPIC_* names, and sends both to native code. In the crop flows
 * a result comes back twice: first the picked or taken image, which is handed to the crop screen
 * from getPhotoPickIntent, then the cropped bitmap, which saveBitmapToFile writes to m_cutImgName.
 * mkFileName sets the shared file names, and the static cut_width and cut_height carry the crop
 * size between calls.
 */
package com.huawei.android.tiantianring;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SVGSysCapability {
	public static final String TAG = "SVGSysCapability";
	/**
	 * Holds the last constructed object; each construction replaces it.
	 */
	public static SVGSysCapability instance = null;

    // 照片剪裁
    public  static int cut_width  = 300;
    /**
     * These are statics, so the size persists across instances and calls until the next crop call
     * overwrites it.
     */
    public  static int cut_height = 300;

	// 取照片
	public static final int TAKE_GALLERY_REQUESTCODE = 1; // 从图库取
	public static final int TAKE_CAMERA_REQUESTCODE  = 2; // 自拍
	/**
	 * Codes 3 and 4 mark the crop step that follows a gallery pick (5) or a camera shot (6); codes
	 * 1 and 2 return the image without cropping.
	 */
	public static final int TAKE_CUTBITMAPG_REQUESTCODE = 3;// 剪切操作
	public static final int TAKE_CUTBITMAPC_REQUESTCODE = 4;

	public static final int TAKE_GALLERY_REQUESTCODE2 = 5; // 剪切之前的gallery
	public static final int TAKE_CAMERA_REQUESTCODE2  = 6;

	public static final int GETPATH_TYPEPARAM_G = 1;
	public static final int GETPATH_TYPEPARAM_C = 2;

	/**
	 * Both names come from one mkFileName call and share its timestamp, so the photo and its crop
	 * sit side by side in the same folder.
	 */
	public String m_mkImgName = ""; // 自拍生成的图片名称
	public String m_cutImgName = "";// 剪切生成的图片名称
	// 回调函数名称
	public static final String GETPIC_FROMCAMERA_SUCCESS = "Getpic_FromCamera_Success";
	public static final String GETPIC_FROMCAMERA_ERROR   = "Getpic_FromCamera_Error";
	public static final String GETPIC_FROMCAMERA_CANCEL  = "Getpic_FromCamera_Cancel";

	public static final String GETPIC_FROMGALLERY_SUCCESS = "Getpic_FromGallery_Success";
	public static final String GETPIC_FROMGALLERY_ERROR   = "Getpic_FromGallery_Error";
	public static final String GETPIC_FROMGALLERY_CANCEL  = "Getpic_FromGallery_Cancel";

	// 获取相片时，系统返回的
	public static final String TYPE_CALLGALLERY = "image/*";
	// 默认的存储位置
	public final String LOCALPATH = "sdcard/dcim/Camera/";

	/** 记录m_context引用对象 */
	public Context m_context = null;
	//native 与java 接口
	private native void setThreadEnv();
	/**
	 * The path is empty for most errors and cancels, but the crop cases send m_cutImgName even
	 * when they report a cancel or an error.
	 */
	public native void sendPathAndCodeFGallery(String path, String msgName); // 相册 路径and消息类型
	public native void sendPathAndCodeFCamera(String path,String msgName);// 相机 路径and消息类型

	public SVGSysCapability(Context context){
		m_context = context;
		setThreadEnv();
		instance = this;
	}

	// 发送短信接口
	public static void sendSMSImplicit(String number, String content)
	{

		Log.d(TAG_SENDSMSIM, "sendSMSImplicit------------begin");
		{
			Log.i(TAG_SENDSMSIM, "number == " + number);
			Log.i(TAG_SENDSMSIM, "content == " + content);
			
			// A null or empty body returns before anything is sent; number is passed on as given.
			if (content == null || content.length() == 0)
			{
				Log.i(TAG_SENDSMSIM, "content = null, then return");
				return ;
			}

			SmsManager smsManager = SmsManager.getDefault();

			Log.i(TAG_SENDSMSIM, "content length = " + content.getBytes().length);
			// divideMessage splits text longer than one SMS into parts, and the null intents below
			// mean no sent or delivery notice is requested.
			ArrayList<String> texts = smsManager.divideMessage(content);

			// send the long text messages
			try
			{
				smsManager.sendMultipartTextMessage(number, null, texts, null, null);
			}
			catch (Exception e)
			{
				// Any exception is only logged; the method returns nothing, so the caller cannot
				// tell a send from a failure.
				Log.i(TAG_SENDSMSIM, "sendSMSImplicit Exception was catched");
			}
			
			Log.d(TAG_SENDSMSIM, "sendSMSImplicit---------end");
		}
	}

	public static final String TAG_SENDSMSIM = "sendSMSImplicit";
	static private final String TAG_SENDSMSOB = "sendSMSImplicit";
	/**
	 * Opens the messaging app with number and body filled in so the user sends it;
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
	 */
	public static void sendSMSObvious(Context context, String number, String content)
	{
		Log.i(TAG_SENDSMSOB, "number == " + number);
		Log.i(TAG_SENDSMSOB, "content == " + content);

		Uri uri = Uri.parse("smsto:" + number);
		Intent intentsms = new Intent(Intent.ACTION_SENDTO, uri);
		intentsms.putExtra("sms_body", content);
		intentsms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// If no app handles the smsto Uri, startActivity throws and the error is only logged.
		try
		{
			context.startActivity(intentsms);
		}
		catch(Exception e)
		{
			Log.i(TAG_SENDSMSOB, "sendSMSObvious Exception was catched");
		}
	}

	/* 功能: 调用自带图库相册 成功 return 1 失败 return 0
	 * 这个callGallery不对图片进行剪切，直接返回所选图片路径
	 * */
	public int callGallery(){
		// 1 means the chooser was started, not that a picture was picked; the path arrives later
		// in forOnActivityResult under TAKE_GALLERY_REQUESTCODE.
		int isBrowser = 1;
		try {//核心代码 
			Intent intent = new Intent();
			intent.setType(TYPE_CALLGALLERY);    
			intent.setAction(Intent.ACTION_GET_CONTENT);   
			MainActivity.instance.startActivityForResult(Intent.createChooser(intent, "Select Picture"), TAKE_GALLERY_REQUESTCODE); 
			Log.e("MainActivity", "callGallery  startActivityForResult");
		} catch (Exception e) {
			Log.e("callGallery Exception", e.toString());
			// Failure is reported both ways: to native code as GETPIC_FROMGALLERY_ERROR and to the
			// caller as 0.
			sendPathAndCodeFGallery("", GETPIC_FROMGALLERY_ERROR);
			isBrowser = 0;
		}
		return isBrowser;
	}

	/* 功能: 调用自带图库相册 成功 return 1 失败 return 0
	 * 这个callGallery选图后进行剪切，剪切结果保存到 localPath 下
	 + 参数 String localPath 为系统存放图片路径
	 * */
	public  int callGallery(String localPath,int len_w, int len_h){
		int isBrowser = 1;
		try {//核心代码 
			// The statics are set before mkFileName, so they change even when the folder check
			// throws.
			cut_width = len_w;
			cut_height = len_h;
			// A missing folder makes mkFileName throw, which the catch reports as an error; the
			// cut name it sets is where the crop will be saved.
			mkFileName(localPath);
			Intent intent = new Intent();
			intent.setType(TYPE_CALLGALLERY);    
			intent.setAction(Intent.ACTION_GET_CONTENT);   
			// Code 5 makes forOnActivityResult open the crop screen on the picked image instead of
			// returning its path.
			MainActivity.instance.startActivityForResult(Intent.createChooser(intent, "Select Picture"), TAKE_GALLERY_REQUESTCODE2); 
		} catch (Exception e) {
			Log.e("callGallery Exception", e.toString());
			sendPathAndCodeFGallery("", GETPIC_FROMGALLERY_ERROR);
			isBrowser = 0;
		}
		return isBrowser;
	}

	/*相机 成功 return 1 失败 return 0 没有调用剪切
	 * */
	public int callCamera(String localPath){
		int isCamera = 1;
		try
		{
			mkFileName(localPath);
			Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
			// EXTRA_OUTPUT has the camera write to m_mkImgName, so the result handler reports that
			// stored path rather than reading one from the returned Intent.
			Uri photoUri = Uri.fromFile(new File(m_mkImgName));
			cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, photoUri );
			MainActivity.instance.startActivityForResult( cameraIntent, TAKE_CAMERA_REQUESTCODE );
			Log.e("MainActivity", "takeCamara  startActivityForResult");
		}
		catch ( Exception e )
		{
			Log.e("callCamera Exception", e.toString());
			sendPathAndCodeFCamera("", GETPIC_FROMCAMERA_ERROR);
			isCamera = 0;
		}
		return isCamera;
	}

	/*相机 成功 return 1 失败 return 0 拍照，按 len_w x len_h 剪切，返回
	 * */
	public int callCamera(String localPath, int len_w, int len_h){
		int isCamera = 1;
		try
		{
			// getPhotoPickIntent reads these statics; the gallery crop sets them too. The default
			// is 300 x 300.
			cut_width = len_w;
			cut_height = len_h;
			
			// This must run before the Uri is built, because m_mkImgName becomes the camera's
			// EXTRA_OUTPUT file. If the folder is missing, mkFileName throws and an error is
			// reported.
			mkFileName(localPath);
			Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
			Uri photoUri = Uri.fromFile(new File(m_mkImgName));
			cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, photoUri );
			MainActivity.instance.startActivityForResult( cameraIntent, TAKE_CAMERA_REQUESTCODE2 );
		}
		catch ( Exception e )
		{
			Log.e("callCamera Exception", e.toString());
			sendPathAndCodeFCamera("", GETPIC_FROMCAMERA_ERROR);
			isCamera = 0;
		}
		return isCamera;
	}
	// 当传入路径为已存在的文件夹时，利用路径生成图片名称
	public void mkFileName(String localPath){
		// 文件夹存在得有
		File l_fPath = null;
		boolean l_re = true;

		l_fPath = new File( localPath );
		// A missing path or a path to a plain file throws IllegalArgumentException; each caller
		// shown wraps this call in a try.
		if ( !( l_re = l_fPath.exists() ) || !( l_re = l_fPath.isDirectory() ) )
		{
			Log.e("mkFileName", "图片路径不存在");
			throw new IllegalArgumentException("图片路径不存在");
		}
		else
		{
			String pat = localPath;

			// A trailing slash is added so the timestamp becomes a file inside the folder: "/pics"
			// becomes "/pics/".
			if ( pat.endsWith("/") == false)
			{
				pat += "/";
				Log.e("pat", pat+"________________");
			}

			String imgName = (pat != "" && pat != null) ? pat : "";
			if ( pat == null || pat.equals("") )
				imgName += LOCALPATH;
			// The stamp has one-second resolution, so two calls in the same second give the same
			// names; with stamp S in "/pics/" the names are "/pics/S.jpg" and "/pics/Scut.jpg".
			String s = new SimpleDateFormat( "yyyy_MM_dd_HH_mm_ss" ).format(new Date( System.currentTimeMillis() ));
			imgName += s;
			m_cutImgName = imgName; 
			m_cutImgName += "cut.jpg";
			m_mkImgName  = imgName + ".jpg";
		}
	}

	/*   ActivityResult 回调函数,回调调用
	 * 参数 requestCode 请求码 见 TAKE_*_REQUESTCODE
	 * 参数 resultCode  结果码 成功 失败
	 * 参数 data 返回的Intent
	 * */
	public void forOnActivityResult(int requestCode, int resultCode, Intent data){
		// Request codes not listed here reach default and do nothing.
		switch ( requestCode )
		{
			// 相册
		case TAKE_GALLERY_REQUESTCODE:{
			try
				{
					 if ( resultCode == 0 ) //Activity.RESULT_CANCELED==0
					 {
						 sendPathAndCodeFGallery("", GETPIC_FROMGALLERY_CANCEL);
					 }
					 else
					 {
						 // Any other result code, RESULT_OK included, counts as a pick; a null
						 // data or a failed lookup throws and is reported as an error.
						 String imgPath = getImgPathFromIntent(data);
						 sendPathAndCodeFGallery(imgPath, GETPIC_FROMGALLERY_SUCCESS);
					 }
				}
				catch ( Exception e )
				{
					Log.e( "onActivityResult", "-----------null"
							+ e.getMessage() );
					sendPathAndCodeFGallery("", GETPIC_FROMGALLERY_ERROR);

				}
			}break;
			// 拍照
		case TAKE_CAMERA_REQUESTCODE:
		{
			// Any result other than RESULT_OK, cancel included, sends GETPIC_FROMCAMERA_ERROR; on
			// success the path is the one set by callCamera.
			if ( Activity.RESULT_OK != resultCode )
			{
				 sendPathAndCodeFCamera("", GETPIC_FROMCAMERA_ERROR );
			}
			else
			{
				 sendPathAndCodeFCamera(m_mkImgName, GETPIC_FROMCAMERA_SUCCESS);
			}
		}
		break;

		// 图库缓存
		case TAKE_CUTBITMAPG_REQUESTCODE: 
		{
			// A cancelled crop still sends m_cutImgName with the cancel name, though nothing is
			// written to it here.
			if (resultCode==0)
			{	
				sendPathAndCodeFGallery(m_cutImgName, GETPIC_FROMGALLERY_CANCEL);
				return;
			}
			if (data != null)
			{	
				// With return-data set, the crop returns the picture as a Bitmap under the "data"
				// extra; a null bitmap or a write failure sends an error with the same path.
				Bitmap Bp = (Bitmap) data.getParcelableExtra(DATARETURN);
				if (saveBitmapToFile(Bp, m_cutImgName) == 1)
					sendPathAndCodeFGallery(m_cutImgName, GETPIC_FROMGALLERY_SUCCESS);
				else
					sendPathAndCodeFGallery(m_cutImgName, GETPIC_FROMGALLERY_ERROR);
			}else
	        {
				sendPathAndCodeFGallery(m_cutImgName, GETPIC_FROMGALLERY_ERROR);
	        }
	
		}break;

		// 拍照缓存
		case TAKE_CUTBITMAPC_REQUESTCODE:
		{
	        // Mirrors the gallery crop case above but reports through the camera callback.
	        if (resultCode==0)
	        {	
	        	sendPathAndCodeFCamera(m_cutImgName, GETPIC_FROMCAMERA_CANCEL);
	            return;
	        }
	        if (data != null)
	        {
	        	Bitmap Bp = (Bitmap) data.getParcelableExtra(DATARETURN);
	
	            // 在此对bitmap 进行保存或其他操作
	        	if (saveBitmapToFile(Bp, m_cutImgName) == 1)
	        		sendPathAndCodeFCamera(m_cutImgName, GETPIC_FROMCAMERA_SUCCESS);
	        	else
	        		sendPathAndCodeFCamera(m_cutImgName, GETPIC_FROMCAMERA_ERROR);
	        }else
	        {
	        	sendPathAndCodeFCamera(m_cutImgName, GETPIC_FROMCAMERA_ERROR);
	        }
		}
		break;
		
		// 相册回调2
		case TAKE_GALLERY_REQUESTCODE2:
		{
			try
			{
				// resultCode is not checked; when data is null the lookup throws and the catch
				// reports an error.
				String iPath = getImgPathFromIntent(data);
				// The crop opens the picked file, and its result returns under code 3 to be saved
				// to m_cutImgName.
				Intent intent = getPhotoPickIntent(iPath);
				MainActivity.instance.startActivityForResult( intent,TAKE_CUTBITMAPG_REQUESTCODE);
			}
			catch ( Exception e )
			{
				Log.e("onActivityResult", "-----------null"+ e.getMessage() );
				sendPathAndCodeFGallery("", GETPIC_FROMGALLERY_ERROR);
			}
		}
		break;

		// 拍照后进入剪切
		case TAKE_CAMERA_REQUESTCODE2:
		{
			// The photo already written to m_mkImgName goes to the crop, whose result returns
			// under code 4.
			if( Activity.RESULT_OK == resultCode )
			{
				Intent intent = getPhotoPickIntent(m_mkImgName);
				MainActivity.instance.startActivityForResult( intent, TAKE_CUTBITMAPC_REQUESTCODE );
			}
			else if (resultCode==0)
	        {	
				sendPathAndCodeFCamera("", GETPIC_FROMCAMERA_CANCEL);
	            return ;
	        }
			else 
			{
				sendPathAndCodeFCamera("", GETPIC_FROMCAMERA_ERROR);	
			}		
		}
		break;

		default: 
		break;
		}
	}	
	// 得到imgPath 此imgPath为系统返回
    public String getImgPathFromIntent(Intent data )
    {
        String imgPath = "";
        // data.toURI() is parsed back into a Uri and queried for the "_data" column, the file path
        // of a MediaStore row.
        Uri uri = Uri.parse(data.toURI());
        ContentResolver cr = MainActivity.instance.getContentResolver();
        Cursor cursor = cr.query(uri, new String[] { "_data" }, null, null, null);
        if (cursor == null)
        {
            Log.e("onActivityResult", "-----------cursor == null");
        }
        try
        {
            // Only the first row is read; an empty cursor makes getString throw, and finally still
            // closes the cursor.
            cursor.moveToFirst();
            imgPath = cursor.getString( 0 );
        }
        finally
        {
            cursor.close();
        }
        return imgPath;
    }
    // 剪切结果中图片数据的键
    protected final static String DATARETURN = "data";
    // 将返回的图像跟路径保存到文件 自定义路径m_cutImgName
    public int saveBitmapToFile(Bitmap bm,String path)
    {
    	// Returns 1 only after compress, flush and close all succeed; a null bitmap or any file
    	// error gives 0.
    	int isSave = 0;
    	if (bm == null)
    		return isSave;
    	File cutImg = new File(path);  
    	BufferedOutputStream bos = null;
    	try {  
    	    bos = new BufferedOutputStream(new FileOutputStream(
    			    cutImg));
    	    // JPEG at quality 80 of 100.
    	    bm.compress(CompressFormat.JPEG, 80, bos);//将图片压缩到流中  
    	    bos.flush();//输出  
    	    bos.close();//关闭
    	    isSave = 1;
    	} catch (FileNotFoundException E) {  
    		E.printStackTrace();
    	   	Log.e("saveBitmapToFile", E.toString());
    	} catch (IOException e) {  
    	    e.printStackTrace();
    	   	Log.e("saveBitmapToFile", e.toString());
    	} finally {
    	    // Closes the stream here too, so one opened before an exception is still released; a
    	    // second close after success does no harm.
    	    if (bos != null)
    	    {
    	        try { bos.close(); } catch (IOException e) { }
    	    }
    	}  
    	return isSave;
    }
    
    // 当系统提供 的相册 打开后 剪切长宽值设定 源文件路径设定 返回到Activiity
    // 源图片路径为手机zhong存在的图片
    public static Intent getPhotoPickIntent(String filePath)
    {
        // The file Uri is the crop source; outputX and outputY take cut_width and cut_height, 300
        // x 300 by default, and return-data true brings the crop back inside the result Intent.
        Uri outUri=Uri.fromFile(new File(filePath)); 
        Intent intent = new Intent("com.android.camera.action.CROP"); 
        intent.setDataAndType(outUri, TYPE_CALLGALLERY);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        intent.putExtra("outputX", cut_width);
        intent.putExtra("outputY", cut_height);
        intent.putExtra("return-data", true);
        return intent;
    }
    
    // 清除本地缓存的配置
	public void deleteCfgFile()
	{
		Log.i("AddressListI", "---cleanLocalContactsCash---");
		
		// Clears four preference files in turn; mode 0 is MODE_PRIVATE, and commit writes each one
		// synchronously before the next starts.
		SharedPreferences dir = m_context.getSharedPreferences("cid_ver",0); 
		dir.edit().clear().commit();
		SharedPreferences dir2 = m_context.getSharedPreferences("cid_scid",0); 
		dir2.edit().clear().commit();
		SharedPreferences dir3 = m_context.getSharedPreferences("addr_ver",0); 
		dir3.edit().clear().commit();
		
		SharedPreferences dir4 = m_context.getSharedPreferences("statusShare",0); 
		dir4.edit().clear().commit();
	}
}
