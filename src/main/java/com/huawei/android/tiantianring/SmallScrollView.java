package com.huawei.android.tiantianring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calletix.DensityUtil;

/**
 * Round view with a background circle, an optional sector of scrollDegree degrees starting at the
 * top, a centered scene icon and an optional call icon.
 */
public class SmallScrollView extends View {
	Context con;
	// 绘画中心
	private int scrollDegree = 0;// 扇形度数
	private int centerX = 0;// 中心x
	private int centerY = 0;// 中心y
	private Bitmap senceLightBitmap;// 情景模式小图标
	private boolean isCallPicture = false; // 是否正在来电
	private Bitmap isCallBitmap; // 来电图标
	// 画笔
	Paint paint;
	private int isAlpha = 255;// 透明度0-255
	private String iconID = "";
	private SceneMode info;

	public SmallScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		con = context;
		/*************** new一个画笔 ******************/
		paint = new Paint();
		paint.setAntiAlias(true);

		info = new SceneMode();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Recomputed on every draw so that size changes are picked up.
		setCenter();

		super.onDraw(canvas);
		/*************************************************/
		// 抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		drawCir(canvas, 0xffffffff);

		if (scrollDegree != 0) {
			drawArc(canvas, 0xDFEACACA);
		}

		drawPicture(canvas);

		if (isCallPicture) {
			drawCallPicture(canvas);
		}
	}

	// 得到中心点
	public void setCenter() {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
	}

	/**
	 * 
	 * @param canvas
	 *            对象
	 * @param color
	 *            背景颜色
	 */
	public void drawCir(Canvas canvas, int color) {
		canvas.save();
		// For a square view these offsets cancel the translate. For example, width 100 gives cirR
		// 50 and center 50, so the offset is 0. The half-pixel smaller radius keeps the edge
		// inside the view.
		canvas.translate(centerX, centerY);
		int cirR = getWidth() / 2;// 半径

		// 背景画圆
		paint.setColor(color);// 背景颜色
		paint.setAlpha(isAlpha);
		canvas.drawCircle(cirR - centerX, cirR - centerY,
				cirR - 0.5f, paint);

		// 多个叠加的背景圆
		if (FloatView.screenWidth == 240) {
			canvas.rotate(10);
			canvas.drawCircle(cirR - centerX, cirR - centerY,
					cirR, paint);

			canvas.rotate(30);
			canvas.drawCircle(cirR - centerX, cirR - centerY,
					cirR, paint);

			canvas.rotate(50);
			canvas.drawCircle(cirR - centerX, cirR - centerY,
					cirR, paint);
		}
		canvas.restore();
	}

	// 画扇形
	public void drawArc(Canvas canvas, int arcColor) {
		canvas.save();
		canvas.translate(centerX + 0.5f, centerY + 0.5f);
		paint.setColor(arcColor);			//扇形背景
		
		RectF oval1 = new RectF();
		// Oval coordinates are relative to the translated origin. For a 100x100 view it spans
		// -49..49, a circle one pixel inside the view. Angle 270 is the top, and a positive sweep
		// runs clockwise.
		oval1.left = centerX - getWidth() + 1;
		oval1.top = centerY - getWidth() + 1;
		oval1.right = centerX - 1;
		oval1.bottom = centerY - 1;
		canvas.drawArc(oval1, 270, scrollDegree, true, paint);

		canvas.restore();
	}

	// 画图片
	public void drawPicture(Canvas canvas) {
		if (senceLightBitmap != null) {
			int cirR;// 半径
			canvas.save();
			canvas.translate(centerX, centerY);
			cirR = getWidth();
			// Despite the names, top is the horizontal offset and left is the vertical one.
			// Subtracting the center undoes the translate, so the bitmap ends up centered.
			int top = (cirR - senceLightBitmap.getWidth()) / 2;// top,left,right,bottom

			int left = (getHeight() - senceLightBitmap.getHeight()) / 2; // 移动距离
			canvas.drawBitmap(senceLightBitmap, top - centerX, left - centerY,
					paint);
			canvas.restore();
		}
	}

	public void drawCallPicture(Canvas canvas) {
		int isIconMin;
		if (FloatView.screenWidth < 480) {
			isIconMin = 36;
		} else {
			isIconMin = DensityUtil.dip2px(con, 28);
		}

		// Decoded and scaled once, then cached. Later changes in screen width do not rescale it.
		if (isCallBitmap == null) {
			isCallBitmap = Util.small(BitmapFactory.decodeResource(
					getResources(), R.drawable.call_divert), isIconMin);
		}

		// 画图片
		int cirR;// 半径
		canvas.save();
		// The 5px shift places the icon's top-left corner 5px up and left of the view center.
		canvas.translate(centerX - 5, centerY - 5);
		cirR = getWidth();
		canvas.drawBitmap(isCallBitmap, cirR / 2 - centerX, getHeight() / 2 - centerY,
				paint);	
		canvas.restore();
	}

	// 画文字
	public void drawText(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		paint.setColor(Color.parseColor("#971f04"));// 字体颜色
		int arc;
		float adaptX = 0;
		float adaptY = 0;
		// 640-wide screens use a 12dp inset, and other scales of 1 or more use 8dp. Smaller scales
		// shrink both the text size and the inset by adaptScale.
		if (FloatView.adaptScale >= 1.0f && FloatView.screenWidth != 640) {
			paint.setTextSize(18);
			arc = (int) (8 * FloatView.density + 0.5f);

			adaptX = -(getWidth() / 2) + arc;
			adaptY = -2;
			canvas.drawText(con.getString(R.string.widget_setting), adaptX,
					adaptY, paint);
			canvas.drawText(con.getString(R.string.widget_center), adaptX,
					adaptY + 20, paint);
		} else if (FloatView.screenWidth == 640) {
			paint.setTextSize(18);
			arc = (int) (12 * FloatView.density + 0.5f);

			adaptX = -(getWidth() / 2) + arc;
			adaptY = -2;
			canvas.drawText(con.getString(R.string.widget_setting), adaptX,
					adaptY, paint);
			canvas.drawText(con.getString(R.string.widget_center), adaptX,
					adaptY + 20, paint);
		} else {
			paint.setTextSize(18 * FloatView.adaptScale);
			adaptX = 12 * FloatView.adaptScale - getWidth() / 2;
			adaptY = -2;
			canvas.drawText(con.getString(R.string.widget_setting), adaptX,
					adaptY, paint);
			canvas.drawText(con.getString(R.string.widget_center), adaptX,
					18 * FloatView.adaptScale, paint);
		}

		canvas.restore();
	}

	public void setSenceLightBitmap(Bitmap senceLightBitmap) {
		this.senceLightBitmap = senceLightBitmap;
		postInvalidate();
	}

	public Bitmap getSenceLightBitmap() {
		return senceLightBitmap;
	}

	public int getScrollDegree() {
		return scrollDegree;
	}

	public SceneMode getInfo() {
		return info;
	}

	public void setInfo(SceneMode info) {
		this.info = info;

		Bitmap bmp;
		// Icon id "0" selects the built-in image. A failed decode also falls back to it.
		if ("0".equals(info.getIconId())) {
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.scene_std);
		} else {
			bmp = Util.getReducedImage(info.getPath());
		}
		if (bmp == null)
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.scene_std);

		// 统一缩小
		int isIconMin;
		// Scaled to 63px on screens under 480 wide, otherwise to 42dp.
		if (FloatView.screenWidth < 480) {
			isIconMin = 63;
		} else {
			isIconMin = DensityUtil.dip2px(con, 42);
		}

		bmp = Util.small(bmp, isIconMin);

		this.senceLightBitmap = bmp;
		// A new scene hides the sector until a degree is set again.
		this.scrollDegree = 0;

		postInvalidate();
	}

	public void setScrollDegree(int scrollDegree) {
		this.scrollDegree = scrollDegree;
		postInvalidate();
	}

	public void setAlpha(int a) {
		this.isAlpha = a;
		postInvalidate();
	}

	public void setBitMapAndDegree(Bitmap b, int d) {
		this.scrollDegree = d;
		this.senceLightBitmap = b;
		postInvalidate();
	}

	public String getIconID() {
		return iconID;
	}

	public void setIconID(String iconID) {
		this.iconID = iconID;
	}

	public boolean isCallPicture() {
		return isCallPicture;
	}

	/**
	 * No invalidate here, so the change shows only on the next redraw.
	 */
	public void setCallPicture(boolean isCallPicture) {
		this.isCallPicture = isCallPicture;
	}
}
