/*
 * Binds a list of receiver addresses to rows that show contact, phone and the joined address
 * parts. When the context is AddressActivity, tapping a row returns that address to the caller as
 * a result and finishes the activity. The row's delete button hands the address to
 * AddressActivity.deleteItemAddress. Under any other context both taps do nothing.
 */
package com.dradalin.fighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.me.AddressActivity;
import com.dradalin.fighting.bean.ReceiverAddressBean;
import com.dradalin.fighting.widget.swipelistview.SwipeListView;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private List<ReceiverAddressBean> dataSet;
	private LayoutInflater inflater;
	private Context mContext;
	private SwipeListView sl;

	public AddressAdapter(Context context, List<ReceiverAddressBean> dataSet,
			SwipeListView sl) {
		mContext = context;
		this.dataSet = dataSet;
		this.sl=sl;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes made from outside show
	 * on the next redraw.
	 */
	public void setDataSet(List<ReceiverAddressBean> dataSet) {
		this.dataSet = dataSet;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the ViewHolder kept in their tag, so the listeners below are
		// attached again on each bind to point at the current position.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_address, null);
			holder.nameAndPhoneNum = (TextView) convertView
					.findViewById(R.id.nameAndPhoneNum);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.delete = (Button) convertView.findViewById(R.id.delete);
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReceiverAddressBean bean = dataSet.get(position);
		holder.ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext instanceof AddressActivity) {
					AddressActivity activity = (AddressActivity) mContext;
					// The whole bean goes in as the extra "address", so putExtra only accepts it
					// if ReceiverAddressBean is Serializable or Parcelable.
					Intent data = new Intent().putExtra("address", bean);
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext instanceof AddressActivity) {
					AddressActivity activity = (AddressActivity) mContext;
					// Looks the item up by position at click time instead of using bean, so it
					// reads whatever list is current then.
					activity.deleteItemAddress(dataSet.get(position));
				}
			}
		});
		// Example: contact "A" with phone "123" shows as "A     123". Province, city, area and
		// street are joined with commas.
		holder.nameAndPhoneNum.setText(bean.getContacts() + "     "
				+ bean.getPhone());
		holder.address.setText(bean.getProvince() + "," + bean.getCity() + ","
				+ bean.getArea() + "," + bean.getAddress());
		return convertView;
	}

	static class ViewHolder {
		public TextView nameAndPhoneNum, address;
		public Button delete;
		public LinearLayout ll_item;
	}
}
