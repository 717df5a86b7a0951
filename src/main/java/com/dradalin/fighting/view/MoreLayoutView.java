/*
 * A PopupWindow whose show methods each set the content view, size and background and then anchor
 * the popup just below pview. Helpers read the screen height and density from the activity's
 * default display. If the popup is already showing, a show call only updates content, size and
 * background and does not re-anchor it.
 */
package com.dradalin.fighting.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dradalin.fighting.R;

public class MoreLayoutView extends PopupWindow {
	/**
	 * Baseline dpi for getRatioHeight; 160 is Android's medium density.
	 */
	public double STANDARD_DENSITY = 160;

	public void showTopPopupWindow(Activity activity,View view,View pview, View.OnClickListener itemsOnClick) {
		 this.setContentView(view);        		
		 this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		 this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		 // The background comes from the bg5 color resource, and the click listener is attached to
		 // the content view after showing.
		 ColorDrawable dw=new ColorDrawable(view.getResources().getColor(R.color.bg5));
		 this.setBackgroundDrawable(dw);		
		 if(!this.isShowing())
		 this.showAsDropDown(pview, 0, 0); 
		 view.setOnClickListener(itemsOnClick);	
	}
	
	
	public void showBottomPopupWindow(Activity activity,View view,View pview) {
		 this.setContentView(view);  	
		 this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		 // Height is 70% of the screen height in pixels, so 1920 px gives 1344. The no-argument
		 // ColorDrawable has color 0, which is transparent.
		 this.setHeight((int)(getScreenHeight(activity)*0.7));
		 ColorDrawable dw=new ColorDrawable();
		 this.setBackgroundDrawable(dw);		
		 if(!this.isShowing())
		 this.showAsDropDown(pview, 0, 0);		
	}
	
	public void showBottomPopupWindow2(Activity activity,int x,int y,View view,View pview) {
		 this.setContentView(view);   		
		 // The popup width is taken from y.
		 this.setWidth(y);
		
		 this.setHeight((int)(getScreenHeight(activity)*0.7));
		 // Black at alpha 0xb0 (176 of 255), which gives a dim, translucent backdrop.
		 ColorDrawable dw=new ColorDrawable(0xb0000000);
		 this.setBackgroundDrawable(dw);		
		 if(!this.isShowing())
		 this.showAsDropDown(pview, 0, 0);		
	}
	
	public void showBottomPopupWindow3(Activity activity,View view,View pview) {
		 this.setContentView(view);   		
		 this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		 // Uses the full screen height with the same translucent backdrop.
		 this.setHeight((int)getScreenHeight(activity));
		 ColorDrawable dw=new ColorDrawable(0xb0000000);
		 this.setBackgroundDrawable(dw);		
		 if(!this.isShowing())
		 this.showAsDropDown(pview, 0, 0);		
	}
	
	/**
	 * Returns the default display's heightPixels as a double.
	 */
	public double getScreenHeight(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		double width = dm.widthPixels; // 屏幕宽（像素，如：480px）
		double height = dm.heightPixels; // 屏幕高（像素，如：800px）
		return height;
	}
	
	public double getRatioHeight(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		double width = dm.widthPixels; // 屏幕宽（像素，如：480px）
		double height = dm.heightPixels; // 屏幕高（像素，如：800px）
		int CURRENT_DENSITY = dm.densityDpi;  
		// The ratio is measured against 160 dpi, so 480 dpi gives 3.0.
		double DENSITY_RATIO = (double)CURRENT_DENSITY/STANDARD_DENSITY;
		return DENSITY_RATIO;
	}
}
