/*
 * Two static helpers that load an app resource by id through the context's Resources, one decoded
 * to a Bitmap and one returned as a Drawable.
 */
package com.calletix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

public class GetImageRouseTools {
	/**根据id，把本地的资源文件变成位图*/
	public static Bitmap GetImageSource(Context context, int id) {
		Bitmap bitmap;
		bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		return bitmap;
	}
	
	/**根据id，把本地的资源文件变成 Drawable*/
	public static Drawable GetImageDrawable(Context context, int id) {
		Drawable drawable;
		drawable = context.getResources().getDrawable(id);
		return drawable;
	}
}
