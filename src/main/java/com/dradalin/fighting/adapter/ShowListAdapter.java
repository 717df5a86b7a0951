/*
 * Shows a flat list of ShowBean items two per row: row n draws item 2n in its left half (view1)
 * and item 2n+1 in its right half (view2). addLists appends items and stores the URL prefix that
 * every image URL is built from. Tapping a half opens ShowDetailsActivity with that item's id, and
 * tapping an avatar opens the poster's dynamic page through Tools.jumpToDynamic. The Context must
 * be an Activity, because the click handlers cast it to one.
 */
package com.dradalin.fighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.show.ShowDetailsActivity;
import com.dradalin.fighting.bean.ShowBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示列表Adapter
 */
public class ShowListAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<ShowBean> lists;

	private LayoutInflater inflater;

	/**
	 * Set only by addLists, so it is still null until the first call.
	 */
	private String urlPrefix;

	public ShowListAdapter(Context c, ArrayList<ShowBean> lists) {
		this.mContext = c;
		this.lists = lists;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller must refresh
	 * the view.
	 */
	public void setLists(ArrayList<ShowBean> lists) {
		this.lists = lists;
	}

	/**
	 * Appends to the list the adapter already holds, which is the caller's own list object, and
	 * then refreshes. The new prefix also applies to items added earlier.
	 */
	public void addLists(List<ShowBean> lists, String urlPrefix) {
		this.urlPrefix = urlPrefix;
		this.lists.addAll(lists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds size/2 up so an odd last item still gets a row: 4 items give 2 rows, 5 give 3, 0
		// give 0.
		return lists.size() % 2 == 0 ? lists.size() / 2 : lists.size() / 2 + 1;
	}

	/**
	 * Returns the row index, not a ShowBean.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// Rows are reused through a ViewHolder stored as the view's tag, so each findViewById runs
		// only once per inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_show, null);
			holder.view1 = convertView.findViewById(R.id.view1);
			holder.showImage = (ImageView) convertView
					.findViewById(R.id.showImage);

			holder.headerImageView = (ImageView) convertView
					.findViewById(R.id.headerImageView);

			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);

			holder.view2 = convertView.findViewById(R.id.view2);
			holder.showImage1 = (ImageView) convertView
					.findViewById(R.id.showImage1);
			holder.headerImageView1 = (ImageView) convertView
					.findViewById(R.id.headerImageView1);

			holder.userName1 = (TextView) convertView
					.findViewById(R.id.userName1);
			holder.distance1 = (TextView) convertView
					.findViewById(R.id.distance1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// each row shows two items; hide a half that has no item
		if (position * 2 >= lists.size()) {
			holder.view1.setVisibility(View.INVISIBLE);
		} else {
			holder.view1.setVisibility(View.VISIBLE);
		}

		// With 5 items, row 2 shows index 4 on the left, and its right index 5 is >= 5, so that
		// half is hidden.
		if (position * 2 + 1 >= lists.size()) {
			holder.view2.setVisibility(View.INVISIBLE);
		} else {
			holder.view2.setVisibility(View.VISIBLE);
		}

		// Reads the visibility set just above to decide whether the left half has an item to bind.
		if (holder.view1.getVisibility() == View.VISIBLE) {
			ShowBean bean = lists.get(position * 2);
			// Only the first attachment is shown; when there are none, the default image is used.
			if (bean.getAttachment() != null && bean.getAttachment().size() > 0) {

				BitmapTools.loadShowImage(mContext, holder.showImage, bean
						.getAttachment().get(0).getAttachmentPath(),
						urlPrefix, true);
			} else {
				holder.showImage.setImageResource(R.drawable.default_xiu);
			}

			// Sex 0 or 1 picks the ring background and padding; any other value leaves whatever a
			// reused row already had.
			if(bean.getSex()==0){
				holder.headerImageView.setBackgroundResource(R.drawable.man_image_bg);
				holder.headerImageView.setPadding(6, 6, 6, 6);
			}else if(bean.getSex()==1){
				holder.headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
				holder.headerImageView.setPadding(6, 6, 6, 6);
			}

			if (bean.getPhotoUrl() != null) {
				BitmapTools.dispalyHttpBitmap(holder.headerImageView,
						urlPrefix + bean.getPhotoUrl(), mContext);
			} else {
				holder.headerImageView.setImageResource(R.drawable.default_header);
			}

			// The name field shows the item's content, and the distance field shows its publish
			// address.
			holder.userName.setText(bean.getContent());
			holder.distance.setText(bean.getPublishAddress());
		}
		if (holder.view2.getVisibility() == View.VISIBLE) {
			ShowBean bean = lists.get(position * 2 + 1);
			if (bean.getAttachment() != null && bean.getAttachment().size() > 0) {
				BitmapTools.loadShowImage(mContext, holder.showImage1, bean
						.getAttachment().get(0).getAttachmentPath(), urlPrefix,
						true);
			} else {
				holder.showImage1.setImageResource(R.drawable.default_xiu);
			}

			if(bean.getSex()==0){
				holder.headerImageView1.setBackgroundResource(R.drawable.man_image_bg);
				holder.headerImageView1.setPadding(6, 6, 6, 6);
			}else if(bean.getSex()==1){
				holder.headerImageView1.setBackgroundResource(R.drawable.woman_image_bg);
				holder.headerImageView1.setPadding(6, 6, 6, 6);
			}
			
			// Reads the same element as bean, through a second lists.get call.
			if (lists.get(position * 2 + 1).getPhotoUrl() != null) {
				BitmapTools.dispalyHttpBitmap(holder.headerImageView1,
						urlPrefix + lists.get(position * 2 + 1).getPhotoUrl(),
						mContext);
			} else {
				holder.headerImageView1
						.setImageResource(R.drawable.default_header);
			}

			holder.userName1.setText(bean.getContent());
			holder.distance1.setText(bean.getPublishAddress());
		}

		// Listeners are set again on every bind so they capture this row's position. The bounds
		// check runs against the list as it is at click time.
		holder.view1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position * 2 < lists.size()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", lists.get(position * 2).getId());
					Tools.jump((Activity) mContext, ShowDetailsActivity.class,
							map, false);
				}
			}
		});

		holder.view2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position * 2 + 1 < lists.size()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", lists.get(position * 2 + 1).getId());
					Tools.jump((Activity) mContext, ShowDetailsActivity.class,
							map, false);
				}
			}
		});

		// The avatar opens the poster's page by user id, passing an empty string as the third
		// argument.
		holder.headerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position * 2  < lists.size()) {
                    Tools.jumpToDynamic((Activity) mContext, lists.get(position * 2 ).getUserId(), "");
                }
            }
        });

        holder.headerImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position * 2 + 1 < lists.size()) {
                    Tools.jumpToDynamic((Activity) mContext, lists.get(position * 2 + 1).getUserId(), "");
                }
            }
        });

		return convertView;
	}

	/**
	 * Fields ending in 1 belong to the right half.
	 */
	static class ViewHolder {
		public View view1;
		public ImageView showImage;
		public ImageView headerImageView;
		public TextView userName;
		public TextView distance;
		public View view2;
		public ImageView showImage1;
		public ImageView headerImageView1;
		public TextView userName1;
		public TextView distance1;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<ShowBean> getLists() {
		return lists;
	}

}
