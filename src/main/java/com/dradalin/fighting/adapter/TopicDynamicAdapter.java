/*
 * Binds TopicDynamicBean posts to rows showing the author's name and avatar, the address, a
 * relative time, the text and a nested image grid, and sends collect and operation requests
 * through a shared Volley RequestQueue. A type 2 post is shown as coming from a team, with the
 * team name, its logo and a transparent avatar frame, and tapping its avatar opens the group page.
 * Other posts show the user's nickname and photo, and tapping the avatar opens that user's dynamic
 * page. Tapping a row opens ShowDetailsActivity with the post id. The Context is cast to Activity
 * and to Volley's listener interfaces, so it must be an Activity implementing both.
 */
package com.dradalin.fighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.im.GroupIntroduceActivity;
import com.dradalin.fighting.activity.show.ShowDetailsActivity;
import com.dradalin.fighting.bean.TopicDynamicBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.ScrollGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicDynamicAdapter extends BaseAdapter {

	private List<TopicDynamicBean> dataSet;
	private Context mContext;
	private LayoutInflater inflater;
	private String urlPrefix;
	private int width;
	private RequestQueue mQueue;

	/**
	 * urlPrefix is prepended to avatar paths and is also passed to each nested image grid adapter.
	 */
	public TopicDynamicAdapter(Context context, List<TopicDynamicBean> dataSet, String urlPrefix,
			RequestQueue mQueue) {
		this.mContext = context;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		this.dataSet = dataSet;
		this.urlPrefix = urlPrefix;
		this.mQueue = mQueue;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the list reference, then refreshes; later addData calls append to this new list.
	 */
	public void setLists(List<TopicDynamicBean> list) {
		dataSet = list;
		notifyDataSetChanged();
	}

	public void addData(List<TopicDynamicBean> dataSet) {
		this.dataSet.addAll(dataSet);
		notifyDataSetChanged();
	}

	public int getCount() {
		return dataSet.size();
	}

	public Object getItem(int position) {
		return dataSet.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_show_topic, null);

			holder.root = convertView.findViewById(R.id.root);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.issueTime = (TextView) convertView.findViewById(R.id.issueTime);
			holder.imageContent = (ScrollGridView) convertView.findViewById(R.id.imageContent);
			holder.showContent = (TextView) convertView.findViewById(R.id.showContent);
			holder.headerImageView = (ImageView) convertView.findViewById(R.id.headerImageView);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			// The nested grid is made non-clickable and disabled so that it does not respond to
			// taps itself.
			holder.imageContent.setClickable(false);
			holder.imageContent.setPressed(false);
			holder.imageContent.setEnabled(false);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TopicDynamicBean bean = dataSet.get(position);
		holder.distance.setText(bean.getPublishAddress());
		holder.issueTime.setText(Tools.showTime(bean.getPublishDate()));
		holder.showContent.setText(bean.getContent());
		if (bean.getType() == 2) {
			holder.userName.setText(bean.getTeamName());
		} else {
			holder.userName.setText(bean.getNickname());
		}

		String photoUrl = bean.getPhotoUrl();
		// For team posts the logo replaces the user photo, and sex is set to -1 on the bean itself
		// so the branch below picks the transparent background instead of a gendered frame.
		if (bean.getType() == 2) {
			photoUrl = bean.getLogoUrl();
			bean.setSex(-1);
		}

		// Sex 0 gives the man frame and 1 gives the woman frame, each with 6-pixel padding; any
		// other value, including the -1 set above, gives a transparent background.
		if (bean.getSex() == 0) {
			holder.headerImageView.setBackgroundResource(R.drawable.man_image_bg);
			holder.headerImageView.setPadding(6, 6, 6, 6);
		} else if (bean.getSex() == 1) {
			holder.headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
			holder.headerImageView.setPadding(6, 6, 6, 6);
		} else {
			holder.headerImageView.setBackgroundColor(mContext.getResources().getColor(R.color.transport));
		}

		// A new listener is set on every bind so a recycled row never keeps the previous post's
		// click target.
		holder.headerImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean.getType() == 2) {
					// The group id is formed by prefixing the club id with "fight", so club 42
					// opens group "fight42".
					mContext.startActivity(new Intent(mContext, GroupIntroduceActivity.class).putExtra("groupId",
							"fight" + bean.getClubId()));
				} else {
					Tools.jumpToDynamic((Activity) mContext, bean.getUserId(), null);
				}
			}
		});

		// With no photo path, the default header drawable is shown and nothing is loaded from the
		// network.
		if (photoUrl != null) {
			BitmapTools.dispalyHttpBitmap(holder.headerImageView, urlPrefix + photoUrl, mContext);
		} else {
			holder.headerImageView.setImageResource(R.drawable.default_header);
		}

		addImages(bean.getAttachment(), holder.imageContent);

		holder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> data = new HashMap<String, Object>();
				// The post is read from the current list at click time using the captured
				// position, so it reflects the list as it stands when tapped.
				data.put("id", dataSet.get(position).getId());
				Tools.jump((Activity) mContext, ShowDetailsActivity.class, data, false);
			}
		});

		return convertView;
	}

	/**
	 * Shows the grid only for a non-empty attachment list. A grid that already has a
	 * TopicDynamicImageAdapter just receives the new list, while a fresh grid gets a new adapter.
	 * A null or empty list hides the grid with GONE so it takes no space.
	 */
	public void addImages(List<TopicDynamicBean.Attachment> attachment, ScrollGridView imageContent) {
		if (attachment != null && attachment.size() != 0) {
			imageContent.setVisibility(View.VISIBLE);
			if (imageContent.getAdapter() == null) {
				TopicDynamicImageAdapter adapter = new TopicDynamicImageAdapter(mContext, urlPrefix, attachment);
				imageContent.setAdapter(adapter);
			} else {
				TopicDynamicImageAdapter adapter = (TopicDynamicImageAdapter) imageContent.getAdapter();
				adapter.setDataSet(attachment);
			}
		} else {
			imageContent.setVisibility(View.GONE);
		}
	}

	static class ViewHolder {
		public View root;
		public TextView distance;
		public TextView issueTime;
		public ScrollGridView imageContent;
		public TextView showContent;
		public ImageView headerImageView;
		public TextView userName;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	/**
	 * 收藏动态
	 * 
	 * @param id
	 *            动态id
	 */
	public void collect(int id) {
		// Sends type "1" with the post id as joinId; the response and any errors go to the
		// Context, cast to Volley's listener interfaces.
		Map<String, String> root = new HashMap<String, String>();
		root.put("type", "1");// 1动态
		root.put("joinId", id + "");// 动态id
		mQueue.add(ParamTools.packParam("/member/memberCollection/addCollection.json", (Response.Listener) mContext,
				(Response.ErrorListener) mContext, root));
	}

	/**
	 * 对动态的操作，type 为 1 时附带 content
	 * 
	 * @param id
	 *            动态id
	 * @param content
	 *            内容
	 * @param type
	 *            操作类型
	 */
	public void operation(int id, String content, int type) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", id + "");
		// Content is added only for type 1; other types send just the id and the type.
		if (type == 1) {
			root.put("content", content);
		}
		root.put("type", type + "");
		mQueue.add(ParamTools.packParam("/member/memberUser/updDynamicOperation.json", (Response.Listener) mContext,
				(Response.ErrorListener) mContext, root));
	}
}
