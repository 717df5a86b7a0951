/*
 * Lists goods as read-only rows showing a name, a price with a 元 suffix and a quantity prefixed
 * with "x". The rows come either from a list of cart items or from an order's detail lines. The
 * source depends only on whether dataSet is null: the OrderBean constructor leaves it null, so
 * getCount, getItem and getView all read bean.getOrderDetail(). The list constructor, or
 * setDataSet with a non-null list, switches every method to the cart items.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.OrderBean;
import com.dradalin.fighting.bean.ShopCartBean;

import java.util.ArrayList;
import java.util.List;

public class ShopCartGoodsAdapter extends BaseAdapter {
    
    private List<ShopCartBean> dataSet;
    private Context mContext;
    private String urlPrefix;
    
    private List<String> checkList = new ArrayList<String>();
    
    private LayoutInflater inflater;
    private OrderBean bean;
    
    /**
     * Order mode: dataSet stays null, so bean and its detail list must be non-null before getCount
     * is called.
     */
    public ShopCartGoodsAdapter(Context mContext, OrderBean bean) {
        this.mContext = mContext;
        this.bean = bean;
        
        
        inflater = LayoutInflater.from(mContext);
    }
    /**
     * Cart mode: bean stays null, so dataSet must stay non-null for the whole life of this
     * instance.
     */
    public ShopCartGoodsAdapter(Context mContext, List<ShopCartBean> dataSet) {
        this.mContext = mContext;
        this.dataSet = dataSet;
        
        inflater = LayoutInflater.from(mContext);
    }
    
    @Override
    public int getCount() {
        if(dataSet == null){
            return bean.getOrderDetail().size();
        }else{
            return dataSet.size();
        }
    }
    
    @Override
    public Object getItem(int position) {
        if(dataSet == null){
            return bean.getOrderDetail().get(position);
        }else{
            return dataSet.get(position);
        }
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
            convertView = inflater.inflate(R.layout.item_shopcartgoods, null);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
            // In cart mode the price cell shows getOutPrice as it is, without multiplying it by
            // the quantity shown beside it.
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.countPrice);
            holder.numValue = (TextView) convertView.findViewById(R.id.goodsNum);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if(dataSet!=null){
            ShopCartBean bean2 = dataSet.get(position);
            holder.goodsName.setText(bean2.getGoodsInfo().getName());
            holder.goodsPrice.setText(bean2.getGoodsInfo().getOutPrice()+"元");
            holder.numValue.setText("x" + bean2.getBuyNum());
        }else{
            // Order mode reads the name, price and count from the detail line at the same
            // position, so a detail with buy count 2 shows x2.
            OrderBean.OrderDetail od = bean.getOrderDetail().get(position);
            holder.goodsName.setText(od.getOrderName());
            holder.goodsPrice.setText(od.getPrice()+"元");
            holder.numValue.setText("x" + od.getBuyNum());
        }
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
     * Holds the three text views for reuse through the row's tag.
     */
    static class ViewHolder {
        public TextView goodsName;
        public TextView goodsPrice;
        public TextView numValue;
    }
}
