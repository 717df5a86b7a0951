/*
 * Lays out goods two per row, so row n shows the goods at indexes 2n and 2n+1 of the shared list.
 * Each row hides any slot with no goods behind it, and both binding and click handling check that
 * visibility before indexing the list. A tap on a visible slot passes the product type read from
 * the hosting GoodsCenterActivity, the image URL prefix and the tapped goods to
 * GoodsDetailsActivity through Tools.jump. The prefix comes from setUrlPrefix and is null until
 * that is called.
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
import com.dradalin.fighting.activity.me.GoodsCenterActivity;
import com.dradalin.fighting.activity.me.GoodsDetailsActivity;
import com.dradalin.fighting.bean.GoodsBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品
 * 
 */
public class GoodsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<GoodsBean> dataSet;
	/**
	 * Prepended to each goods' first attachment path to build its image URL, and also handed on to
	 * the details screen.
	 */
	private String urlPrefix ;

	public GoodsAdapter(Context mContext,List<GoodsBean> dataSet) {
		this.mContext = mContext;
		this.dataSet = dataSet;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// Rounds up so an odd count gets a half-filled last row: 5 goods give 5/2+1 = 3 rows, and
		// 4 goods give 2.
		return (dataSet.size()%2==0?dataSet.size()/2:(dataSet.size()/2+1));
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

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods_whole, null);
			
			//商品1
			holder.view1 = convertView.findViewById(R.id.item1);
			holder.goodsImg = (ImageView) holder.view1.findViewById(R.id.goods_img);
			holder.goodsName = (TextView) holder.view1.findViewById(R.id.goods_name);
			holder.goodsPrice = (TextView) holder.view1.findViewById(R.id.goods_price);
			holder.buy = (TextView) holder.view1.findViewById(R.id.buy);
			//商品2
			holder.view2 = convertView.findViewById(R.id.item2);
			holder.goodsImg2 = (ImageView) holder.view2.findViewById(R.id.goods_img);
			holder.goodsName2 = (TextView) holder.view2.findViewById(R.id.goods_name);
			holder.goodsPrice2 = (TextView) holder.view2.findViewById(R.id.goods_price);
			holder.buy2 = (TextView) holder.view2.findViewById(R.id.buy);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set before the listeners and the binding below because both read it. With
		// 5 goods, row 2 puts index 4 in slot one, which is shown, and index 5 in slot two, which
		// is hidden because 5 >= 5. INVISIBLE keeps the slot's space, so a lone item stays in the
		// left column.
		if(position * 2>=dataSet.size()){
			holder.view1.setVisibility(View.INVISIBLE);
		}else{
			holder.view1.setVisibility(View.VISIBLE);
		}
		if(position * 2+1>=dataSet.size()){
			holder.view2.setVisibility(View.INVISIBLE);
		}else{
			holder.view2.setVisibility(View.VISIBLE);
		}
		
		// Listeners are rebuilt on each call because a recycled row must capture its current
		// position, not the one it was created for. The visibility check stops a tap on a hidden
		// slot from indexing past the list.
		holder.view1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getVisibility()==View.VISIBLE){
					Map<String, Object>  map = new HashMap<String,Object>();
					// The cast means the adapter only works when its context is a
					// GoodsCenterActivity.
					map.put("type", ((GoodsCenterActivity)mContext).getProductType());
					map.put("urlPrefix", urlPrefix);
					map.put("goods", dataSet.get(position * 2));
					Tools.jump((Activity)mContext,GoodsDetailsActivity.class,map,false);
				}
			}
		});
		
		holder.view2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(v.getVisibility()==View.VISIBLE){
					Map<String, Object>  map = new HashMap<String,Object>();
					map.put("urlPrefix", urlPrefix);
					map.put("type", ((GoodsCenterActivity)mContext).getProductType());
					map.put("goods", dataSet.get(position * 2+1));
					Tools.jump((Activity)mContext,GoodsDetailsActivity.class,map,false);
				}
			}
		});
		
		if(holder.view1.getVisibility()==View.VISIBLE){
			GoodsBean goods1 = dataSet.get(position * 2);
			// Goods without attachments get their image cleared, or a recycled row would keep the
			// picture of the goods it showed before.
			if (goods1.getAttachment() != null && goods1.getAttachment().size() > 0) {
				String url = this.urlPrefix + goods1.getAttachment().get(0).getAttachmentPath();
				BitmapTools.dispalyHttpBitmap(holder.goodsImg, url, mContext);
			} else {
				holder.goodsImg.setImageDrawable(null);
			}
			holder.goodsName.setText(goods1.getName());
			// goodsType 0 shows the ddmoney amount with the 豆 suffix; every other type shows
			// outPrice with 元.
			holder.goodsPrice.setText(goods1.getGoodsType()==0?goods1.getDdmoney()+"豆":goods1.getOutPrice()+"元");
		}
		if(holder.view2.getVisibility()==View.VISIBLE){
			GoodsBean goods2 = dataSet.get(position * 2+1);
			if (goods2.getAttachment() != null && goods2.getAttachment().size() > 0) {
				String url = this.urlPrefix + goods2.getAttachment().get(0).getAttachmentPath();
				BitmapTools.dispalyHttpBitmap(holder.goodsImg2, url, mContext);
			} else {
				holder.goodsImg2.setImageDrawable(null);
			}
			holder.goodsName2.setText(goods2.getName());
			holder.goodsPrice2.setText(goods2.getGoodsType()==0?goods2.getDdmoney()+"豆":goods2.getOutPrice()+"元");
		}

		return convertView;
	}
	public String getUrlPrefix() {
		return urlPrefix;
	}
	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	static class ViewHolder {
		public ImageView goodsImg,goodsImg2;
		public TextView goodsName, goodsPrice, buy,goodsName2, goodsPrice2, buy2;
		public View view1 ,view2;
	}


}
