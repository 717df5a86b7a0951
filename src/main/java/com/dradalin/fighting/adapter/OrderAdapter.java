/*
 * Renders order rows for a list and routes each row's buttons back to the hosting activity.
 * getView fills a recycled row from one OrderBean: the first order detail supplies name, quantity
 * and image, and the order status and type choose the action button's label, colour and click
 * behaviour. Confirm receipt and cancellation are handed to OrderActivity methods, so the context
 * passed in must be an OrderActivity. urlPrefix is set separately through setUrlPrefix, and image
 * URLs in later getView calls are built from it.
 */
package com.dradalin.fighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.me.GoodsDetailsActivity;
import com.dradalin.fighting.activity.me.OrderActivity;
import com.dradalin.fighting.activity.me.PayActivity;
import com.dradalin.fighting.activity.me.teacher.CoachDetailActivity;
import com.dradalin.fighting.bean.OrderBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this initial list with the caller's list, so the adapter reads
	 * whatever that list holds at render time.
	 */
	private List<OrderBean> dataSet = new ArrayList<OrderBean>();
	private String urlPrefix;

	public OrderAdapter(Context context, List<OrderBean> list) {
		mContext = context;
		dataSet = list;
		inflater = LayoutInflater.from(mContext);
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
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder stored as its tag
		// avoids repeated findViewById on reuse.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order, null);
			holder.orderId = (TextView) convertView.findViewById(R.id.order_id);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.orderIcon = (ImageView) convertView
					.findViewById(R.id.order_icon);
			holder.orderName = (TextView) convertView
					.findViewById(R.id.order_name);
			holder.orderNum = (TextView) convertView
					.findViewById(R.id.order_num);
			holder.orderPrice = (TextView) convertView
					.findViewById(R.id.order_price);
			holder.orderOptionsButton = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.orderCancel = (TextView) convertView
					.findViewById(R.id.orderCancel);
			holder.goodsView = convertView.findViewById(R.id.goodsView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderBean bean = dataSet.get(position);
		holder.orderId.setText("订单号: " + bean.getOrderNumber());
		holder.orderTime.setText("下单时间: " + Tools.getDateStr(bean.getCreateTime()));
		if((bean.getOrderDetail()!=null)&&(bean.getOrderDetail().size()>0)) {
			holder.orderName.setText("订单名称: " + bean.getOrderDetail().get(0).getOrderName());
			holder.orderNum.setText("商品数量: x" + bean.getOrderDetail().get(0).getBuyNum());
			
			// Types 3 and 4 show how many detail entries the order has rather than the first
			// detail's buy count; three details give "x3".
			if(bean.getOrderType() == 3||bean.getOrderType() == 4) {
				holder.orderNum.setText("商品数量: x"+bean.getOrderDetail().size());
			}
		}else {
			// Cleared explicitly because a recycled row would otherwise keep the previous order's
			// text.
			holder.orderName.setText("");
			holder.orderNum.setText("");
		}
		holder.orderPrice.setText("商品总价: " + bean.getTotalMoney());
		if((bean.getOrderDetail()!=null)
				&&(bean.getOrderDetail().size()>0)
				&&(bean.getOrderDetail().get(0).getAttachment()!=null)
				&&(bean.getOrderDetail().get(0).getAttachment().size()>0)){
			// The URL is urlPrefix plus the first attachment path; if setUrlPrefix was never
			// called, Java string concatenation puts "null" in front of the path.
			BitmapTools.dispalyHttpBitmap(holder.orderIcon, urlPrefix
					+ bean.getOrderDetail().get(0).getAttachment().get(0)
							.getAttachmentPath(), mContext);
		}else {
			// Cleared so a recycled row does not show the previous order's image.
			holder.orderIcon.setImageDrawable(null);
		}
		String options="去付款";
		// The yellow background and the pay label are the defaults, reset on every call so a
		// recycled gray button is restored. Status is tested before type, so a type 3 order with
		// status 1 shows confirm receipt; a type 1 order with status 3 matches no branch and keeps
		// the pay label.
		holder.orderOptionsButton
				.setBackgroundResource(R.drawable.yellow_round);
		if (bean.getOrderStatus() == 1
				||bean.getOrderStatus()==6) {
			options="确认收货";
		}else if(bean.getOrderStatus()==7||
				bean.getOrderStatus()==5){
			options="已完成";
			holder.orderOptionsButton
			.setBackgroundResource(R.drawable.gray3_round);
		}else if (bean.getOrderStatus() == 4) {
			options="已取消";
			holder.orderOptionsButton
					.setBackgroundResource(R.drawable.gray3_round);
		}else if (bean.getOrderStatus() == 2
				&&bean.getOrderType()==3) {
			options="待确认";
			holder.orderOptionsButton
			.setBackgroundResource(R.drawable.gray3_round);
		}else if (bean.getOrderStatus() != 2
				&&bean.getOrderType()==3) {
			options="已完成";
			holder.orderOptionsButton
			.setBackgroundResource(R.drawable.gray3_round);
		}else if (bean.getOrderType()==4) {
			options="已完成";
			holder.orderOptionsButton
			.setBackgroundResource(R.drawable.gray3_round);
		}
		holder.orderOptionsButton.setText(options);
		// Cancel shows only for unpaid orders (status 0) and for type 3 orders with status 2;
		// every other case hides it, again so recycled rows do not keep it visible.
		if(bean.getOrderStatus() == 2
				&&bean.getOrderType()==3) {
			holder.orderCancel.setVisibility(View.VISIBLE);
		}else if(bean.getOrderStatus()==0){
			holder.orderCancel.setVisibility(View.VISIBLE);
		}else {
			holder.orderCancel.setVisibility(View.GONE);
		}
		// Listeners are reassigned on every call so they capture the bean for this position, not
		// one from the row's earlier use.
		holder.orderCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCancelOrder(bean);
			}
		});
		holder.orderOptionsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only statuses 1, 6 and 0 act on a click; gray states such as cancelled or done
				// do nothing.
				if ((bean.getOrderStatus() == 1
						||bean.getOrderStatus()==6)) {
					((OrderActivity)mContext).confirmReceipt(bean.getId());
				}else if(bean.getOrderStatus()==0){
					// PayActivity receives the whole bean, a flag naming the caller and the
					// current urlPrefix.
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("order", bean);
					data.put("flag", "OrderActivity");
					data.put("urlPrefix", urlPrefix);
					Tools.jump((Activity)mContext, PayActivity.class, data, false);
				}
			}
		});
		// Type 3 opens the coach page by training area id, type 4 does nothing, and every other
		// type uses the first detail's goods id, if it has a detail.
		holder.goodsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> data = new HashMap<String, Object>();
				if(bean.getOrderType()==3){
					data.put("id", bean.getTrainAreaId());
					Tools.jump((Activity)mContext, CoachDetailActivity.class, data, false);
				}else if(bean.getOrderType()==4){
				}else if((bean.getOrderDetail()!=null)&&(bean.getOrderDetail().size()>0)) {
					data.put("id", bean.getOrderDetail().get(0).getGoodsId());
					Tools.jump((Activity)mContext, GoodsDetailsActivity.class, data, false);
				}
				
			}
		});

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row.
	 */
	static class ViewHolder {
		public TextView orderId;
		public TextView orderTime;
		public ImageView orderIcon;
		public TextView orderName;
		public TextView orderNum;
		public TextView orderPrice;
		public TextView orderOptionsButton;
		public TextView orderCancel;
		public View goodsView;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	/**
	 * 取消订单
	 * 
	 * @param bean
	 *            订单信息
	 */
	public void toCancelOrder(final OrderBean bean) {
		// The negative button is relabelled with the confirm string and is the one that cancels,
		// while the positive button only closes the dialog.
		final CustomDialog dialog = new CustomDialog(mContext);
		TextView editText = dialog.getTextView();
		editText.setTextColor(mContext.getResources().getColor(R.color.yellow));
		editText.setText(R.string.is_cancel_order);
		dialog.getNegativeButton().setTextColor(
				mContext.getResources().getColor(R.color.yellow));
		dialog.getNegativeButton().setText(R.string.sure);
		dialog.setOnPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the cancel call; types 3 and 4 go to the coach
				// cancel path, all others to the regular order cancel.
				dialog.dismiss();
				if (bean.getOrderType() == 3 || bean.getOrderType() == 4) {
					((OrderActivity) mContext).cancelCoachOrder(bean.getId());
				} else {
					((OrderActivity) mContext).cancelOrder(bean.getId());
				}
			}
		});
		dialog.show();
	}
}
