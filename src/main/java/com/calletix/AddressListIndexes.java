/*
 * Draws a vertical letter index under a search icon and turns finger positions on it into
 * characters for a listener. onDraw computes the layout values frontHeight, intervalValue and
 * mCharGap, and onTouchEvent and getDestChar reuse them, so hit testing matches whatever the last
 * onDraw laid out. A press sets Alpha to 110 and redraws with a gray rounded backdrop and the
 * focus icon; release sets Alpha back to 50. Touches report down, then a character for each move,
 * then end, to the OnscrollMoveEvent given through setOnScrollMoveListener.
 */
package com.calletix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.huawei.android.tiantianring.R;

public class AddressListIndexes extends ImageView {

	/**
	 * Alpha also serves as the pressed flag: onDraw draws the pressed look only when it is exactly
	 * 110.
	 */
	public int Alpha;
	private int intervalValue = 0;
	private int imageHeight;
	public OnscrollMoveEvent mOnscrollMoveEvent;
	// 是否可见
	public boolean isvisible = true;
	/**
	 * data and strData hold the same ten letters in the same order. data maps a touched slot to a
	 * char, strData supplies the drawn labels, and the loops index both by data.length.
	 */
	char[] data = new char[] { 'A', 'D', 'G', 'J', 'M', 'O', 'R', 'U', 'X',
			'Z' };
	String strData [] =new String [] { "A", "D", "G", "J", "M", "O", "R", "U", "X",
			"Z" };
	float mCharGap = 0;
	private float frontHeight;
	Context con;
	Bitmap contacts_left_srch_image; // indexes未选中图标
	Bitmap contacts_right_srch_focus_image;// indexes选中图标

	public AddressListIndexes(Context context) {
		super(context);
		con = context;
		Alpha = 50;
		contacts_left_srch_image = AddressAdapter.small(
				GetImageRouseTools.GetImageSource(getContext(),
						R.drawable.contacts_left_srch),
				DensityUtil.dip2px(con, 14));
		contacts_right_srch_focus_image = AddressAdapter.small(
				GetImageRouseTools.GetImageSource(getContext(),
						R.drawable.contacts_right_srch_focus),
				DensityUtil.dip2px(con, 14));
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(DensityUtil.dip2px(con, 13));
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);

		// The unselected icon's height is the top offset of every letter, both when drawing and
		// when hit testing.
		imageHeight = contacts_left_srch_image.getHeight();
	}

	public interface OnscrollMoveEvent {
		// 按下事件
		public void onScrollTouchDown();

		// 移动事件
		public void onScrollMove(char c);

		// 抬起事件
		public void onScrollTouchEnd();
	}

	private Paint paint = null;
	private RectF oval3;

	@Override
	protected void onDraw(Canvas canvas) {
		// 22 / (getHeight() - imageHeight) is integer division, so once the view is more than 22
		// px taller than the icon it is 0 and frontHeight is 0.5. Example: height 500 and icon 40
		// give frontHeight 0.5, intervalValue (int)450 / 22 = 20 and mCharGap 40.5.
		frontHeight = 22 / (getHeight() - imageHeight) + .5f;// 适当的高度
		intervalValue = (int) (getHeight() - 20 * frontHeight - imageHeight) / 22;
		mCharGap = (float) intervalValue * 2 + frontHeight;

		paint.setAlpha(Alpha);
		if (Alpha == 110) {
			paint.setStyle(Paint.Style.FILL);

			paint.setColor(Color.GRAY);
			oval3 = new RectF(DensityUtil.dip2px(con, 3), 0, 2 * getWidth(),
					getHeight());// 选中时的圆角背景
			canvas.drawRoundRect(oval3, DensityUtil.dip2px(con, 12),
					DensityUtil.dip2px(con, 9), paint);
			paint.setColor(Color.WHITE);
			canvas.drawBitmap(contacts_right_srch_focus_image,
					DensityUtil.dip2px(con, 12), intervalValue, paint);
		} else {
			paint.setColor(Color.GRAY);
			canvas.drawBitmap(contacts_left_srch_image,
					DensityUtil.dip2px(con, 12), intervalValue, paint);
		}

		for (int i = 0; i < data.length; i++) {

			// Letter i's baseline is (2i+2)*intervalValue + i*frontHeight + imageHeight. With the
			// numbers above, A sits at 80 and D at 120.5, and each dot sits one intervalValue
			// lower, raised by 3 dp.
			canvas.drawText(strData[i], DensityUtil.dip2px(con, 18), (2 * i + 2) * intervalValue + i
					* frontHeight + imageHeight, paint);
			if (i != data.length - 1)
				// 字母之间的分隔点
				canvas.drawText(".", DensityUtil.dip2px(con, 18), (2 * i + 3)
						* intervalValue + i * frontHeight + imageHeight -DensityUtil.dip2px(con, 3)
						, paint);
		}
		canvas.drawText("#", DensityUtil.dip2px(con, 18),
				(2 * (data.length - 1) + 3) * intervalValue + (data.length - 1)
						* frontHeight + imageHeight +DensityUtil.dip2px(con,6), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isvisible) {
			float Y = event.getY();// 获取手指落点y position

			// This inverts the drawing formula. With the numbers above, Y = 120 gives round(40 /
			// 40.5) = 1, the D slot, which getDestChar then refines.
			char currentChar = getDestChar(
					Math.round((Y - imageHeight - 2 * intervalValue)
							/ (2 * intervalValue + frontHeight)), Y);// 根据Y坐标反推对应的索引位置

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The listener is called without a null check, so setOnScrollMoveListener must run
				// before the first touch while isvisible is true.
				mOnscrollMoveEvent.onScrollTouchDown();
				mOnscrollMoveEvent.onScrollMove(currentChar);
				Alpha = 110;
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				mOnscrollMoveEvent.onScrollMove(currentChar);
				break;

			case MotionEvent.ACTION_UP:
				mOnscrollMoveEvent.onScrollTouchEnd();
				Alpha = 50;
				invalidate();
				break;
			}
		}
		// The event is consumed even when isvisible is false; in that case the listener is simply
		// not called.
		return true;
	}

	/**
	 * Maps slot i and raw Y to a char. Below slot 0 it gives '@', and past the last slot it gives
	 * '#'. Inside, Y near the dot after a letter gives the next ASCII letter (D becomes E), and Y
	 * from the previous dot to just above the letter gives the one before (D becomes C), so the
	 * dots stand for the letters not drawn.
	 */
	private char getDestChar(int i, float Y) {
		char destChar = '#';// ascll=#
		if (i < 0) { // 超出上边
			destChar = '@';
		} else if (i < data.length) {// 线内
			destChar = data[i];
			float temp = (float) (2 * i + 3) * intervalValue + i * frontHeight
					+ imageHeight-DensityUtil.dip2px(con, 3);
			float temp2 = (float) (2 * (i - 1) + 3) * intervalValue
					+ (i - 1) * frontHeight + imageHeight -DensityUtil.dip2px(con, 3);
			float temp3 = (float) (2 * i + 2) * intervalValue + i * frontHeight
					+ imageHeight;

			if (Y >= temp - (float) mCharGap / 4
					&& Y <= temp + (float) mCharGap / 6) { // 取值着重
				destChar++;
			} else if (Y >= temp2 && Y <= temp3 - (float) mCharGap / 4) {
				destChar--;
			}

			// Only the Z slot can step past 'Z' (to '['), and that is folded into '#'.
			if (destChar > 'Z') {// 对#除外的越界修正
				destChar = '#';
			}

		}

		return destChar;
	}

	public void setOnScrollMoveListener(OnscrollMoveEvent mOnscrollMoveEvent) {
		this.mOnscrollMoveEvent = mOnscrollMoveEvent;
	}

	public void setNotVisible(boolean isvisible) {
		this.isvisible = isvisible;
	}

}
