/*
 * List adapter that shows one row per ContactInfo, with a name label and a ContactImageView whose
 * image shows whether the contact is selected. A row counts as selected when
 * InviteAddressListI.selectContactList contains the contact's peopleId as a string, and the same
 * id string is given to the image view. Row views are recycled, and each one keeps its child views
 * in a ViewHolder stored in its tag.
 */
package com.calletix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.tiantianring.R;

import java.util.Vector;

public class InviteAddressAdapter extends BaseAdapter {
	Context context;
	/**
	 * Starts as an empty Vector, so getCount is zero when only the context constructor is used.
	 */
	Vector<ContactInfo> list = new Vector<ContactInfo>();
	private LayoutInflater mInflater;
	public void setData(Vector<ContactInfo> list){
		
		// Only swaps the reference and does not call notifyDataSetChanged, so a list already on
		// screen refreshes only once that is called.
		this.list = list;
	}
	
	public Vector<ContactInfo> getData(){
		return list;
	}
	public InviteAddressAdapter(Context context){
		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	public InviteAddressAdapter(Context context,Vector<ContactInfo> list){
		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.invite_address_list_item, null);
			holder = new ViewHolder();
			holder.checkBox = (ContactImageView) convertView.findViewById(R.id.invite_item_checkbox);
			holder.name = (TextView) convertView.findViewById(R.id.invite_item_nametxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// One of the two images is set on every bind, because a recycled row may still show the
		// image from its previous contact.
		if (InviteAddressListI.selectContactList.contains(String.valueOf(list.get(position).getPeopleId()))) {
			holder.checkBox.setImageResource(R.drawable.contacts_bind_select);	
		}else{
			holder.checkBox.setImageResource(R.drawable.contacts_bind_unselect);
		}
		holder.checkBox.setPeopleId(String.valueOf(list.get(position).getPeopleId()));
		holder.name.setText(list.get(position).getContactName());
		return convertView;
	}
	public final class ViewHolder {

		public ContactImageView checkBox;
		public TextView name;
	}
}
