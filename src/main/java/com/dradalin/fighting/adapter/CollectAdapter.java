/*
 * Binds a list of collected items into two row layouts: beans of type 1 fill a post layout
 * (avatar, user name, text, picture) and all other beans use a goods layout, which is filled only
 * for type 4. Both layouts take a day and a time from the bean's reply date. A divider line shows
 * only when that day differs from the day of the nearest earlier dated item, which dayBefore finds
 * for each row. setUrlPrefix should be called before rows are bound, because urlPrefix is
 * prepended to every image path the rows load. setData replaces the list, and addData appends to
 * it; both then refresh the list view.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.CollectBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;

import java.util.List;

/**
 * 我的收藏
 *
 */
public class CollectAdapter extends BaseAdapter{
    private Context mContext;
    private List<CollectBean> dataSet;
    private LayoutInflater inflater;
    /**
     * getViewTypeCount returns this value, and it must exceed every value getItemViewType returns;
     * only 1 and 2 are returned, and both are below 3.
     */
    private final int VIEW_CONTENT_TYPE_TOTAL = 3;
    private final int VIEW_CONTENT_TYPE_GOODS = 1;
    private final int VIEW_CONTENT_TYPE_SHOW= 2;
    /**
     * Day of the nearest earlier item that has a date, looked up for the row being bound. A row's
     * divider shows only when its day differs from this value, whatever order rows are bound in.
     */
    private String currenDay;
    /**
     * Prepended to the avatar, attachment and goods photo paths before each image is loaded.
     */
    private String urlPrefix;
    /**
     * The list is held, not copied, so addData appends into the caller's own list.
     */
    public CollectAdapter(Context context, List<CollectBean> list){
        mContext = context;
        dataSet = list;
        inflater = LayoutInflater.from(mContext);
    }
    public void setData(List<CollectBean> list){
        dataSet = list;
        notifyDataSetChanged();
    }
    /**
     * Appends in place, so the list passed in through the constructor or setData grows as well.
     */
    public void addData(List<CollectBean> list){
        dataSet.addAll(list);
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
        // The position doubles as the id, so ids are not stable once items are inserted or
        // removed.
        return position;
    }

	 @Override
	    public int getViewTypeCount() {
	        return VIEW_CONTENT_TYPE_TOTAL;
	    }

	    @Override
	    public int getItemViewType(int position) {

	        super.getItemViewType(position);

	        // Type 1 selects the post layout; every other type, including 4 and unknown values,
	        // selects the goods layout.
	        if(dataSet.get(position).getType() == 1){
	        	
	            return VIEW_CONTENT_TYPE_SHOW;
	        }
	        else{
	            return VIEW_CONTENT_TYPE_GOODS;
	        }
	    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        ViewHolderGoods holderGoods=null;
		// The list view recycles a row only into a position of the same view type, so the holder
		// cast in each branch matches the layout that was inflated.
		int type = getItemViewType(position);
		
		if (type == VIEW_CONTENT_TYPE_SHOW) {
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_collect_show,null);
            
            holder.lineView = convertView.findViewById(R.id.lineView);
            holder.issueDate = (TextView) convertView.findViewById(R.id.issueDate);
            holder.headerImageView = (ImageView) convertView.findViewById(R.id.headerImageView);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.showContent = (TextView) convertView.findViewById(R.id.showContent);
            holder.issueTime = (TextView) convertView.findViewById(R.id.issueTime);
            holder.showImage = (ImageView) convertView.findViewById(R.id.showImage);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        CollectBean bean = dataSet.get(position);
        if(bean.getType() == 1){
        	if(bean.getReplyDate() != null){
	        	// Day and time are expected to be separated by one space; the first part becomes
	        	// the day and the second the time, and a string without a space would make index 1
	        	// throw.
	        	String dateStr = Tools.getDateStr1(bean.getReplyDate());
	        	String day = dateStr.split(" ")[0];
		        holder.issueDate.setText(day);
		        holder.issueTime.setText(dateStr.split(" ")[1]);
		        // The first dated item always shows its divider.
		        currenDay = dayBefore(position);
		        if(currenDay == null){
		    		currenDay = day;
		    		holder.lineView.setVisibility(View.VISIBLE);
		    	}else{
		    		// A row whose day matches the nearest earlier dated day hides its line, so the
		    		// days A, A, B give visible, gone, visible.
		    		if(currenDay.equals(day)){
		    			holder.lineView.setVisibility(View.GONE);
		    		}else{
		    			currenDay = day;
			    		holder.lineView.setVisibility(View.VISIBLE);
		    		}
		    	}
        	}else{
        		// A recycled row may still hold another item's date and line, so undated rows
        		// clear them.
        		holder.issueDate.setText("");
    	        holder.issueTime.setText("");
        		holder.lineView.setVisibility(View.GONE);
        	}
        	// Both getJoinContent and getUserInfo are dereferenced below without a null check.
        	CollectBean.JoinContent joinContent = bean.getJoinContent();
        	// Sex 0 and 1 pick a framed background; any other value has none. A 6-pixel padding
        	// leaves that background visible around the photo.
        	if(bean.getUserInfo().getSex() == 0){
    			holder.headerImageView.setBackgroundResource(R.drawable.man_image_bg);
        		holder.headerImageView.setPadding(6,6,6,6);
    		}else if(bean.getUserInfo().getSex() == 1){
    			holder.headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
        		holder.headerImageView.setPadding(6,6,6,6);
    		}else{
    			// Resetting both the background and the padding keeps a recycled row from showing
    			// the previous user's frame.
    			holder.headerImageView.setBackgroundResource(0);
        		holder.headerImageView.setPadding(0,0,0,0);
    		}
            if(!Tools.isNull(bean.getUserInfo().getPhotoUrl())){
            	BitmapTools.dispalyHttpBitmap(holder.headerImageView, urlPrefix + bean.getUserInfo().getPhotoUrl(), mContext);
            }else{
            	holder.headerImageView.setImageResource(R.drawable.default_header);
            }
            // Clearing the picture when there is no attachment stops a recycled row from showing
            // the previous item's image.
            if(!Tools.isNull(joinContent.getAttachmentPath())){
            	BitmapTools.dispalyHttpBitmap(holder.showImage, urlPrefix + joinContent.getAttachmentPath(), mContext);
            }else{
            	holder.showImage.setImageDrawable(null);
            }
            
            holder.userName.setText(bean.getUserInfo().getNickname());
            holder.showContent.setText(joinContent.getContent());
        }
		
		} else if (type == VIEW_CONTENT_TYPE_GOODS) {
		    
			  if(convertView==null){
		            holderGoods = new ViewHolderGoods();
		            convertView = inflater.inflate(R.layout.item_collect_goods,null);
		            
		            holderGoods.lineView = convertView.findViewById(R.id.lineView);
		            holderGoods.issueDate = (TextView) convertView.findViewById(R.id.issueDate);
		            holderGoods.price = (TextView) convertView.findViewById(R.id.price);
		            holderGoods.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
		            holderGoods.issueTime = (TextView) convertView.findViewById(R.id.issueTime);
		            holderGoods.showImage = (ImageView) convertView.findViewById(R.id.showImage);
		            convertView.setTag(holderGoods);
		        }else{
		        	holderGoods = (ViewHolderGoods) convertView.getTag();
		        }
		        CollectBean bean = dataSet.get(position);
		        // Only type 4 is filled; a goods row of any other type keeps whatever its recycled
		        // views last showed.
		        if(bean.getType() == 4){
		        	
		        	if(bean.getReplyDate() != null){
			        	String dateStr = Tools.getDateStr1(bean.getReplyDate());
			        	String day = dateStr.split(" ")[0];
				        holderGoods.issueDate.setText(day);
				        holderGoods.issueTime.setText(dateStr.split(" ")[1]);
				        // Same divider rule as in the post branch, using the shared currenDay
				        // field.
				        currenDay = dayBefore(position);
				        if(currenDay == null){
				    		currenDay = day;
				    		holderGoods.lineView.setVisibility(View.VISIBLE);
				    	}else{
				    		if(currenDay.equals(day)){
				    			holderGoods.lineView.setVisibility(View.GONE);
				    		}else{
				    			currenDay = day;
				    			holderGoods.lineView.setVisibility(View.VISIBLE);
				    		}
				    	}
		        	}else{
		        		holderGoods.issueDate.setText("");
		        		holderGoods.issueTime.setText("");
		        		holderGoods.lineView.setVisibility(View.GONE);
		        	}
		        	CollectBean.JoinContent joinContent = bean.getJoinContent();
		            if(!Tools.isNull(joinContent.getPhotoUrl())){
		            	BitmapTools.dispalyHttpBitmap(holderGoods.showImage, urlPrefix + joinContent.getPhotoUrl(), mContext);
		            }else{
		            	holderGoods.showImage.setImageDrawable(null);
		            }
		            holderGoods.goodsName.setText(joinContent.getName());
		            // For an outPrice of 99 the text reads "价格: 99元".
		            holderGoods.price.setText("价格: " + joinContent.getOutPrice() + "元");
		        }
				
		}
	        
        return convertView;
    }
    /**
     * Caches the post layout's child views and is stored as the row's tag, so that findViewById
     * runs once per inflated row.
     */
    static class ViewHolder {
        public View lineView;
        public TextView issueDate;
        public ImageView headerImageView;
        public TextView userName;
        public TextView issueTime;
        public ImageView showImage;
        public TextView showContent;
    }
    
    /**
     * Cached children of the goods layout, kept as the tag of goods rows.
     */
    static class ViewHolderGoods {
        public View lineView;
        public TextView issueDate;
        public TextView price;
        public TextView goodsName;
        public TextView issueTime;
        public ImageView showImage;
    }
	/** The day of the nearest item before position that has a date, or null if none has. */
	private String dayBefore(int position) {
		// The loop walks back one item at a time and reformats the first date it meets, so binding
		// a row late in a long undated stretch scans many items.
		for (int i = position - 1; i >= 0; i--) {
			if (dataSet.get(i).getReplyDate() != null) {
				return Tools.getDateStr1(dataSet.get(i).getReplyDate()).split(" ")[0];
			}
		}
		return null;
	}
	public String getUrlPrefix() {
		return urlPrefix;
	}
	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}
    
}
