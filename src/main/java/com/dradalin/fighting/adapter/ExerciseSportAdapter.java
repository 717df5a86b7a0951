/*
 * Backs a grid of sport choices whose item count is the length of images1, with labels from a
 * string-array resource. The item at checkIndex shows green text and its icon from images1, and
 * every other item shows the plain text color and its icon from images. setCheck changes the
 * selection and refreshes the grid; setCheckIndex changes it without refreshing.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradalin.fighting.R;

public class ExerciseSportAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * getView indexes this array by position, so it needs at least as many entries as images1.
     */
    private String names[];
    /**
     * Defaults to 0, so the first item starts selected; a value outside the item range leaves
     * every item unselected.
     */
    private int checkIndex;
    /**
     * Icons for unselected items, aligned index by index with images1 and of the same length.
     */
    private int images[] ={R.drawable.yumaoqiu1,R.drawable.wangqiu1,R.drawable.zhuqiu1,
            R.drawable.lanqiu1,R.drawable.qiche1,R.drawable.youyong1,R.drawable.jianshen1,R.drawable.pinpanqiu1,R.drawable.zhouqiu1
    		,R.drawable.gaoerfu1,R.drawable.yujia1,R.drawable.wushu1,R.drawable.ganlanqiu1,R.drawable.paiqiu1,R.drawable.tichao1
    		,R.drawable.tubu1,R.drawable.huabin1,R.drawable.baolingqiu1,R.drawable.panyan1,R.drawable.paobu1,R.drawable.quanji1
    		,R.drawable.binhu1,R.drawable.maqiu1,R.drawable.banqiu1,R.drawable.biqiu1,R.drawable.liubin1,R.drawable.dianzijinji1,
    		R.drawable.huaban1,R.drawable.huachuang1,R.drawable.huaxue1,R.drawable.jijian1,R.drawable.juzhong1,R.drawable.wudao1,
    		R.drawable.qima1,R.drawable.qianshui1,R.drawable.sheji1,R.drawable.shejian1,R.drawable.saiche1,R.drawable.muqiu1,
    		R.drawable.qugunqiu1,R.drawable.shouqiu1,R.drawable.pinbanzhicheng1,R.drawable.motouche1,R.drawable.tierensanxiang1,
    		R.drawable.tqd_gray
    		};
    /**
     * Icons for the selected item, whose length also sets getCount.
     */
    private int images1[] ={R.drawable.yumaoqiu,R.drawable.wangqiu,R.drawable.zhuqiu,
            R.drawable.lanqiu,R.drawable.qiche,R.drawable.youyong,R.drawable.jianshen,R.drawable.pinpanqiu,R.drawable.zhouqiu
    		,R.drawable.gaoerfu,R.drawable.yujia,R.drawable.wushu,R.drawable.ganlanqiu,R.drawable.paiqiu,R.drawable.tichao
    		,R.drawable.tubu,R.drawable.huabin,R.drawable.baolingqiu,R.drawable.panyan,R.drawable.paobu,R.drawable.quanji
    		,R.drawable.binhu,R.drawable.maqiu,R.drawable.banqiu,R.drawable.biqiu,R.drawable.liubin,R.drawable.dianzijinji,
    		R.drawable.huaban,R.drawable.huachuang,R.drawable.huaxue,R.drawable.jijian,R.drawable.juzhong,R.drawable.wudao,
    		R.drawable.qima,R.drawable.qianshui,R.drawable.sheji,R.drawable.shejian,R.drawable.saiche,R.drawable.muqiu,
    		R.drawable.qugunqiu,R.drawable.shouqiu,R.drawable.pinbanzhicheng,R.drawable.motouche,R.drawable.tierensanxiang,
    		R.drawable.tqd_green
    		};
    public ExerciseSportAdapter(Context context){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        names = context.getResources().getStringArray(R.array.exercise_sport_array);
    }
    /**
     * Call this for the selection to appear at once; setCheckIndex alone waits for the next
     * refresh.
     */
    public void setCheck(int i){
        checkIndex = i;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return images1.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself is the item, boxed as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_exercise_sport, null);
            holder.sportImage = (TextView) convertView.findViewById(R.id.sport_img);
            holder.sportName = (TextView) convertView.findViewById(R.id.sport_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if(checkIndex == position){
            holder.sportName.setTextColor(mContext.getResources().getColor(R.color.green));
            // The icon is drawn as the background of a TextView.
            holder.sportImage.setBackgroundResource(images1[position]);
            
            
        }else{
            holder.sportName.setTextColor(mContext.getResources().getColor(R.color.share_text_color));
            holder.sportImage.setBackgroundResource(images[position]);
        }
        holder.sportName.setText(names[position]);
        return convertView;
    }
    static class ViewHolder {
        public TextView sportName;
        public TextView sportImage;
    }
	public String[] getNames() {
		return names;
	}
	/**
	 * Replacing the labels does not refresh the grid, and the new array must still cover every
	 * position.
	 */
	public void setNames(String[] names) {
		this.names = names;
	}
	public int getCheckIndex() {
		return checkIndex;
	}
	public void setCheckIndex(int checkIndex) {
		this.checkIndex = checkIndex;
	}
}
