/*
 * Collects a recipient, phone, region and street address, and submits them as a new member
 * address. The region list is parsed into the static model, either from the cached "areas"
 * preference or, when that is empty, from the server, whose reply is then cached. Tapping the
 * region row opens CarTypeDialogActivity, and its result fills in the region ids and label in
 * onActivityResult. Save runs checkParam and then add. A success reply finishes the screen, and it
 * returns the address to the caller only when from is COMPLETEACTIVITY.
 */
package com.dradalin.fighting.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.model.AddressModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑地址
 */
public class EditAddressActivity extends BaseActivity {
    @ViewInject(R.id.add_address_area)
    private View addressView;
    @ViewInject(R.id.add_address_add)
    private Button add;
    @ViewInject(R.id.add_address_name)
    private EditText receiver;
    @ViewInject(R.id.add_address_phoneNum)
    private EditText phoneNum;
    @ViewInject(R.id.add_address_detail)
    private EditText addressDetails;
    @ViewInject(R.id.add_address_hint)
    private TextView address;


    private SavePreferencesData savePreferencesData;

    private int width;//屏幕宽度
    private Button mBtnAddressSure;
    private View mViewProviceCity;
    private Button mBtnAddressCancel;
    private Dialog mCustDialog;
    private String mCurrentProvice;
    private String mCurrentCity;
    private String mCurrentErea;
    private String name;
    private String addressDetail;
    private String phone;
    private String area;
    /**
     * Static, so the parsed region tree is kept at class level and shared by every instance of
     * this screen.
     */
    public static AddressModel model=new AddressModel();
    /**
     * The caller tag from the intent. COMPLETEACTIVITY keeps the layout's button text and makes a
     * successful save return a result. Any other value, or none, relabels the button as save, and
     * a successful save just finishes.
     */
    private String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_edit_address);
        ViewUtils.inject(this);
        initTitle();

        from=getIntent().getStringExtra("from");
        if(!"COMPLETEACTIVITY".equals(from)){
            add.setText(R.string.save);
        }


        title.setText(R.string.edit_address);


        WindowManager wm = getWindowManager();
        width=wm.getDefaultDisplay().getWidth();

        savePreferencesData=new SavePreferencesData(this);
        String dataStr=savePreferencesData.getStringData("areas");
        // An empty cache means the region list has not been fetched yet. Otherwise the cached full
        // response is parsed the same way as a server reply.
        if(dataStr.equals("")){
            obtainProviceAndCityList();
        }else{
            JSONObject json=null;
            try {
                json = new JSONObject(dataStr);
                model.parseCarType(json.getJSONObject("datas").getJSONArray("areas"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }
    @OnClick({R.id.add_address_area,R.id.add_address_add})
    public void clickMethod(View v){
        switch (v.getId()) {
            case R.id.add_address_area://省市区
                Intent intent = new Intent(this, CarTypeDialogActivity.class);
                // Request code 1 is the only code that onActivityResult handles.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;
            case R.id.add_address_add:
                if(checkParam()){
                    add();
                }
                break;
        }
    }
    public boolean checkParam(){
        name=receiver.getText().toString();
        phone=phoneNum.getText().toString();
        area=address.getText().toString();
        addressDetail=addressDetails.getText().toString();
        // The phone must be exactly 11 characters, so a 10-character entry fails and nothing is
        // sent.
        if(phone!=null&&phone.length()==11&&name!=null&&area!=null&&addressDetail!=null){
            return true;
        }
        return false;
    }
    /**
     * 添加地址
     */
    public void add(){
        Map<String,String>map=new HashMap<String, String>();
        // Region ids are sent only when a region was chosen. With none picked, the request carries
        // just address, contacts, phone and status.
        if(!Tools.isNull(mCurrentProvice)){
            map.put("province",mCurrentProvice);
        }
        if(!Tools.isNull(mCurrentCity)){
            map.put("city",mCurrentCity);
        }
        if(!Tools.isNull(mCurrentErea)){
            map.put("area",mCurrentErea);
        }
        map.put("address",addressDetail);
        map.put("contacts",name);
        map.put("phone",phone);
        // Status "N" is sent with every new address.
        map.put("status","N");
        mQueue.add(ParamTools.packParam("/member/memberAddress/addAddress.json", this, this, map));
        loading();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            // The ids are kept for the request; the names below only build the visible label.
            mCurrentProvice = data.getStringExtra("province_id");//省id
            mCurrentCity = data.getStringExtra("city_id");//市id
            mCurrentErea=data.getStringExtra("county_id");
            StringBuffer sbf = new StringBuffer();
            sbf.append(data.getStringExtra("province_name") + " ");
            sbf.append(data.getStringExtra("city_name")+" ");
            // With no county, the label is just province and city, e.g. "A B " with a trailing
            // space.
            if(!Tools.isNull(data.getStringExtra("county_name")))
                sbf.append(data.getStringExtra("county_name"));
            address.setText(sbf.toString());
        }
    }
    /**
     * 取消弹出框
     */
    private void dismissDialog() {
        if (mCustDialog != null) {
            mCustDialog.dismiss();
            mCustDialog = null;
        }
    }

    /**
     * 获取省市列表数据
     */
    public void obtainProviceAndCityList() {

        Map<String, String> paramsMap = new HashMap<String, String>();
        mQueue.add(ParamTools.packParam("/member/memberOther/queryArea.json", this, this, paramsMap));
        loading();
    }

    @Override
    public void onResponse(String response, String url) {
        dismissLoading();
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            if ("000000".equals(json.optString("code"))) {
                if (url.contains("/member/memberOther/queryArea.json")) {
                    // The raw response is saved so that the next open can parse it from
                    // preferences without a request.
                    savePreferencesData.putStringData("areas",response);
                    model.parseCarType(json.getJSONObject("datas").getJSONArray("areas"));
                }else if(url.contains("/member/memberAddress/addAddress.json")){
                    // Only this caller gets a result: the region ids under "provice" and "city",
                    // plus the label and street text joined by a space.
                    if("COMPLETEACTIVITY".equals(from)){
                        Intent data=new Intent();
                        data.putExtra("provice",mCurrentProvice);
                        data.putExtra("city",mCurrentCity);
                        data.putExtra("address",address.getText().toString()+" "+addressDetails.getText().toString());
                        setResult(RESULT_OK,data);
                    }
                    // The screen closes after a successful add whether or not a result was set.
                    finish();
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
