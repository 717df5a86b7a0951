/*
 * Shows the member's saved items as a paged pull-to-refresh list, and opens the matching detail
 * screen when one is tapped. obtainCollect asks for page pageNum with pageSize rows. onResponse
 * raises pageNum, stores total, and either replaces or appends the adapter rows; it always closes
 * the refresh indicator. Pulling down starts again from page 1, and pulling up asks for the next
 * page until the adapter holds total rows. After delCollect, the list reloads from page 1 once the
 * server confirms the delete.
 */
package com.dradalin.fighting.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.show.ShowDetailsActivity;
import com.dradalin.fighting.adapter.CollectAdapter;
import com.dradalin.fighting.bean.CollectBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏界面
 */
public class CollectActivity extends BaseActivity {

    /**
     * Wraps the real ListView. Refresh gestures come from this view, and every finished request
     * must call onRefreshComplete on it.
     */
    @ViewInject(R.id.collectListView)
    private PullToRefreshListView collectListviewPull;
    private ListView collectListView;
    private CollectAdapter adapter;
    private List<CollectBean>list=new ArrayList<CollectBean>();
    /**
     * The next page to request, starting at 1. Only a successful page reply moves it forward, so
     * after an error reply a later pull asks for the same page again.
     */
    private int pageNum=1;
    private int pageSize=10;
    /**
     * The total count the server reports with each page. Footer pulls compare the adapter count
     * with it to decide whether more pages exist.
     */
    private int total;//总条数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        ViewUtils.inject(this);
        initTitle();
        title.setText(R.string.my_collect);
        collectListView=collectListviewPull.getRefreshableView();
        adapter=new CollectAdapter(this,list);
        collectListView.setAdapter(adapter);
        // BOTH turns on pull-down to refresh and pull-up to load the next page.
        collectListviewPull.setMode(PullToRefreshBase.Mode.BOTH);
        collectListviewPull.setScrollingWhileRefreshingEnabled(true);

        collectListviewPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (collectListviewPull.isHeaderShown()) {
                    list.clear();
                    pageNum = 1;
                    obtainCollect(false);
                } else if (collectListviewPull.isFooterShown()) {
                    // Example: with 10 rows per page and a total of 23, three pages bring 10, 10
                    // and 3 rows. Once the adapter holds 23, further pull-ups send no request.
                    if (adapter.getCount() >= total) {

                        // No request is sent on this path, so onResponse never runs to close the
                        // indicator; it is closed here after 200 ms instead.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                collectListviewPull.onRefreshComplete();
                            }
                        }, 200);
                    } else {
                        obtainCollect(false);
                    }
                }
            }
        });


        collectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header row that the pull-to-refresh list puts ahead of the
                // data, so position 1 is the first saved item.
                CollectBean bean = (CollectBean) adapter.getItem(position - 1);
                // Type 1 opens the post detail and type 4 opens the goods detail, both keyed by
                // the joined content id. Any other type does nothing.
                if(bean.getType()==1){//说说
                    Map<String,Object>map=new HashMap<String, Object>();
                    map.put("id",bean.getJoinContent().getId());
                    Tools.jump(CollectActivity.this, ShowDetailsActivity.class,map,false);

                }else if (bean.getType()==4){//商品
                    Map<String,Object>map=new HashMap<String, Object>();
                    map.put("id",bean.getJoinContent().getId());
                    Tools.jump(CollectActivity.this, GoodsDetailsActivity.class,map,false);
                }
            }
        });

        // The first page is requested with the loading dialog. Refresh gestures pass false,
        // because the pull indicator already shows progress.
        obtainCollect(true);
    }

    /**
     * Callers must set pageNum before calling, as the header refresh and the delete reload both
     * do. The page and row values are sent as strings.
     */
    public void obtainCollect(boolean isShowDialog) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("page", pageNum + "");
        paramsMap.put("row", pageSize + "");
        mQueue.add(ParamTools.packParam("/member/memberCollection/queryCollection.json", this, this, paramsMap));
        if(isShowDialog){
            loading();
        }
    }
    /**
     * 删除收藏
     */
    public void delCollect(int id) {
        // Does not change the list itself; a success reply reaches onResponse, which restarts the
        // list from page 1.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("id", id + "");
        mQueue.add(ParamTools.packParam("/member/memberCollection/delCollection.json", this, this, paramsMap));
        loading();
    }

    @Override
    public void onResponse(String response, String url) {
        dismissLoading();
        JSONObject json = null;
        try {
            json = new JSONObject(response);

            if ("000000".equals(json.optString("code"))) {
                if (url.contains("/member/memberCollection/queryCollection.json")) {
                    // pageNum is raised before the check below, so every page 1 answer (the first
                    // load, a pull-down refresh, the reload after a delete) replaces the list with
                    // setData, and later pages are appended onto it.
                    pageNum++;
                    adapter.setUrlPrefix(json.getJSONObject("datas").getString("urlPrefix"));
                    total=json.getJSONObject("datas").getInt("total");
                    List<CollectBean> list = ParseModel.parseCollectList(json.getJSONObject("datas").getString("collection"));
                    // A list that fails to parse leaves the adapter rows as they were, and the
                    // finally block still closes the indicator.
                    if(list==null){
                        return;
                    }
                    if (pageNum == 2) {
                        adapter.setData(list);
                    } else {
                        adapter.addData(list);
                    }
                }else if(url.contains("/member/memberCollection/delCollection.json")){
                    // After a delete the list reloads from page 1 with the dialog shown, and the
                    // response replaces the adapter data.
                    pageNum=1;
                    obtainCollect(true);
                }
            } else {
                // Any code other than the success code goes to the shared error handler along with
                // the server's message.
                Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tools.showToast(this, R.string.tips_unkown_error);
        }finally {
            // Runs on success, on an error code and on a parse failure alike, so a pull gesture
            // never stays stuck in the refreshing state.
            collectListviewPull.onRefreshComplete();
        }
    }
}
