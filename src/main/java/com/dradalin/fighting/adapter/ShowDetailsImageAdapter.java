/*
 * Shows the attachments of a show's detail as image cells and opens them full-screen in
 * ImageShowActivity when tapped. Binding works the same way as in the exercise image adapter: a
 * null list becomes empty in the constructor, setDataSet swaps the list and redraws, and each cell
 * loads its path with urlPrefix through BitmapTools.loadShowImage. A tap builds full URLs by
 * adding urlPrefix to every attachment path, so the viewer receives both the tapped image and the
 * whole set in order.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.show.ImageShowActivity;
import com.dradalin.fighting.bean.ShowDetailsBean;
import com.dradalin.fighting.tools.BitmapTools;

import java.util.ArrayList;
import java.util.List;

public class ShowDetailsImageAdapter extends BaseAdapter {
    
    private List<ShowDetailsBean.Attachment> dataSet;
    private Context mContext;
    private LayoutInflater inflater;
    private String urlPrefix;
    
    public ShowDetailsImageAdapter(Context mContext,String urlPrefix, List<ShowDetailsBean.Attachment> dataSet) {
        this.mContext = mContext;
        this.urlPrefix = urlPrefix;
        if(dataSet == null){
            this.dataSet = new ArrayList<ShowDetailsBean.Attachment>();
        }else{
            this.dataSet = dataSet;
        }
        
        inflater = LayoutInflater.from(mContext);
    }
    public void setDataSet(List<ShowDetailsBean.Attachment> dataSet){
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
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_image_exercise, null);
            holder.spaceImage = (ImageView) convertView.findViewById(R.id.spaceImage);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        BitmapTools.loadShowImage(mContext, holder.spaceImage, dataSet.get(position).getAttachmentPath(), urlPrefix,true);
        // The listener is set again on every bind, so a recycled view opens its current position
        // rather than the one it was first created for.
        holder.spaceImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The URL list is rebuilt from dataSet at tap time, so it reflects the latest
                // setDataSet. With paths a and b and a tap on b, url is urlPrefix+b and urls is
                // [urlPrefix+a, urlPrefix+b].
                ArrayList<String> list = new ArrayList<String>();
                for(ShowDetailsBean.Attachment att : dataSet){
                    list.add(urlPrefix + att.getAttachmentPath());
                }
                Intent in = new Intent(mContext,ImageShowActivity.class);
                in.putExtra("url", urlPrefix + dataSet.get(position).getAttachmentPath());
                in.putStringArrayListExtra("urls", list);
                mContext.startActivity(in);
            }
        });
        return convertView;
    }
    
    static class ViewHolder {
        public ImageView spaceImage;
    }
}
