/*
 * A member-card dialog that animates its inner llView when shown. It has a chat button, and its
 * avatar opens the member's dynamic page. getInstance keeps one shared dialog and reuses it while
 * the same context is passed. The builder-style setters change duration, effect and cancelability
 * on that instance, and the show listener reads type and mDuration each time the dialog appears.
 */
package com.dradalin.fighting.view.dialog.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.MemberBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.dialog.lib.effects.BaseEffects;

public class NiftyDialogBuilder extends Dialog implements DialogInterface {

	/**
	 * The shared dialog and the context it was last requested with; both are static, so the dialog
	 * outlives individual calls.
	 */
	private static NiftyDialogBuilder instance;
	private static Context tmpContext;
	private Effectstype type;
	private static int mOrientation = 1;
	private final String defTextColor = "#FFFFFFFF";
	private final String defDividerColor = "#11000000";
	private final String defMsgColor = "#FFFFFFFF";
	private final String defDialogColor = "#FFE74C3C";
	private View mDialogView;
	private LinearLayout llView;
	/**
	 * A value of -1 means the animator keeps its own duration.
	 */
	private int mDuration = -1;

	private boolean isCancelable = true;
	private MemberBean bean;
	private String urlPrefix;
	private Context context;

	public NiftyDialogBuilder(Context context,MemberBean bean,String urlPrefix) {
		super(context);
		this.bean = bean;
		this.context = context;
		this.urlPrefix = urlPrefix;
		init(context);
	}

	public NiftyDialogBuilder(Context context,MemberBean bean,String urlPrefix, int theme) {
		super(context, theme);
		this.bean = bean;
		this.context = context;
		this.urlPrefix = urlPrefix;
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static NiftyDialogBuilder getInstance(Context context,MemberBean bean,String urlPrefix) {

		// instance is tested first, so tmpContext is not read on the first call while it is still
		// null. A new dialog is built only for a different context. With the same context, the
		// existing dialog comes back still showing the member and URL prefix it was built with.
		if (instance == null || !tmpContext.equals(context)) {
			synchronized (NiftyDialogBuilder.class) {
				if (instance == null || !tmpContext.equals(context)) {
					instance = new NiftyDialogBuilder(context,bean,urlPrefix, R.style.dialog_untran);
				}
			}
		}
		tmpContext = context;
		return instance;
	}

	private void init(final Context context) {
		
		// The view is inflated even for a null bean, but the early return then skips
		// setContentView and the show listener.
		mDialogView = View.inflate(context, R.layout.item_member, null);
		if(bean == null)
			return;
		
		llView = (LinearLayout) mDialogView.findViewById(R.id.llView);
		
		ImageView headerImageView = (ImageView) mDialogView.findViewById(R.id.headerImageView);
		String photoUrl = bean.getPhotoUrl();
		
		// Sex 0 and 1 get a framed avatar with 6 px padding; other values stay unframed.
		if (bean.getSex() == 0) {
			// 用户性别：0 --表示男；1 --表示女
			headerImageView.setBackgroundResource(R.drawable.man_image_bg);
			headerImageView.setPadding(6, 6, 6, 6);
		} else if (bean.getSex() == 1) {
			headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
			headerImageView.setPadding(6, 6, 6, 6);
		}
		if(photoUrl!=null){
			BitmapTools.dispalyHttpBitmap(headerImageView, urlPrefix+photoUrl, context);
		}
		
		((TextView) mDialogView.findViewById(R.id.name)).setText(bean.getNickname());
		
		((TextView) mDialogView.findViewById(R.id.sign)).setText(bean.getAbout());
		
		TextView age = ((TextView) mDialogView.findViewById(R.id.age));
		// Concatenating with "" passes the age to setText as text.
		age.setText(bean.getAge()+"");
		
		// Only 0 picks the blue icon; 1 and any other value get the pink one. The icon is bounded
		// to its minimum size because setCompoundDrawables uses the drawable's bounds.
		if (bean.getSex() == 0) {
			// 用户性别：0 --表示男；1 --表示女
			Drawable drawablem2 = context.getResources().getDrawable(R.drawable.man_blue_mini);
			drawablem2.setBounds(0,0,drawablem2.getMinimumWidth(),drawablem2.getMinimumHeight());
			age.setCompoundDrawables(drawablem2,null,null,null);
		}else {
			Drawable drawablem2 = context.getResources().getDrawable(R.drawable.woman_pink);
			drawablem2.setBounds(0,0,drawablem2.getMinimumWidth(),drawablem2.getMinimumHeight());
			age.setCompoundDrawables(drawablem2,null,null,null);
		}
		
		((TextView) mDialogView.findViewById(R.id.location)).setText(bean.getDistance());
		
		// Opens a chat with the member's IM account under the "userId" extra, then dismisses this
		// dialog.
		mDialogView.findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 打开与该成员的聊天
				context.startActivity(new Intent(context,ChatActivity.class).putExtra("userId",bean.getImAccount()));
				dismiss();
			}
		});
		
		headerImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Casts context to Activity, so the dialog must be built from an Activity.
				Tools.jumpToDynamic((Activity)context,bean.getId(),bean.getImAccount());
			}
		});

		setContentView(mDialogView);
		
		// Runs on every show: it reveals llView, falls back to Slidetop when no effect was set,
		// and plays the effect.
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				llView.setVisibility(View.VISIBLE);
				if (type == null) {
					type = Effectstype.Slidetop;
				}
				start(type);
			}
		});

	}

	/**
	 * Call this before show(), because the value is read when the show listener runs.
	 */
	public NiftyDialogBuilder withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	/**
	 * Mirrors the flag in isCancelable and applies it to the Dialog.
	 */
	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder isCancelable(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCancelable(cancelable);
		return this;
	}

	/**
	 * Sets GONE for a null obj and VISIBLE otherwise.
	 */
	private void toggleView(View view, Object obj) {
		if (obj == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void show() {
		super.show();
	}

	private void start(Effectstype type) {
		BaseEffects animator = type.getAnimator();

		// A negative duration is used by its absolute value, so withDuration(-300) gives 300 ms.
		// The default of -1 leaves the animator untouched.
		if (mDuration != -1) {
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(llView);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
