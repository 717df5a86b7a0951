/*
 * Renders a user's posts as list rows and sends collect and like-style operation requests. getView
 * binds each post's address, time, text and counts, and addImages fills the row's image grid,
 * reusing the grid's adapter across recycling. Tapping a row opens the post detail by id. collect
 * and operation post requests on the shared Volley queue, and the context is used as the response
 * and error listener, so it must implement both Response.Listener and Response.ErrorListener.
 */
package com.dradalin.fighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.show.ShowDetailsActivity;
import com.dradalin.fighting.bean.PersonalShowAndExerciseBean;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.ScrollGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalDynamicAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<PersonalShowAndExerciseBean> dataSet;
	private String urlPrefix;
	private int width;
	private RequestQueue mQueue;

	public PersonalDynamicAdapter(Context context,
			List<PersonalShowAndExerciseBean> list, String urlPrefix,
			RequestQueue mQueue) {
		mContext = context;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		dataSet = list;
		this.urlPrefix = urlPrefix;
		this.mQueue = mQueue;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Swaps in a new list and refreshes the view; no copy is made, so later changes to the
	 * caller's list show up on the next render.
	 */
	public void setLists(List<PersonalShowAndExerciseBean> dataSet) {
		this.dataSet = dataSet;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_show_v, null);
			holder.root = convertView.findViewById(R.id.root);
			holder.location = (TextView) convertView
					.findViewById(R.id.location);
			holder.issueTime = (TextView) convertView
					.findViewById(R.id.issueTime);
			holder.imageContent = (ScrollGridView) convertView
					.findViewById(R.id.imageContent);
			holder.showContent = (TextView) convertView
					.findViewById(R.id.showContent);

			holder.praise = convertView.findViewById(R.id.praise);
			holder.praiseNum = (TextView) convertView
					.findViewById(R.id.praiseNum);
			holder.review = convertView.findViewById(R.id.review);
			holder.reviewNum = (TextView) convertView
					.findViewById(R.id.reviewNum);
			holder.collect = convertView.findViewById(R.id.collect);
			holder.collectNum = (TextView) convertView
					.findViewById(R.id.collectNum);
			holder.share = convertView.findViewById(R.id.share);

			// Done only at inflate time, since these settings stay on the view when the row is
			// recycled.
			holder.imageContent.setClickable(false);
			holder.imageContent.setPressed(false);
			holder.imageContent.setEnabled(false);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonalShowAndExerciseBean bean = dataSet.get(position);
		holder.location.setText(bean.getPublishAddress());
		holder.issueTime.setText(Tools.showTime(bean.getPublishDate()));
		holder.showContent.setText(bean.getContent());
		// Appending an empty string makes the count text; passing the int alone would call the
		// TextView overload that treats it as a resource id.
		holder.praiseNum.setText(bean.getApproveNumber() + "");
		holder.reviewNum.setText(bean.getReplyNumber() + "");
		holder.collectNum.setText(bean.getStoreNumber() + "");

		addImages(bean.getAttachment(), holder.imageContent);

		holder.root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> data = new HashMap<String, Object>();
				// The id is read from dataSet at click time by position rather than from the bean
				// bound earlier, so after setLists the row's position is looked up in the new
				// list.
				data.put("id", dataSet.get(position).getId());
				Tools.jump((Activity) mContext, ShowDetailsActivity.class,
						data, false);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public View root;
		public TextView location;
		public TextView issueTime;
		public ScrollGridView imageContent;
		public TextView showContent;
		public View praise;
		public TextView praiseNum;
		public View review;
		public TextView reviewNum;
		public View collect;
		public TextView collectNum;
		public View share;
	}

	public void addImages(List<PersonalShowAndExerciseBean.Attachment> attachment, ScrollGridView view) {
		// A null or empty attachment list hides the grid, so a recycled row does not show another
		// post's images.
		if ((attachment == null) || (attachment.size() == 0)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			// The first time a grid is used its adapter is created; on reuse the existing adapter
			// only gets the new attachments. The cast relies on this method having set that
			// adapter, and such grids keep the urlPrefix they were built with, because setDataSet
			// is given no prefix.
			if (view.getAdapter() == null) {
				ShowAndExerciseImageAdapter adapter = new ShowAndExerciseImageAdapter(
						mContext, urlPrefix, attachment);
				view.setAdapter(adapter);
			} else {
				ShowAndExerciseImageAdapter adapter = (ShowAndExerciseImageAdapter) view
						.getAdapter();
				adapter.setDataSet(attachment);
			}
		}
	}

	/**
	 * 收藏
	 * */
	public void collect(int publishUserId) {
		Map<String, String> root = new HashMap<String, String>();
		// Type "1" marks the kind of collection; the publishing user's id is sent as joinId.
		root.put("type", "1");
		root.put("joinId", publishUserId + "");
		mQueue.add(ParamTools.packParam(
				"/member/memberCollection/addCollection.json",
				(Response.Listener) mContext,
				(Response.ErrorListener) mContext, root));
	}

	public void operation(int dynamicId, String content, int type) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", dynamicId + "");
		// Content is sent only for type 1; any other type, e.g. 2, sends just id and type.
		if (1 == type) {
			root.put("content", content);
		}
		root.put("type", type + "");
		mQueue.add(ParamTools.packParam(
				"/member/memberUser/updDynamicOperation.json",
				(Response.Listener) mContext,
				(Response.ErrorListener) mContext, root));
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}
}
