/*
 * A full-window dialog showing a horizontal list of members, scrolled to a starting position. It
 * animates its llView container in when shown, and tapping that container dismisses it.
 * getInstance reuses one static dialog per context. The setters tune effect, duration and
 * cancelability, and the show listener reads them each time the dialog appears.
 */
package com.dradalin.fighting.view.dialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dradalin.fighting.R;
import com.dradalin.fighting.adapter.MemberAdapter;
import com.dradalin.fighting.bean.MemberBean;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.HorizontalListView;
import com.dradalin.fighting.view.dialog.lib.effects.BaseEffects;

import java.util.List;

public class NiftyDialogBuilder1 extends Dialog implements DialogInterface {

	private static NiftyDialogBuilder1 instance;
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
	 * A value of -1 keeps the animator's default duration; other values are applied by their
	 * absolute size.
	 */
	private int mDuration = -1;

	private boolean isCancelable = true;
	private String urlPrefix;
	private Context context;
	private HorizontalListView memberListView;
	private MemberAdapter memberAdapter;
	private List<MemberBean> list;

	/**
	 * Index of the member the list scrolls to when it is set up.
	 */
	private int position;

	public NiftyDialogBuilder1(Context context,int position,List<MemberBean> list,String urlPrefix) {
		super(context);
		this.list = list;
		this.position = position;
		this.context = context;
		this.urlPrefix = urlPrefix;
		init(context);
	}

	public NiftyDialogBuilder1(Context context,int position,List<MemberBean> list,String urlPrefix, int theme) {
		super(context, theme);
		this.list = list;
		this.position = position;
		this.context = context;
		this.urlPrefix = urlPrefix;
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both window dimensions are set to FILL_PARENT after super.onCreate, so the dialog window
		// fills the screen.
		WindowManager.LayoutParams params =
			    getWindow().getAttributes();

			params.height = WindowManager.LayoutParams.FILL_PARENT;

			params.width = WindowManager.LayoutParams.FILL_PARENT;

			getWindow().setAttributes(params);
	}

	public static NiftyDialogBuilder1 getInstance(Context context,int position,List<MemberBean> list,String urlPrefix) {

		// On reuse with the same context, the position, list and urlPrefix passed in are ignored,
		// and the dialog built earlier is returned.
		if (instance == null || !tmpContext.equals(context)) {
			synchronized (NiftyDialogBuilder1.class) {
				if (instance == null || !tmpContext.equals(context)) {
					instance = new NiftyDialogBuilder1(context,position,list,urlPrefix, R.style.dialog_untran);
				}
			}
		}
		tmpContext = context;
		return instance;
	}

	private void init(Context context) {
		
		mDialogView = View.inflate(context, R.layout.dialog_members, null);
		
		llView = (LinearLayout) mDialogView.findViewById(R.id.llView);
		
		memberListView = (HorizontalListView) mDialogView.findViewById(R.id.memberListView);
		memberAdapter = new MemberAdapter(context, list, urlPrefix);
		memberListView.setAdapter(memberAdapter);
		// The scroll offset is position times dip2px(context, 200); for example, position 3 gives
		// three of those steps.
		memberListView.scrollTo(position * Tools.dip2px(context, 200));
		
		// The scroll happens in the constructor, so it reflects the position given when the
		// instance was created.
		setContentView(mDialogView);
		
		// Tapping the container closes the dialog.
		llView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Each show reveals llView, defaults to Slidetop when no effect was chosen, and plays the
		// effect.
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

	public NiftyDialogBuilder1 withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	public NiftyDialogBuilder1 withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder1 isCancelableOnTouchOutside(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder1 isCancelable(boolean cancelable) {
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

		// For example, withDuration(-250) plays for 250 ms.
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
