/*
 * Feeds an endlessly swiping banner pager from a list of ads. getCount reports Integer.MAX_VALUE,
 * and instantiateItem maps each pager position onto the list with a modulo, so the ads repeat as
 * the user swipes. Each page inflates an image view and loads the image of the ad's first
 * attachment from urlPrefix plus its path through Universal Image Loader. On tap it opens a screen
 * chosen by the ad type, passing the first attachment's ext01. Pages are added to and removed from
 * the container directly and matched to their views by identity.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.me.GoodsDetailsActivity;
import com.dradalin.fighting.activity.me.SpaceDetailsActivity;
import com.dradalin.fighting.activity.me.SysMessageWebActivity;
import com.dradalin.fighting.activity.me.teacher.CoachDetailActivity;
import com.dradalin.fighting.bean.ADBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ADBdapter extends PagerAdapter {
	private List<ADBean> list;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String urlPrefix;

	/**
	 * Sets display options that cache in memory and on disk and decode at exact size as RGB_565.
	 * It then initialises the shared ImageLoader singleton with a default configuration built from
	 * this context.
	 */
	public ADBdapter(Context context, List<ADBean> list, String urlPrefix) {
		this.context = context;
		this.list = list;
		this.urlPrefix = urlPrefix;
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheOnDisc(true).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		// A huge count keeps the pager scrolling; the modulo in instantiateItem brings every
		// position back to a real ad.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 ads, position 7 maps to index 1. The list must hold at least one ad,
		// because size 0 makes the modulo throw.
		final int index = position % list.size();
		System.out.println(index + "---------------------------------------");
		View view = LayoutInflater.from(context).inflate(
				R.layout.image_item, null);
		final ImageView adView = (ImageView) view.findViewById(R.id.adView);
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ext01 is read outside the try, so each ad needs at least one attachment. Types 0
				// to 2 parse ext01 as an integer id, type 3 passes it as a web address with an ad
				// flag, and other types do nothing. A failed parse is caught and printed.
				String ext01 = list.get(index).getAttachments().get(0)
						.getExt01();
				try {
					switch (list.get(index).getAdType()) {
					case 0:
						context.startActivity(new Intent(context,
								GoodsDetailsActivity.class).putExtra("id",
								Integer.parseInt(ext01)));
						break;
					case 1:
						context.startActivity(new Intent(context,
								SpaceDetailsActivity.class).putExtra("id",
								Integer.parseInt(ext01)));
						break;
					case 2:
						context.startActivity(new Intent(context,
								CoachDetailActivity.class).putExtra("id",
										Integer.parseInt(ext01)));
						break;
					case 3:
						// 跳web页
						context.startActivity(new Intent(context,
								SysMessageWebActivity.class).putExtra("WEBURL",
								ext01).putExtra("ad",true));
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The bitmap is set only in onLoadingComplete; a failed or cancelled load leaves the image
		// view unchanged.
		imageLoader.loadImage(
				urlPrefix
						+ list.get(index).getAttachments().get(0)
								.getAttachmentPath(), options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						adView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the inflated view that instantiateItem returned.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
