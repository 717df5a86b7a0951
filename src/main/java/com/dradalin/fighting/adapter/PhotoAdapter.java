/*
 * Shows a selectable grid whose first cell is a fixed photograph cell, followed by one cell per
 * local file path in picPaths, so cell n shows picPaths[n-1]. Paths ending in jpg, png or jpeg
 * load through Universal Image Loader as file URLs. Any other path is drawn as a video: a frame
 * from MediaMetadataRetriever with a play icon centred over it, both kept in the loader's memory
 * cache. Tapping a file cell toggles it in checkedList and sends message 2 on add or 3 on remove
 * to the supplied handler. The handler owner reads the result through getCheckedList.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradalin.fighting.R;
import com.dradalin.fighting.tools.PhotoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
	static class ViewHolder {
		public ImageView photo;
		public CheckBox check_photo;
		public RelativeLayout ll_photograph;
		public RelativeLayout rl_photo;
	}

	private Context context;

	/**
	 * Set to true when the first non-image path is checked. While it is true, further non-image
	 * paths cannot be added. Because it is static, every PhotoAdapter instance shares it.
	 */
	public static boolean addVedioed = false;

	private LayoutInflater inflater;

	/**
	 * Holds the checked paths themselves, not indexes, so a selection still matches after picPaths
	 * is replaced. getView reads it to restore each check box.
	 */
	private List<String> checkedList = new ArrayList<>();

	/**
	 * Maps each index into picPaths to its checked flag. init fills it with false for the paths
	 * present at construction, and the click handler updates it.
	 */
	private HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	private List<String> picPaths;

	private float width;

	private boolean flag = false;

	private Handler handler;

	/**
	 * Count of items already chosen elsewhere. It is added to checkedList.size() for the limit of
	 * nine.
	 */
	private int size;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public PhotoAdapter(Context context, List<String> picPath, float width, Handler handler, int size) {
		this.context = context;
		this.picPaths = picPath;
		this.size = size;
		inflater = LayoutInflater.from(context);
		this.width = width;
		this.handler = handler;
		this.options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		this.imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader singleton with default settings before any getView
		// call uses it.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		init();
	}

	private void init() {
		for (int i = 0; i < picPaths.size(); i++) {
			state.put(i, flag);
		}
	}

	public List<String> getCheckedList() {
		return checkedList;
	}

	public void setCheckedList(List<String> checkedList) {
		this.checkedList = checkedList;
	}

	/**
	 * Only swaps the list. The caller must call notifyDataSetChanged, and the state map keeps the
	 * old indexes.
	 */
	public void setPicPaths(List<String> picPaths) {
		this.picPaths = picPaths;
	}

	@Override
	public int getCount() {
		// One extra cell for the leading photograph cell at position 0.
		return picPaths.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_photo_grid_item, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.check_photo = (CheckBox) convertView.findViewById(R.id.check_photo);
			holder.ll_photograph = (RelativeLayout) convertView.findViewById(R.id.ll_photograph);
			holder.rl_photo = (RelativeLayout) convertView.findViewById(R.id.rl_photo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 is the photograph cell, and it has no click listener attached here.
		if (position == 0) {
			holder.ll_photograph.setVisibility(View.VISIBLE);
			holder.rl_photo.setVisibility(View.INVISIBLE);
		} else {
			holder.ll_photograph.setVisibility(View.INVISIBLE);
			holder.rl_photo.setVisibility(View.VISIBLE);
			// Shift by one because of the photograph cell at position 0.
			final String picPath = picPaths.get(position - 1);
			if (checkedList.contains(picPath)) {
				holder.check_photo.setVisibility(View.VISIBLE);
				holder.check_photo.setChecked(true);
			} else {
				holder.check_photo.setVisibility(View.INVISIBLE);
				holder.check_photo.setChecked(false);
			}
			String imageUrl = ImageDownloader.Scheme.FILE.wrap(picPath);
			final ImageView iv = holder.photo;
			final CheckBox cb = holder.check_photo;
			// The view tag holds the URL last loaded into this recycled ImageView, so the same
			// image or video drawable is not rebuilt when the row is redrawn.
			if (!imageUrl.equals(holder.photo.getTag())) {
				iv.setTag(imageUrl);
				// A case-sensitive suffix test on the URL. Anything else, such as mp4, takes the
				// video branch.
				if (imageUrl.endsWith("jpg") || imageUrl.endsWith("png") || imageUrl.endsWith("jpeg")) {
					imageLoader.displayImage(imageUrl, holder.photo, options);
				} else {
					holder.photo.setImageDrawable(getDrawable(picPath));
				}
			}
			holder.photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Adding is allowed only while checked plus size is below 9, while removing is
					// always allowed. For example, with size 3 and 5 checked, 8 < 9 lets a sixth
					// be added, after which 9 blocks further additions.
					if (checkedList.size() + size < 9 || checkedList.contains(picPaths.get(position - 1))) {
						if (position != 0) {
							if (!checkedList.contains(picPaths.get(position - 1))) {
								String showPhotoUrl = picPaths.get(position - 1);
								// A non-image pick is refused once addVedioed is set. The first
								// one sets the flag and then continues to be checked.
								if (!(showPhotoUrl.endsWith("jpg") || showPhotoUrl.endsWith("png") || showPhotoUrl.endsWith("jpeg"))) {
									if (addVedioed) {
										return;
									} else {
										addVedioed = true;
									}
								}
								cb.setVisibility(View.VISIBLE);
								cb.setChecked(true);
								state.put(position - 1, true);
								checkedList.add(picPaths.get(position - 1));
								handler.sendEmptyMessage(2);
							} else {
								cb.setVisibility(View.INVISIBLE);
								cb.setChecked(false);
								state.put(position - 1, false);
								checkedList.remove(picPaths.get(position - 1));
								handler.sendEmptyMessage(3);
							}
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Scales each axis on its own, so the result is exactly w by h and may be distorted. For
	 * example, 400x200 to 100x100 uses factors 0.25 and 0.5.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
	}

	/**
	 * 获得视频bitmap和视频图标bitmap，并叠加为LayerDrawable
	 * 
	 * @param vedioPath
	 * @return
	 */
	public LayerDrawable getDrawable(String vedioPath) {
		Bitmap vedioThumb = null;
		Bitmap vedioIcon = null;
		// The thumbnail is cached under the raw path, and the play icon under one shared fixed
		// key.
		vedioThumb = imageLoader.getMemoryCache().get(vedioPath);
		vedioIcon = imageLoader.getMemoryCache().get("vedio_icon");
		if (vedioThumb == null) {
			vedioThumb = getVideoThumbnail(vedioPath);
			if (vedioThumb == null) {
				// If no frame can be extracted, the default_xiu drawable's bitmap is used instead,
				// so the returned layer is never built from a null thumbnail.
				vedioThumb = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.default_xiu)).getBitmap();
			}
			imageLoader.getMemoryCache().put(vedioPath, vedioThumb);
		}
		if (vedioIcon == null) {
			vedioIcon = getVedioIconBitmap(context);
			imageLoader.getMemoryCache().put("vedio_icon", vedioIcon);
		}
		Drawable[] array = { new BitmapDrawable(vedioThumb), new BitmapDrawable(vedioIcon) };
		LayerDrawable la = new LayerDrawable(array);
		la.setLayerInset(0, 0, 0, 0, 0);
		// Equal insets on opposite sides centre the icon, using integer halves. For example, a
		// 255x255 thumb with a 55x55 icon gives 127 - 27 = 100 on every side.
		la.setLayerInset(1, vedioThumb.getWidth() / 2 - vedioIcon.getWidth() / 2, vedioThumb.getHeight() / 2 - vedioIcon.getHeight() / 2, vedioThumb.getWidth() / 2 - vedioIcon.getWidth() / 2, vedioThumb.getHeight() / 2 - vedioIcon.getHeight() / 2);
		return la;
	}

	/**
	 * 从图片获得图标图片
	 * 
	 * @param context
	 * @return
	 */
	public static Bitmap getVedioIconBitmap(Context context) {
		return ((BitmapDrawable) context.getResources().getDrawable(R.drawable.video_play_btn_small_nor)).getBitmap();
	}

	/**
	 * 获取视频的缩略图，缩放为255 x 255
	 * 
	 * @param videoPath
	 *            视频的路径
	 * @return 视频缩略图，失败时为null
	 */
	public static Bitmap getVideoThumbnail(String videoPath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// Any failure in setting the source, grabbing the frame or zooming is printed and
		// swallowed, so the caller receives null.
		try {
			retriever.setDataSource(videoPath);
			bitmap = retriever.getFrameAtTime();
			bitmap = PhotoUtils.zoomImg(bitmap, 255, 255);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Release runs in finally so the retriever is freed on both success and failure.
				retriever.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

}
