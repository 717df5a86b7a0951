/*
 * Lists clubs with logo, distance, name and an optional sport label, and lets the user open a
 * group's introduction or apply to join it. Both actions identify the club by its IM group id,
 * read from the list at tap time. Joining shows a blocking progress dialog and sends the request
 * on a new background thread through EMGroupManager. It then returns to the UI thread to dismiss
 * the dialog and show a success or failure toast. The logo URL prefix arrives with each batch
 * passed to addLists.
 */
package com.dradalin.fighting.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.im.GroupIntroduceActivity;
import com.dradalin.fighting.bean.ClubBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;

import java.util.List;

public class GroupAdapter extends BaseAdapter{

	private List<ClubBean> lists;
	private Activity mContext;
	private LayoutInflater inflater;
	private String urlPrefix;
	public GroupAdapter(Activity mContext,List<ClubBean> lists){
		this.mContext = mContext;
		this.lists = lists;
		inflater = LayoutInflater.from(mContext);
	}
	
	
	/**
	 * Appends the batch and replaces the URL prefix with the one given, so the last batch's prefix
	 * is used for every row, old and new.
	 */
	public void addLists(List<ClubBean> lists,String urlPrefix){
		this.lists.addAll(lists);
		this.urlPrefix = urlPrefix;
		notifyDataSetChanged();
	}
	
	/**
	 * Swaps the list reference without calling notifyDataSetChanged, so the view shows the new
	 * list only after its next refresh.
	 */
	public void setLists(List<ClubBean> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_group, null);
			holder.headerImageView = (ImageView) convertView.findViewById(R.id.headerImageView);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.applyInto = (TextView) convertView.findViewById(R.id.applyInto);
			holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
			holder.sportCagegory = (TextView) convertView.findViewById(R.id.sportCagegory);
			holder.memberNum = (TextView) convertView.findViewById(R.id.memberNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClubBean bean = lists.get(position);
		// The logo URL is urlPrefix plus the club's logo path. urlPrefix stays null until addLists
		// has run.
		BitmapTools.dispalyHttpBitmap(holder.headerImageView, this.urlPrefix+bean.getLogoUrl(), mContext);
		holder.headerImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,GroupIntroduceActivity.class).putExtra("groupId", lists.get(position).getHxGroupid()));
			}
		});
		holder.distance.setText(bean.getDistance());
		holder.groupName.setText(bean.getTeamName());
		// Visibility is set in both branches because a recycled row may still hide or show the
		// label from its previous club.
		if(Tools.isNull(bean.getSportLabel())){
			holder.sportCagegory.setVisibility(View.GONE);
		}else{
			holder.sportCagegory.setVisibility(View.VISIBLE);
			holder.sportCagegory.setText(bean.getSportLabel());
		}
		holder.applyInto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addToGroup(lists.get(position).getHxGroupid());
			}
		});
		return convertView;
	}
	
	/**
	 * The st2 text is sent with the application. st3 is shown on success, and st5 followed by the
	 * exception message is shown on failure.
	 */
	public void addToGroup(final String groupId) {
		final String st1 = mContext.getResources().getString(R.string.Is_sending_a_request);
		final String st2 = mContext.getResources().getString(R.string.Request_to_join);

		final String st3 = mContext.getResources().getString(R.string.send_the_request_is);
		final String st5 = mContext.getResources().getString(R.string.Failed_to_join_the_group_chat);
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage(st1);
		// Outside touches cannot dismiss the dialog, so it stays until one of the two UI-thread
		// callbacks closes it.
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// 创建一个线程，通过easemod的api将请求申请加入群聊通知发出，然后回调
		new Thread(new Runnable() {
			public void run() {
				try {
					// This blocking call runs on the worker thread. The dialog and toast are
					// touched only inside runOnUiThread because Android views belong to the main
					// thread.
					EMGroupManager.getInstance().applyJoinToGroup(groupId, st2);
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(mContext, st3, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(mContext, st5 + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	



	static class ViewHolder {
		public ImageView headerImageView;
		public TextView distance,applyInto,groupName,sportCagegory,memberNum;
	}
}
