/*
 * Binds shopping-cart items to list rows, each with a checkbox, image, name, rounded subtotal and
 * minus/plus quantity buttons. The selection lives in checkList as row positions stored as
 * strings: checkAll, clearCheck and the checkbox listener change it, and getView reads it back.
 * Each click handler changes the shared item list in place, asks the hosting ShopCartActivity to
 * recount through count, and redraws with notifyDataSetChanged. The quantity buttons also pass the
 * item to modifyShopCart. Because of these casts, the context given to the constructor must be
 * that activity.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.me.ShopCartActivity;
import com.dradalin.fighting.bean.ShopCartBean;
import com.dradalin.fighting.tools.BitmapTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopCartAdapter extends BaseAdapter {
    
    private List<ShopCartBean> dataSet;
    private Context mContext;
    private String urlPrefix;
    
    /**
     * Selected rows stored as decimal strings of their positions, e.g. "0" and "2". The entries
     * point to positions, not to items, so they only match the current order of dataSet.
     */
    private List<String> checkList = new ArrayList<String>();
    
    private LayoutInflater inflater;
    
    public ShopCartAdapter(Context mContext, List<ShopCartBean> dataSet) {
        this.mContext = mContext;
        this.dataSet = dataSet;
        
        inflater = LayoutInflater.from(mContext);
    }
    public void clearCheck(){
        checkList.clear();
    }
    /**
     * Rebuilds the selection as "0" through size-1, so three items give ["0","1","2"]. Clearing
     * first means each position is listed once. Nothing is redrawn here, so callers need
     * notifyDataSetChanged afterwards.
     */
    public void checkAll(){
        clearCheck();
        for (int i = 0; i < dataSet.size(); i++) {
            checkList.add(i + "");
        }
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
        final ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_shop_cart, null);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            holder.goodsImageView = (ImageView) convertView.findViewById(R.id.goodsImageView);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.goodsPrice);
            holder.reduce = (TextView) convertView.findViewById(R.id.reduce);
            holder.add = (TextView) convertView.findViewById(R.id.add);
            holder.numValue = (TextView) convertView.findViewById(R.id.numValue);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The checked state is set in both branches because a recycled row may still show the
        // state of the row it last displayed.
        if(checkList.contains(position+"")){
            holder.check.setChecked(true);
        }else{
            holder.check.setChecked(false);
        }
        // Toggles this position's string in checkList. The activity then recounts from the whole
        // list before the redraw shows the new checkbox state.
        holder.check.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(checkList.contains(position+"")){
                    checkList.remove(position+"");
                }else{
                    checkList.add(position+"");
                }
                ((ShopCartActivity)mContext).count(dataSet);
                notifyDataSetChanged();
            }
        });
        final ShopCartBean bean = dataSet.get(position);
        // Only the first attachment is shown, and only when the list exists and is not empty. Its
        // path is added to urlPrefix, which comes from setUrlPrefix.
        if(bean.getGoodsInfo().getAttachment() != null && bean.getGoodsInfo().getAttachment().size()>0){
            BitmapTools.dispalyHttpBitmap(holder.goodsImageView, urlPrefix + bean.getGoodsInfo().getAttachment().get(0).getAttachmentPath(), mContext);
        }
        holder.goodsName.setText(bean.getGoodsInfo().getName());
        // The price is multiplied in double first, then rounded half-up to two places for display.
        // For example, buyNum 3 at outPrice 19.99 shows 小计: ￥59.97.
        double dd = new BigDecimal(bean.getBuyNum() * bean.getGoodsInfo().getOutPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        holder.goodsPrice.setText("小计: ￥"+dd);
        holder.numValue.setText(bean.getBuyNum() +"");
        
        holder.reduce.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The quantity never drops below 1. At 1 the count stays the same, but the
                // recount, redraw and modifyShopCart call still run.
                int num = dataSet.get(position).getBuyNum();
                if (num > 1) {
                    num--;
                    dataSet.get(position).setBuyNum(num);
                }
                ((ShopCartActivity) mContext).count(dataSet);
                notifyDataSetChanged();
                ((ShopCartActivity) mContext).modifyShopCart(dataSet.get(position));
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The quantity rises only while it is below the goods' getDepotNum, so it is
                // capped at that stock figure. At the cap, the recount, redraw and modifyShopCart
                // still run with the unchanged item.
                int num = dataSet.get(position).getBuyNum();
                if(num < dataSet.get(position).getGoodsInfo().getDepotNum()){
                    num ++;
                    dataSet.get(position).setBuyNum(num);
                }
                ((ShopCartActivity) mContext).count(dataSet);
                notifyDataSetChanged();
                ((ShopCartActivity) mContext).modifyShopCart(dataSet.get(position));
            }
        });
        return convertView;
    }
    public List<ShopCartBean> getDataSet() {
        return dataSet;
    }
    public void setDataSet(List<ShopCartBean> dataSet) {
        this.dataSet = dataSet;
    }
    public String getUrlPrefix() {
        return urlPrefix;
    }
    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }
    public List<String> getCheckList() {
        return checkList;
    }
    public void setCheckList(List<String> checkList) {
        this.checkList = checkList;
    }
    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public CheckBox check;
        public ImageView goodsImageView;
        public TextView goodsName;
        public TextView goodsPrice;
        public TextView numValue;
        public TextView reduce;
        public TextView add;
    }
}
