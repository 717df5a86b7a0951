/*
 * Shows members with avatar, nickname, signature, age, distance and a chat button. The avatar
 * frame and the icon beside the age both depend on the member's sex, and a missing photo path
 * falls back to a default header image. Tapping the chat button opens ChatActivity for the member.
 * Tapping the avatar opens the member's dynamics through Tools.jumpToDynamic, which needs the
 * context to be an Activity.
 */
package com.dradalin.fighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.MemberBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {

	private Context mContext;
	private List<MemberBean> mLists;
	private String urlPrefix;
	

	/**
	 * A null list is replaced with an empty one, so getCount and getView never dereference null.
	 */
	public MemberAdapter(Context mContext, List<MemberBean> mLists,String urlPrefix) {
		super();
		this.mContext = mContext;
		this.mLists = mLists;
		if(this.mLists==null){
			this.mLists = new ArrayList<MemberBean>();
		}
		this.urlPrefix = urlPrefix;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public MemberBean getItem(int position) {
		return  mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_member, null);
			holder.headerImageView = (ImageView) convertView.findViewById(R.id.headerImageView);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.sign = (TextView) convertView.findViewById(R.id.sign);
			holder.chat = convertView.findViewById(R.id.chat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MemberBean bean = mLists.get(position);
		String headerUrl = bean.getPhotoUrl();
		// Only sex 0 and 1 set a framed background with 6px padding. Any other value has none.
		if (bean.getSex() == 0) {// 男生
			holder.headerImageView.setBackgroundResource(R.drawable.man_image_bg);
			holder.headerImageView.setPadding(6, 6, 6, 6);
		} else if (bean.getSex() == 1) {// 女生
			holder.headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
			holder.headerImageView.setPadding(6, 6, 6, 6);
		} else {
			// Resource 0 clears any framed background a recycled row may have kept from an earlier
			// member.
			holder.headerImageView.setBackgroundResource(0);
			holder.headerImageView.setPadding(0, 0, 0, 0);
		}

		// Only null falls back to the default image; an empty path is still joined to the prefix
		// and loaded.
		if (headerUrl != null) {
			BitmapTools.dispalyHttpBitmap(holder.headerImageView, this.urlPrefix + headerUrl, mContext);
		} else {
			holder.headerImageView.setImageResource(R.drawable.default_header);
		}
		holder.name.setText(bean.getNickname());
		holder.sign.setText(bean.getAbout());
		// Appending an empty string turns the numeric age into text, because passing the int
		// directly would be read as a string resource id.
		holder.age.setText(bean.getAge()+"");
		// Unlike the frame above, this test has two outcomes: sex 0 gets the blue icon and every
		// other value, including unknown ones, gets the pink one.
		if (bean.getSex() == 0) {
			Drawable drawablem2 = mContext.getResources().getDrawable(R.drawable.man_blue_mini);
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first.
			drawablem2.setBounds(0, 0, drawablem2.getMinimumWidth(), drawablem2.getMinimumHeight());
			holder.age.setCompoundDrawables(drawablem2, null, null, null);
		} else {
			Drawable drawablem2 = mContext.getResources().getDrawable(R.drawable.woman_pink);
			drawablem2.setBounds(0, 0, drawablem2.getMinimumWidth(), drawablem2.getMinimumHeight());
			holder.age.setCompoundDrawables(drawablem2, null, null, null);
		}
		holder.location.setText(bean.getDistance());

		holder.chat.setOnClickListener(new View.OnClickListener() { // 聊天
					@Override
					public void onClick(View v) {
						// The member's IM account is the chat user.
						mContext.startActivity(new Intent(mContext, ChatActivity.class).putExtra("userId",
							mLists.get(position).getImAccount()) );
					}
				});

		holder.headerImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires the adapter to be created with an Activity context.
				Tools.jumpToDynamic((Activity)mContext, mLists.get(position).getId(), mLists.get(position).getImAccount());
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView headerImageView;
		TextView name;
		TextView age;
		TextView location;
		TextView sign;
		View chat;
	}

}
