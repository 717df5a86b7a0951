/*
 * Pages through a list of image URL strings in a ViewPager, inflating a new page each time
 * instantiateItem is called and loading the image into its PhotoView. A tap on a URL not ending in
 * jpg, png or jpeg hands it to a video viewer, and a long press opens a save dialog for it. The
 * page view itself is returned as the key object, so isViewFromObject compares identity and
 * destroyItem removes that view. setPrimaryItem records the page being shown, which getChildView
 * returns.
 */
package com.dradalin.fighting.view.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.exercise.SaveFileDialogActivity;
import com.dradalin.fighting.tools.BitmapTools;

import java.util.ArrayList;

public class FangAnAdapter extends PagerAdapter {
	private static final String TAG = FangAnAdapter.class.getSimpleName();
	private ArrayList<String> mImageList = null;
	private Context mContext = null;
	private LayoutInflater mLayoutInflater;
	/**
	 * convertView is overwritten by each instantiateItem call, so it only holds the most recently
	 * inflated page. currentView holds the page last reported as primary and stays null until the
	 * pager reports one.
	 */
	private View convertView, currentView;
	/**
	 * holder is shared and replaced on every page. The listeners read the list by the captured
	 * position, not through holder.
	 */
	private ViewHolder holder = null;
	public OnClickSJSTX mOnClickSJSTX;

	public class ViewHolder {
		private ProgressBar pbLoading;
		public PhotoView mImageViewTouch;
	}

	/**
	 * The list reference is kept as given, so getCount and the tap handlers see later changes to
	 * it.
	 */
	public FangAnAdapter(Context c, ArrayList<String> images) {
		mImageList = images;
		mContext = c;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public int getCount() {
		// A null list shows zero pages.
		return mImageList != null ? mImageList.size() : 0;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		holder = null;
		// Inflated with no parent, so the MATCH_PARENT sizes passed to addView below set the
		// page's layout.
		convertView = mLayoutInflater.inflate(R.layout.item_layout, null);
		holder = new ViewHolder();
		holder.pbLoading = (ProgressBar) convertView
				.findViewById(R.id.pbLoading);
		holder.mImageViewTouch = (PhotoView) convertView
				.findViewById(R.id.ivt_scanImage);
		BitmapTools.loadShowImage(mContext, holder.mImageViewTouch,
				mImageList.get(position), "", false);
		container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		holder.mImageViewTouch
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View view, float x, float y) {
						// Anything that is not an image is opened as a video
						String url = mImageList.get(position);
						// The suffix check is case-sensitive: "clip.mp4" and "photo.JPG" both open
						// as video, while "photo.jpg" does nothing on tap.
						if (url != null && !url.endsWith("jpg")
								&& !url.endsWith("png") && !url.endsWith("jpeg")) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse(url), "video/*");
							mContext.startActivity(intent);
						}
					}
				});
		holder.mImageViewTouch.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String url = mImageList.get(position);
				Intent intent = new Intent(mContext,
						SaveFileDialogActivity.class);
				intent.putExtra("url", url);
				mContext.startActivity(intent);
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Updated every time the pager names its primary page, so getChildView follows the visible
		// page.
		currentView = (View) object;
	}

	public View getChildView() {
		return currentView;
	}

	public void setListenter(OnClickSJSTX onClickSJSTX) {
		mOnClickSJSTX = onClickSJSTX;
	}

	public interface OnClickSJSTX {
		public void setOnClickTX();
	}
}
