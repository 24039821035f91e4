/*
 * Binds a Vector of missed calls to list rows showing the name or number, the call time, a scene
 * icon and a status line. Scene icons are cached in sceneMap by status id. The standard icon is
 * loaded from resources in the constructor. Any other id is read from a PNG in the app's data
 * directory, named from the id and the screen size held in MissedCallsRecordsListI, scaled to 29dp
 * wide and cached on first use. setData only replaces the list reference and does not call
 * notifyDataSetChanged.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MissedCallsRecordAdapter extends BaseAdapter
{

    Vector<MissCallContactInfo> list = new Vector<MissCallContactInfo>();

    Context context;

    /**
     * Status id treated as the standard scene; it is also the sceneMap key for the default icon.
     */
    private String standardId = "0";

    private LayoutInflater mInflater;

    /**
     * Entries are never removed. Ids whose file is missing or fails to decode are not cached, so
     * they are looked up again each time a row is bound.
     */
    private HashMap<String, Bitmap> sceneMap = new HashMap<String, Bitmap>();

    public MissedCallsRecordAdapter(Context context)
    {
        this.context = context;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Bitmap stdBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.scene_std);
        // 29dp is converted to pixels for this screen. small keeps the aspect ratio, so the icon
        // is 29dp wide and proportionally tall.
        sceneMap.put(standardId, small(stdBm, DensityUtil.dip2px(context, 29f)));
    }

    public void setData(Vector<MissCallContactInfo> list)
    {
        this.list = list;
    }

    public Vector<MissCallContactInfo> getData()
    {
        return this.list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Reuses a recycled row and the child views cached in its tag, so findViewById runs only
        // when a row is first inflated.
        if (convertView == null)
        {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.missed_calls_records_layout, parent, false);
            TextView nameView = (TextView) convertView.findViewById(R.id.missed_calls_records_layout_name);
            TextView phoneView = (TextView) convertView.findViewById(R.id.missed_calls_records_layout_phone_number);
            ImageView scene = (ImageView) convertView.findViewById(R.id.missed_calls_records_layout_scene);
            TextView dateTimeView = (TextView) convertView.findViewById(R.id.missed_calls_records_layout_call_time);

            holder.name = nameView;
            holder.phoneNumber = phoneView;
            holder.Scene = scene;
            holder.callDateTime = dateTimeView;

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        MissCallContactInfo missCallContact = list.get(position);
        String nameString = missCallContact.getContactName();
        // Falls back to the number when no contact name was found.
        if (missCallContact.getContactName() == null || "".equals(missCallContact.getContactName()))
        {
            nameString = missCallContact.getPhoneName();
        }
        holder.name.setText(nameString);
        // Resets to the standard icon first, because a recycled row may still show a previous
        // call's scene.
        holder.Scene.setImageBitmap(sceneMap.get(standardId));
        holder.phoneNumber.setText(missCallContact.getPhoneName());
        holder.callDateTime.setText(PrettyDateFormat.formatDateTime(missCallContact.getTime(), context));
        PresenceInfo presenceInfo = missCallContact.getPresenceInfo();
        // With no presence info the row keeps the standard icon and shows the number on the second
        // line.
        if (presenceInfo != null)
        {
            String statusId = presenceInfo.getScenestatusId();
            // A non-empty id other than the standard one shows its scene icon, or the standard
            // icon if it cannot be loaded. The standard id, an empty id or null clears the icon.
            if ((statusId != null) && (!standardId.equals(statusId)) && !"".equals(statusId))
            {
                // 设置场景
                Bitmap sceneBitmap = getBitmapByStatusId(statusId);
                if (sceneBitmap != null)
                    holder.Scene.setImageBitmap(sceneBitmap);

                else
                {
                    Log.e("AddressListI", "getview----get picture fail");
                    holder.Scene.setImageBitmap(sceneMap.get(standardId));
                }
            }
            else
            {
                holder.Scene.setImageBitmap(null);
            }

            // 设置状态文本
            String statusName = presenceInfo.getScenestatusName();
            // With the standard or an empty id, the second line shows the first non-empty ring
            // name; for example names [null, "", "Song"] show "Song". If no name is non-empty, the
            // last name checked is shown. Any other id, null included, shows the status name.
            if (standardId.equals(statusId) || "".equals(statusId))
            {
                // 显示标准状态内容
                ArrayList<Ringcontent> arrList = presenceInfo.getRingContent();
                if (arrList != null && arrList.size() > 0)
                {
                    String str = "";
                    for (Ringcontent content : arrList)
                    {
                        str = content.getName();
                        if (str != null && (!"".equals(str)))
                            break;
                    }
                    holder.phoneNumber.setText(str);
                }
                else
                    holder.phoneNumber.setText("");
            }
            else
                holder.phoneNumber.setText(statusName);
        }

        return convertView;

    }

    /**
     * Child views of one row, kept as the row view's tag.
     */
    private final class ViewHolder
    {
        private TextView name;

        private TextView phoneNumber;

        private ImageView Scene;

        private TextView callDateTime;
    }

    /***
     * 获取联系人场景图
     * 
     * @param statusId
     * @return
     */
    private Bitmap getBitmapByStatusId(String statusId)
    {
        Bitmap bitmap = null;

        if (sceneMap.containsKey(statusId))
        {
            bitmap = sceneMap.get(statusId);
        }
        else
        {
            String fileName = statusId + "_1_" + MissedCallsRecordsListI.screenWidth + "x"
                    + MissedCallsRecordsListI.screenHeight + ".png";
            String imgPath = "/data/data/" + context.getPackageName() + "/" + fileName;
            File file = new File(imgPath);
            if (!file.exists())// 检查本地场景图是否存在
            {
                Log.i("AddressListI", "getBitmapByStatusId----file not exists");
                bitmap = sceneMap.get(standardId);
            }
            else
            {
                bitmap = getReducedImage(imgPath);
                if (bitmap != null)
                {
                    bitmap = small(bitmap, DensityUtil.dip2px(context, 29f));
                    // 将新场景图放入sceneMap中
                    sceneMap.put(statusId, bitmap);

                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes the file at its full size with no sampling. Returns null when the path is null, when
     * the file cannot be opened or read, or when BitmapFactory cannot decode it.
     */
    public static Bitmap getReducedImage(String imgPath)
    {
        Bitmap bitmap = null;
        if (imgPath != null)
        {
            try
            {
                Log.d("MissedCallsRecordsListI", "getReducedImage --- imgPath---" + imgPath);
                FileInputStream fin = new FileInputStream(imgPath);
                try
                {
                    bitmap = BitmapFactory.decodeStream(fin);
                }
                finally
                {
                    // Closed in finally so the stream is released even if decoding throws.
                    fin.close(); // 关闭输入流
                }
            }
            catch (FileNotFoundException e)
            {
                Log.d("MissedCallsRecordsListI", "getReducedImage --- FileNotFoundException---");
            }
            catch (IOException e)
            {
                Log.d("MissedCallsRecordsListI", "getReducedImage --- IOException---");
            }
        }
        return bitmap;
    }

    /**
     * Scales both sides by one factor so the result is width pixels wide. For example, a 58x40
     * bitmap with width 29 gives a scale of 0.5 and a 29x20 result. createBitmap builds the output
     * through the matrix with filtering on.
     */
    public static Bitmap small(Bitmap bitmap, float width)
    {
        if (bitmap == null)
        {
            return null;
        }
        float scale = width / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    
}
