/*
 * An ImageView with two built-in animations: startAnim pulses the image and then nudges it left
 * and right, and toLeft slides it in horizontally. None of these animations keeps its end state,
 * so the view returns to its laid-out position when each one finishes.
 */
package com.dradalin.fighting.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnmiImageView extends ImageView{

	public AnmiImageView(Context context) {
		super(context);
	}
	
	public AnmiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnmiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void startAnim(){
    	// In this six-argument constructor the two pivot values are absolute pixels measured from
    	// the view's top-left corner.
    	ScaleAnimation scale = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 0.5f, 0.5f);
		scale.setDuration(500);//设置动画持续时间
		// The steps run back to back: the scale runs from 0 to 500 ms, the left nudge from 500 to
		// 850 ms, and the right nudge from 850 ms. Each startAnimation replaces the one running,
		// and new Handler() binds to the calling thread's Looper, so call this on the UI thread.
		startAnimation(scale);
		//让图片摇摇摆摆 
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				TranslateAnimation noti = new TranslateAnimation(0, -10, 0, 0);
				noti.setDuration(350);
				startAnimation(noti);
			}
		}, 500);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				TranslateAnimation noti = new TranslateAnimation(0, 10, 0, 0);
				noti.setDuration(350);
				startAnimation(noti);
			}
		}, 850);
    }
    
    public void toLeft(){
    	setVisibility(View.VISIBLE);
    	// The animation starts 40 parent widths to the right (a 300 px parent gives 12000 px) and
    	// ends getX() pixels from the layout position, while Y stays fixed.
    	TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 40f, Animation.ABSOLUTE, getX(), Animation.RELATIVE_TO_PARENT, 0,
    			Animation.RELATIVE_TO_PARENT, 0);//类型  X轴的开始位置   结束位置      Y轴的开始位置  结束位置
		tran.setDuration(1200);
		startAnimation(tran);
    }

}
