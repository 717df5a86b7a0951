/*
 * Lets the user pick at most one brand, one price range and one sport label, and hands the picks
 * back to the caller. Each grid has its own adapter whose checked position is -1 when nothing is
 * picked. Each grid's "All" label is highlighted when that category is cleared and darkened once
 * an item is picked. onCreate sends three requests, and onResponse tells them apart by URL to fill
 * the matching grid. Confirming returns RESULT_OK with extras only for categories that have a
 * pick.
 */
package com.dradalin.fighting.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.FliterGoodsAdapter;
import com.dradalin.fighting.bean.DictionaryBean;
import com.dradalin.fighting.bean.SportBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选商品
 */
public class FilterGoodsActivity extends BaseActivity{

    @ViewInject(R.id.brandGridView)
    private GridView brandGridView;
    @ViewInject(R.id.priceGridView)
    private GridView priceGridView;
    @ViewInject(R.id.sportGridView)
    private GridView sportGridView;
    /**
     * The brand and price adapters hold dictionary entries, while the sport adapter holds sport
     * labels. That is why the confirm step reads getDataDict for two of them and getDataSport for
     * one.
     */
    private FliterGoodsAdapter brandAdapter;
    private FliterGoodsAdapter priceAdapter;
    private FliterGoodsAdapter sportAdapter;
    @ViewInject(R.id.cancel)
    private TextView cancel;
    @ViewInject(R.id.ok)
    private TextView sure;
    @ViewInject(R.id.priceAll)
    private TextView priceAll;
    @ViewInject(R.id.sportAll)
    private TextView sportAll;
    @ViewInject(R.id.brandAll)
    private TextView brandAll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_goods);
        ViewUtils.inject(this);

        brandAdapter=new FliterGoodsAdapter(this);
        brandGridView.setAdapter(brandAdapter);
        brandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an item replaces any earlier pick in that grid, so each category carries
                // at most one value.
                brandAdapter.setCheckItem(position);
                brandAll.setTextColor(getResources().getColor(R.color.dark_black));
            }
        });

        priceAdapter=new FliterGoodsAdapter(this);
        priceGridView.setAdapter(priceAdapter);
        priceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                priceAdapter.setCheckItem(position);
                priceAll.setTextColor(getResources().getColor(R.color.dark_black));
            }
        });

        sportAdapter=new FliterGoodsAdapter(this);
        sportGridView.setAdapter(sportAdapter);
        sportGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sportAdapter.setCheckItem(position);
                sportAll.setTextColor(getResources().getColor(R.color.dark_black));
            }
        });

        obtainPrices();
        obtainBrands();
        obtainSports();
	}
    @OnClick({R.id.cancel,R.id.ok,R.id.brandAll,R.id.priceAll,R.id.sportAll})
    public void clickMethod(View v){
        switch (v.getId()) {
            case R.id.cancel:
                // Finishes without calling setResult, so the caller gets the default cancelled
                // result.
                finish();
                break;
            case R.id.ok:
                Intent data=new Intent();
                // A category left at -1 adds no extra. For example, picking only a brand returns
                // just "brand" with its dictionary key.
                if(sportAdapter.getCheckItem()!=-1){
                    // Sport returns the label id, while price and brand return dictionary keys.
                    data.putExtra("sport",sportAdapter.getDataSport().get(sportAdapter.getCheckItem()).getId());
                }
                if(priceAdapter.getCheckItem()!=-1){
                    data.putExtra("price",priceAdapter.getDataDict().get(priceAdapter.getCheckItem()).getDictionaryKey());
                }
                if(brandAdapter.getCheckItem()!=-1){
                    data.putExtra("brand",brandAdapter.getDataDict().get(brandAdapter.getCheckItem()).getDictionaryKey());
                }
                setResult(RESULT_OK,data);
                finish();
                break;
            case R.id.brandAll:
                // Marking "All" clears the pick, so the next confirm leaves this category out.
                brandAll.setTextColor(Color.parseColor("#6DDDF1"));
                brandAdapter.setCheckItem(-1);
                break;
            case R.id.priceAll:
                priceAll.setTextColor(Color.parseColor("#6DDDF1"));
                priceAdapter.setCheckItem(-1);
                break;
            case R.id.sportAll:
                sportAll.setTextColor(Color.parseColor("#6DDDF1"));
                sportAdapter.setCheckItem(-1);
                break;
        }
    }


    /**
     * 获取品牌列表
     */
    public void obtainBrands() {

        Map<String, String> paramsMap = new HashMap<String, String>();
        // The module name in the query string is all that separates the brand request from the
        // price request, so onResponse matches on the full URL including it.
        mQueue.add(ParamTools.packParam("/member/memberOther/queryDictionary.json?moduleName=COMMON_GOODS_BRAND", this, this, paramsMap));
        loading();
    }
    /**
     * 获取价格区间列表
     */
    public void obtainPrices() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        mQueue.add(ParamTools.packParam("/member/memberOther/queryDictionary.json?moduleName=COMMON_GOODS_PRICE_RANGE", this, this, paramsMap));
        loading();
    }
    /**
     * 获取运动分类
     */
    public void obtainSports() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Asks for page 0 with up to 50 rows in a single request.
        paramsMap.put("page",0+"");
        paramsMap.put("row",50+"");
        mQueue.add(ParamTools.packParam("/member/memberOther/querySportsLable.json", this, this, paramsMap));
        loading();
    }



    @Override
    public void onResponse(String response, String url) {
        dismissLoading();
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            if ("000000".equals(json.optString("code"))) {
                if(url.contains("/member/memberOther/querySportsLable.json")){
                    List<SportBean>list= ParseModel.parseSportList(json.getJSONObject("datas").getString("lable"));
                    // A list that fails to parse leaves that grid as it was.
                    if(list!=null){
                        sportAdapter.setDataSport(list);
                    }
                }else if(url.contains("/member/memberOther/queryDictionary.json?moduleName=COMMON_GOODS_BRAND")){
                    List<DictionaryBean>list=ParseModel.parseDictionaryList(json.getJSONObject("datas").getString("dictionary"));
                    if(list!=null){
                        brandAdapter.setDataDictionary(list);
                    }
                }else if(url.contains("/member/memberOther/queryDictionary.json?moduleName=COMMON_GOODS_PRICE_RANGE")){
                    List<DictionaryBean>list=ParseModel.parseDictionaryList(json.getJSONObject("datas").getString("dictionary"));
                    if(list!=null){
                        priceAdapter.setDataDictionary(list);
                    }
                }
            } else {
                Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tools.showToast(this, R.string.tips_unkown_error);
        }
    }
}
