/*
 * Lists members found by a search, each with an avatar, a nickname and an add button. Clicking the
 * button passes the member's IM account and id to addContact on the hosting AddContactActivity, so
 * the adapter's context must be that activity. Avatars are loaded from urlPrefix plus each
 * member's photo path.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.AddContactActivity;
import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.MemberBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;

import java.util.List;

public class FindUserAdapter extends BaseAdapter {
    private Context mContext;
    private List<MemberBean> dataSet;
    private LayoutInflater inflater;
    private String urlPrefix;
    /**
     * The prefix is prepended to every member photo path when rows are bound.
     */
    public FindUserAdapter(Context context,List<MemberBean> list,String urlPrefix){
        mContext = context;
        dataSet = list;
        this.urlPrefix = urlPrefix;
        inflater = LayoutInflater.from(mContext);
    }
    /**
     * Replaces the held list and refreshes the view at once.
     */
    public void setDataSet(List<MemberBean> list) {
        dataSet = list;
        this.notifyDataSetChanged();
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
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_find_user, null);
            holder.headerImageView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nickName = (TextView) convertView.findViewById(R.id.name);
            holder.addButton = (TextView) convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        MemberBean bean = dataSet.get(position);
        // With no photo url the default header is shown.
        if(bean.getPhotoUrl() != null){	
	        BitmapTools.dispalyHttpBitmap(holder.headerImageView, urlPrefix+bean.getPhotoUrl(), mContext);
        }else{
	        holder.headerImageView.setImageResource(R.drawable.default_header);
        }
        holder.nickName.setText(bean.getNickname());
        // A new listener is attached on every bind, replacing the one a recycled row carried from
        // its previous member.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is read at click time by the captured position; the member id is sent as
				// text, e.g. 42 becomes "42".
				String imAccount = dataSet.get(position).getImAccount();
				((AddContactActivity)mContext).addContact(imAccount,dataSet.get(position).getId()+"");
			}
		});
        return convertView;
    }
    /**
     * Caches the row's child views and is stored as its tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public ImageView headerImageView;
        public TextView nickName;
        public TextView addButton;
    }
	public String getUrlPrefix() {
		return urlPrefix;
	}
	/**
	 * A new prefix affects only rows bound afterwards, since this does not refresh the list.
	 */
	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}
}
