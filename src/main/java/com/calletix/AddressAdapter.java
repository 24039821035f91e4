/*
 * Fills a contact list with one row per ContactInfo: the contact's name, a scene image, and a sign
 * line that shows either a scene status name or a ring tone name with a small icon. getView picks
 * which presence record to show, then asks getBitmapByStatusId for the scene image. That method
 * serves bitmaps from sceneMap, and on a miss it decodes, scales and caches a per-id image file
 * from the app's data directory. The constructor seeds sceneMap with the standard image under "0"
 * and the icon under "crbt_icon", and each fallback path reuses those two entries.
 */
package com.calletix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.tiantianring.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public class AddressAdapter extends BaseAdapter {
	Vector<ContactInfo> list = new Vector<ContactInfo>();
	/**
	 * Overwritten on each getView call and only meaningful during that call; it holds no per-row
	 * state.
	 */
	private String sceneStatusId;
	/**
	 * Id treated as the standard scene: rows with this id or an empty id show no scene image, and
	 * may show a ring tone name instead.
	 */
	private String standardId = "0";
	private static final String TAG = "AddressAdapter";
	/**
	 * Shared by every row; keys are status ids plus "crbt_icon", and values are already scaled to
	 * display width.
	 */
	private HashMap<String, Bitmap> sceneMap = new HashMap<String, Bitmap>();
	Context context;
	private LayoutInflater mInflater;
	private String packageName;
	/**
	 * Reused for every path build and cleared with setLength(0) first, so it holds one path at a
	 * time.
	 */
	private StringBuffer imagePathStrBuffer = new StringBuffer();
	private String statusName;
	com.huawei.android.tiantianring.Contacts contacts;
	/**
	 * Screen sizes, written width_height, for which per-resolution scene files are looked up; any
	 * other size falls back to 640_960.
	 */
	String[] pictureAdapter = { "480_800", "240_320", "320_480", "540_960",
			"640_960", "480_854", "720_1184" };

	public AddressAdapter(Context context) {
		this.context = context;
		// Read from a static instance at construction, so it must be set before the adapter is
		// created; getView and getBitmapByStatusId log through it.
		contacts = com.huawei.android.tiantianring.Contacts.instance;
		packageName = context.getPackageName();
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Bitmap scenestd = GetImageRouseTools.GetImageSource(this.context,
				R.drawable.scene_std);
		// Scaled to 34dp wide, the same width as lazily loaded scene images, so fallback and real
		// images match in size.
		scenestd = AddressAdapter.small(scenestd,
				DensityUtil.dip2px(this.context, 34));
		sceneMap.put(standardId, scenestd);

		Bitmap icon = GetImageRouseTools
				.GetImageSource(this.context, R.drawable.contacts_crbt_icon);
		icon = small(icon, DensityUtil.dip2px(this.context, 12));
		sceneMap.put("crbt_icon", icon);
	}

	public void setData(Vector<ContactInfo> list) {
		// Stores the caller's vector reference itself; later changes to that vector show up in
		// getCount and getView.
		this.list = list;
	}

	public Vector<ContactInfo> getData() {
		return this.list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder pattern: a new row is inflated and its child views are looked up once, then
		// recycled rows reuse them through the tag. Because rows are recycled, each branch below
		// sets the name, scene and sign views so nothing from a previous contact remains.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.address_list_item, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView
					.findViewById(R.id.address_list_item_nametxt);
			holder.signImg = (ImageView) convertView
					.findViewById(R.id.address_list_item_signimg);
			holder.signName = (TextView) convertView
					.findViewById(R.id.address_list_item_signname);
			holder.Scene = (ImageView) convertView
					.findViewById(R.id.address_list_item_sceneimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactInfo crbtInfo = list.get(position);
		holder.name.setText(crbtInfo.getContactName());
		PresenceInfo myPresenceInfo = crbtInfo.getCurPresenceInfo();
		// 取可以使用的状态，若当前状态无法使用则使用第二状态信息
		if (myPresenceInfo == null) {
			// The secondary presence replaces the current one when the current is missing, or when
			// the current is standard or empty and the secondary has a real scene id. Example:
			// current "0" and secondary "3" shows scene 3; current "3" and secondary "5" keeps 3.
			if (crbtInfo.secPresenceInfo != null) {
				myPresenceInfo = crbtInfo.secPresenceInfo;
			}
		} else {
			if (("".equals(myPresenceInfo.getScenestatusId())
					|| standardId.equals(myPresenceInfo.getScenestatusId()))
					&& crbtInfo.secPresenceInfo != null
					&& !"".equals(crbtInfo.secPresenceInfo.getScenestatusId())
					&& !standardId.equals(crbtInfo.secPresenceInfo
							.getScenestatusId())) {
				myPresenceInfo = crbtInfo.secPresenceInfo;
			}
		}
		if (myPresenceInfo != null) {
			sceneStatusId = myPresenceInfo.getScenestatusId();
			// 设置情景模式图片
			if (sceneStatusId == null || standardId.equals(sceneStatusId)
					|| "".equals(sceneStatusId)) {
				holder.Scene.setImageBitmap(null);
			} else {
				Bitmap bitmap = getBitmapByStatusId(sceneStatusId);
				// Null only when a scene file existed but did not decode; the standard image is
				// shown instead.
				if (bitmap != null) {
					holder.Scene.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "getview get sence picture fail");
					contacts.sWriteInfo(("AddressAdapter:getview get sence picture fail sceneStatusId---" + sceneStatusId)
							.getBytes());
					holder.Scene.setImageBitmap(sceneMap.get("0"));
				}

			}

			// 设置情景模式名称
			statusName = AddressListI.statusName.get(sceneStatusId);
			// The name comes from the shared statusName map first, then from the presence record
			// itself, and it is displayed only for non-standard scenes.
			if (statusName == null) {
				statusName = myPresenceInfo.getScenestatusName();
			}
			// For the standard scene, the sign line shows the presence record's ring content name
			// with the icon, or is cleared when there is no name.
			if (standardId.equals(sceneStatusId) || "".equals(sceneStatusId)) {
				Ringcontent ringcontent = myPresenceInfo.ringcontent;

				if (ringcontent != null && ringcontent.getName() != null
						&& !"".equals(ringcontent.getName())) {
					holder.signImg.setVisibility(View.VISIBLE);
					holder.signImg.setImageBitmap(sceneMap.get("crbt_icon"));
					holder.signName.setText(ringcontent.getName());
				} else {
					holder.signName.setText("");
					holder.signImg.setVisibility(View.INVISIBLE);
					holder.signImg.setImageBitmap(null);
				}
			} else {
				holder.signName.setText(statusName);
				holder.signImg.setVisibility(View.INVISIBLE);
				holder.signImg.setImageBitmap(null);
			}
		} else if (crbtInfo.ringContent != null
				&& crbtInfo.ringContent.getTonename() != null
				&& !"".equals(crbtInfo.ringContent.getTonename())) {
			// With no presence record at all, the contact's own ring tone name is shown with the
			// icon and the scene image is cleared.
			holder.signName.setText(crbtInfo.ringContent.getTonename());
			holder.signImg.setVisibility(View.VISIBLE);
			holder.signImg.setImageBitmap(sceneMap.get("crbt_icon"));
			holder.Scene.setImageBitmap(null);
		} else {

			// 清除之前的缓存图片
			holder.signName.setText("");
			holder.signImg.setVisibility(View.INVISIBLE);
			holder.signImg.setImageBitmap(null);
			holder.Scene.setImageBitmap(null);
		}
		return convertView;
	}

	static class ViewHolder {
		private ImageView signImg;
		private TextView signName;
		private TextView name;
		private ImageView Scene;
	}

	/**
	 * A cache hit returns at once. Otherwise the method builds a path from the status id and the
	 * screen size, decodes the file, scales it to 34dp wide and caches it. A missing file returns
	 * the standard image without caching, so the existence check repeats on later calls. A failed
	 * decode returns null and caches nothing.
	 */
	private Bitmap getBitmapByStatusId(String sceneStatusId) {
		Bitmap resultBitmap = null;
		if (sceneMap.containsKey(sceneStatusId)) {
			resultBitmap = sceneMap.get(sceneStatusId);
		} else {
			// 获取手机分辨率
			int width = AddressListI.screenWidth;
			int height = AddressListI.screenHeight;
			// 作为参考用log
			contacts.sWriteInfo(("AddressAdapter:width_heigh---" + width
					+ "_" + height).getBytes());
			// 720*1280 使用720*1184的图片
			if (width == 720 && height == 1280) {
				height = 1184;
			}
			// Any size not in pictureAdapter, for example 1080x1920, is replaced by 640x960.
			if (!isPictureAdapter(width + "_" + height)) {
				width = 640;
				height = 960;
			}
			imagePathStrBuffer.setLength(0);
			// Example: id "5" at 640x960 gives /data/data/<package>/5_1_640x960.png.
			imagePathStrBuffer.append("/data/data/").append(packageName)
					.append("/").append(sceneStatusId).append("_1_")
					.append(width).append("x").append(height).append(".png");
			contacts.sWriteInfo(("AddressAdapter:pic path---" + imagePathStrBuffer
					.toString()).getBytes());
			File file = new File(imagePathStrBuffer.toString());
			if (file.exists() == false) {
				Log.i(TAG, "getBitmapByStatusId----file not exists");
				contacts.sWriteInfo("AddressAdapter:getBitmapByStatusId----file not exists"
						.getBytes());
				resultBitmap = sceneMap.get("0");
			} else {
				resultBitmap = getReducedImage(imagePathStrBuffer.toString());
				if (resultBitmap != null) {
					resultBitmap = small(resultBitmap,
							DensityUtil.dip2px(context, 34));
					sceneMap.put(sceneStatusId, resultBitmap);
				}
			}
		}
		return resultBitmap;
	}

	/**
	 * Exact string match against each entry, so "720_1280" matches only after the height has been
	 * rewritten to 1184.
	 */
	private boolean isPictureAdapter(String dimen) {
		int length = pictureAdapter.length;
		boolean isPicAdapter = false;
		for (int i = 0; i < length; i++) {
			if (pictureAdapter[i].equals(dimen)) {
				isPicAdapter = true;
				break;
			}
		}
		return isPicAdapter;
	}

	/**
	 * Decodes the whole file at its stored size. It returns null for a null path, a missing file,
	 * an IO error, or data BitmapFactory cannot decode, and the stream is closed in finally even
	 * if decoding throws.
	 */
	public static Bitmap getReducedImage(String imgPath) {
		Bitmap bitmap = null;
		if (imgPath != null) {
			try {
				Log.d(TAG, "getReducedImage --- imgPath---" + imgPath);
				FileInputStream fis = new FileInputStream(imgPath);
				try {
					bitmap = BitmapFactory.decodeStream(fis);
				} finally {
					fis.close();
				}
			} catch (FileNotFoundException e) {
				Log.d(TAG, "getReducedImage --- FileNotFoundException---");
			} catch (IOException e) {
				Log.d(TAG, "getReducedImage --- IOException---");
			}
		}

		return bitmap;
	}

	/**
	 * 按指定宽度等比缩放图片
	 * @param bitmap
	 * @param w
	 * @return
	 */
	public static Bitmap small(Bitmap bitmap, float w) {
		if (bitmap == null) {
			return null;
		}
		// Example: a 68x40 bitmap with w 34 gives scale 0.5 and a 34x20 result, because both axes
		// use the same factor.
		float scale = w / bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}
}
