/*
 * Static bitmap helpers: one decodes an image file, and the other scales a bitmap by a factor that
 * depends on FloatView.screenWidth.
 */
package com.huawei.android.tiantianring;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Util {
    /**
     * Decodes the whole file at full size. Returns null for a null path or a missing file. It also
     * returns null when close throws, since the decoded bitmap is kept only after close succeeds.
     */
    public static Bitmap getReducedImage( String imgPath ) {
		Bitmap bmp = null;
		FileInputStream fis = null;
		if ( imgPath != null ) { 
			try {
				System.out.println("getReducedImage --- imgPath---" + imgPath);
				fis = new FileInputStream( imgPath );
				Bitmap decoded = BitmapFactory.decodeStream( fis );
				fis.close();
				bmp = decoded;
			}
			catch( FileNotFoundException ex ) {
				System.out.println("getReducedImage --- FileNotFoundException---");
			}
			catch( IOException io ) {
				System.out.println("getReducedImage --- IOException---");
			}
		}
		
		return bmp;
	}
    
	public static Bitmap small(Bitmap bm, float scaleValue) {
		if (bm == null) {
			return null;
		}
		// 取得想要缩放的matrix参数
		float finalScaleValue;
		// The new width is scaleValue pixels when the screen is at least 480 wide; otherwise it is
		// scaled further by screenWidth/480. For example, screen width 320, scaleValue 96 and a
		// 192-wide bitmap give 320*96/480/192 = 0.333, a 64-pixel-wide result. Height uses the
		// same factor.
		if(FloatView.screenWidth >= 480){		
			finalScaleValue = scaleValue / bm.getWidth();
		}else{
			finalScaleValue = FloatView.screenWidth * scaleValue / 480 / bm.getWidth();
		}
		System.out.println("scale------------" + finalScaleValue);
		Matrix matrix = new Matrix();

		matrix.postScale(finalScaleValue, finalScaleValue);
		// 得到新的图片
		Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
				bm.getHeight(), matrix, true);
		System.out.println("resizeBmp.getWidth()-------" + resizeBmp.getWidth()
				+ "------------" + "resizeBmp.getHeight()--------"
				+ resizeBmp.getHeight());
		return resizeBmp;
	}
}
