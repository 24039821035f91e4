package com.huawei.android.tiantianring;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calletix.DensityUtil;

/**
 * Items are positions into the static SceneModeManager.modeList, so the list drives both count and
 * content.
 */
public class ImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context con;

	public ImageAdapter(Context con) {
		this.con = con;
		inflater = LayoutInflater.from(con);

	}

	@Override
	public int getCount() {
		return SceneModeManager.modeList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Inflate only when no recycled view is given; the holder avoids repeated findViewById
		// calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item, null);
			holder = new ViewHolder();
			holder.effectDrawable = (SmallScrollView) convertView
					.findViewById(R.id.effectDrawable);
			holder.effectText = (TextView) convertView
					.findViewById(R.id.effectText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		System.out.println("list.get(position).drawable-----------------");

		SceneMode mode = SceneModeManager.modeList.get(position);

		Bitmap scene;
		// Icon id "0" selects the built-in image; a failed decode of a custom image falls back to
		// it too.
		if ("0".equals(mode.getIconId())) {
			scene = BitmapFactory.decodeResource(con.getResources(),
					R.drawable.scene_std);
		} else {
			scene = Util.getReducedImage(mode.getPath());
		}
		if (scene == null) {
			scene = BitmapFactory.decodeResource(con.getResources(),
					R.drawable.scene_std);
		}
		// 42 px on screens narrower than 480 px, else 28 dp converted to pixels.
		int tempWH = 42;
		if (FloatView.screenWidth >= 480) {
			tempWH = DensityUtil.dip2px(con, 28f);
		}
		holder.effectDrawable.setSenceLightBitmap(Util.small(scene, tempWH));
		holder.effectText.setText(mode.getModeName());

		// The view id holds the position so the click handler can find its mode after changeStatus
		// reorders the list.
		holder.effectDrawable.setId(position);
		holder.effectDrawable.setIconID(mode.getIconId());

		holder.effectDrawable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.CRBTWidget.WIDGET_SCENE_SET");
				String imageID = ((SmallScrollView) v).getIconID();
				System.out.println("sendBroadcast--------IconID--------"
						+ imageID);

				Bundle bundle = new Bundle();
				bundle.putString("sceneID", imageID);
				intent.putExtras(bundle);

				// The current mode is saved as previous before it is replaced.
				SceneModeManager.getInstance(con).setPreSetModeId(
						SceneModeManager.getInstance(con).getCurrentModeId());
				SceneModeManager.getInstance(con).setCurrentModeId(imageID);
				SceneModeManager.getInstance(con).setCurrentMode(
						SceneModeManager.modeList.get(v.getId()));

				con.sendBroadcast(intent);

				changeStatus(v.getId());

				FloatView.getInstance(con).createSmallFloatView(true);

				FloatView.duration = 0;

				FloatView.getInstance(con).updateCurrentModeDegree();

				SceneWidgetService.ishide = true;
			}
		});

		return convertView;
	}

	/**
	 * Swaps the clicked mode into the big view; the mode it showed takes the clicked slot.
	 */
	public void changeStatus(int position) {

		SmallScrollView tempDrawable = (SmallScrollView) FloatView.bigRoot
				.findViewById(R.id.imageSwitcher1);
		SceneMode info = tempDrawable.getInfo();

		tempDrawable.setInfo(SceneModeManager.modeList.get(position));

		// Remove then add at the same index keeps the list size and the order of other items.
		SceneModeManager.modeList.remove(position);
		SceneModeManager.modeList.add(position, info);

		notifyDataSetChanged();
	}

	private class ViewHolder {
		SmallScrollView effectDrawable;
		TextView effectText;
	}

}
