/*
 * Shows the user's receiver addresses in a swipe list and lets the user add or delete one. Each
 * onResume refetches the full list, so an address saved in EditAddressActivity appears on return.
 * List loads and deletes go through the same request queue, and both replies land in onResponse,
 * which tells them apart by URL. When opened from goods detail or payment, an extra view hands
 * RESULT_OK back to the caller.
 */
package com.dradalin.fighting.activity.me;

import android.os.Bundle;
import android.view.View;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.AddressAdapter;
import com.dradalin.fighting.bean.ReceiverAddressBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.widget.swipelistview.SwipeListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity {
    private List<ReceiverAddressBean> list;
    private AddressAdapter adapter;
    @ViewInject(R.id.addressListView)
    public SwipeListView addressListView;
    @ViewInject(R.id.methodView)
    public View methodView;
    private String flag;
    private ReceiverAddressBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ViewUtils.inject(this);
        initTitle();
        title.setText(R.string.address_choose);
        more.setText(R.string.address_new);
        // The caller names itself in the "flag" extra; only those two callers get the confirm
        // view, which stays hidden otherwise.
        flag = getIntent().getStringExtra("flag");
        if ("GoodsDetailsActivity".equals(flag) || "PayActivity".equals(flag)) {
            methodView.setVisibility(View.VISIBLE);
        }

        // Swiped rows slide left by two thirds of the screen width; on a 1080-pixel-wide screen
        // that is 720 pixels.
        addressListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 2 / 3);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first start, so onCreate does not need to request the list itself.
        obtainAddressList();
    }

    public void obtainAddressList() {
        Map<String, String> root = new HashMap<String, String>();
        mQueue.add(ParamTools.packParam("/member/memberAddress/queryAddressList.json", this, this, root));
        loading();
    }

    public void deleteItemAddress(ReceiverAddressBean b) {
        // Remembered so the delete reply knows which row to drop from the local list.
        bean = b;
        Map<String, String> root = new HashMap<String, String>();
        root.put("id", b.getId()+"");
        mQueue.add(ParamTools.packParam("/member/memberAddress/delAddress.json", this, this, root));
        loading();
    }

    @OnClick({ R.id.methodView, R.id.right_view_text })
    public void clickMethod(View v) {
        switch (v.getId()) {
        case R.id.right_view_text:
            Tools.jump(this, EditAddressActivity.class, false);
            break;
        case R.id.methodView:
            setResult(RESULT_OK);
            finish();
        default:
            break;
        }
    }

    @Override
    public void onResponse(String response, String url) {
        dismissLoading();
        try {
            JSONObject json = new JSONObject(response);
            String code = json.optString("code");
            if ("000000".equals(code)) {
                if (url.contains("/member/memberAddress/queryAddressList.json")) {// 获取地址列表
                    String str = json.getJSONObject("datas").getString("addressContent");
                    list = ParseModel.parseRecevierAddressList(str);
                    // A fresh adapter is built for every list reply, replacing the old rows
                    // wholesale rather than merging them.
                    adapter = new AddressAdapter(this, list, addressListView);
                    addressListView.setAdapter(adapter);
                } else if (url.contains("/member/memberAddress/delAddress.json")) {// 删除地址
                    // Removes the remembered bean from the local list instead of refetching, then
                    // closes any swiped-open row so no row stays shifted.
                    list.remove(bean);
                    adapter.notifyDataSetChanged();
                    addressListView.closeOpenedItems();
                }
            } else {
                // Any code other than "000000" counts as failure and is passed, with the server
                // message, to the shared error handler.
                Tools.dealErrorMsg(this, url, code, json.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable JSON or a missing datas or addressContent field ends here with a generic
            // error toast.
            Tools.showToast(this, R.string.tips_unkown_error);
        }
    }

}
