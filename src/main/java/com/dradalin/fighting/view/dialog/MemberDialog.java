/*
 * A dialog showing one member's card: the avatar framed by sex, nickname, age with a sex icon,
 * distance, and a button that opens a chat with the member's IM account. The card is built once in
 * the constructor. After that, both setContentView overrides do nothing, so the content cannot be
 * replaced.
 */
package com.dradalin.fighting.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.MemberBean;
import com.dradalin.fighting.tools.BitmapTools;

public class MemberDialog extends Dialog {
	private String urlPrefix;
	private Context context;
	private MemberBean bean;
	public MemberDialog(Context context, MemberBean bean, String urlPrefix) {
		super(context, R.style.custom_dialog);
		this.bean = bean;
		this.context = context;
		this.urlPrefix = urlPrefix;
		setCustomDialog();
		
	}

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_member, null);
		
		// With a null bean the method returns before super.setContentView, so the dialog gets no
		// card.
		if(bean == null)
			return;
		
		ImageView headerImageView = (ImageView) mView
				.findViewById(R.id.headerImageView);
		
		String photoUrl = bean.getPhotoUrl();
		
		// Sex 0 and 1 get a framed background with 6 px padding; any other value leaves the avatar
		// unframed.
		if (bean.getSex() == 0) {
			// 用户性别：0 --表示男；1 --表示女
			headerImageView.setBackgroundResource(R.drawable.man_image_bg);
			headerImageView.setPadding(6, 6, 6, 6);
		} else if (bean.getSex() == 1) {
			headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
			headerImageView.setPadding(6, 6, 6, 6);
		}
		// The photo loads only when photoUrl is non-null, from urlPrefix followed by photoUrl.
		if(photoUrl!=null){
			BitmapTools.dispalyHttpBitmap(headerImageView, urlPrefix
					+ photoUrl, context);
		}
		
		
		TextView nickname =  ((TextView) mView.findViewById(R.id.name));
		nickname.setText(bean.getNickname());
		
		TextView age = ((TextView) mView.findViewById(R.id.age));
		age.setText(bean.getAge());
		
		// Only 0 picks the blue icon here; 1 and every other value get the pink one.
		if (bean.getSex() == 0) {
			// 用户性别：0 --表示男；1 --表示女
			Drawable drawablem2 = context.getResources().getDrawable(R.drawable.man_blue_mini);
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
			// its minimum size first.
			drawablem2.setBounds(0,0,drawablem2.getMinimumWidth(),drawablem2.getMinimumHeight());
			age.setCompoundDrawables(drawablem2,null,null,null);
		}else {
			Drawable drawablem2 = context.getResources().getDrawable(R.drawable.woman_pink);
			drawablem2.setBounds(0,0,drawablem2.getMinimumWidth(),drawablem2.getMinimumHeight());
			age.setCompoundDrawables(drawablem2,null,null,null);
		}
		
		((TextView) mView.findViewById(R.id.location)).setText(bean.getDistance());
		
		// The "userId" extra carries the member's IM account to ChatActivity.
		mView.findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 打开与该成员的聊天
				context.startActivity(new Intent(context,ChatActivity.class).putExtra("userId",bean.getImAccount()));
			}
		});
		
		// Calls super directly because this class's own setContentView overrides are empty.
		super.setContentView(mView);
	}

	@Override
	public void setContentView(int layoutResID) {
	}

	@Override
	public void setContentView(View view) {

	}
}
