/*
 * Supplies one image cell per attachment of a personal show or exercise entry. Each image is
 * loaded through BitmapTools.loadShowImage from the attachment path together with urlPrefix. The
 * constructor swaps a null list for an empty one, so getCount returns 0 instead of throwing.
 * setDataSet replaces the list and redraws at once.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.PersonalShowAndExerciseBean;
import com.dradalin.fighting.tools.BitmapTools;

import java.util.ArrayList;
import java.util.List;

public class ShowAndExerciseImageAdapter extends BaseAdapter {
    
    private List<PersonalShowAndExerciseBean.Attachment> dataSet;
    private Context mContext;
    private LayoutInflater inflater;
    private String urlPrefix;
    
    public ShowAndExerciseImageAdapter(Context mContext,String urlPrefix, List<PersonalShowAndExerciseBean.Attachment> dataSet) {
        this.mContext = mContext;
        this.urlPrefix = urlPrefix;
        if(dataSet == null){
            this.dataSet = new ArrayList<PersonalShowAndExerciseBean.Attachment>();
        }else{
            this.dataSet = dataSet;
        }
        
        inflater = LayoutInflater.from(mContext);
    }
    /**
     * Unlike the constructor, this does not replace null, so pass an empty list to show nothing.
     */
    public void setDataSet(List<PersonalShowAndExerciseBean.Attachment> dataSet){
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
        
        // The path and prefix are passed to the loader separately. The image is reloaded on every
        // bind, so a recycled cell always shows its current attachment.
        BitmapTools.loadShowImage(mContext, holder.spaceImage, dataSet.get(position).getAttachmentPath(), urlPrefix,true);
        return convertView;
    }
    
    static class ViewHolder {
        public ImageView spaceImage;
    }
}
