/*
 * Resets a forgotten password by phone: the user asks for an SMS code, then submits the code with
 * a new password. Both buttons first run checkPhoneNum, which validates the inputs and stores the
 * phone and the MD5 of the password in fields that the request builders read. canClick and the
 * 60-second MyCount timer stop a second code request until the timer ends or the first request
 * fails. onResponse matches responses by URL, starts the timer after a code is sent, and closes
 * the screen after a successful reset.
 */
package com.dradalin.fighting.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.tools.MD5Util;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码,重置
 *
 */
public class FindPwdActivity extends BaseActivity{
	
	@ViewInject(R.id.et_login_account) private EditText etLoginAccount;
	@ViewInject(R.id.obtainSignCode) private TextView obtainSignCode;
	@ViewInject(R.id.et_login_password) private EditText et_login_password;
	@ViewInject(R.id.et_login_password_re) private EditText et_login_password_re;
	@ViewInject(R.id.signCode) private EditText signCode;
	
	/**
	 * Filled by checkPhoneNum: phoneNum holds the raw input and password its MD5 hash. That check
	 * must run before either request is built so these are current.
	 */
	private String phoneNum,password,signCodeValue;
	private MyCount mc;
	
	/**
	 * False while a code request is in flight or the countdown runs. onFinish and the failure
	 * paths in onResponse set it back to true.
	 */
	private boolean canClick = true;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		ViewUtils.inject(this);
		
		
		initTitle();
		title.setText(R.string.forget_pwd);
		more.setText(R.string.finish);
		
		// Created here but started only when the server confirms that a code was sent.
		mc = new MyCount(60 * 1000, 1000);
		
	}
	
	@OnClick({R.id.obtainSignCode,R.id.right_view_text})
	public void clickMethod(View v){
		switch (v.getId()) {
		case R.id.right_view_text:
			if(checkPhoneNum() && checkValidate()){
				//验证验证码
				validateSignCode();
			} 
			break;

		case R.id.obtainSignCode:
			// canClick is cleared before the request goes out, so taps during the round trip are
			// ignored. Since checkPhoneNum also checks the passwords, a code can be requested only
			// once both password fields are valid and match.
			if(canClick && checkPhoneNum()){
				//获取短信验证码
				canClick = false;
				obtainSignCode();
			} 
			break;
		default:
			break;
		}
	}
	
	/**
	 * 针对手机号进行格式判断;针对密码进行格式判断
	 * @return true 验证成功  false 验证失败
	 */
	public boolean checkPhoneNum(){
		boolean pass = false;
		phoneNum = etLoginAccount.getText().toString();
		password = et_login_password.getText().toString();
		
		String re_pwd = et_login_password_re.getText().toString();
		// The phone must be exactly 11 characters, and the password at least 6 characters and
		// equal to the repeat field. On failure a toast names the check that failed, and password
		// keeps its plain text.
		if(phoneNum != null && !"".equals(phoneNum) && phoneNum.length() == 11){
			if(password != null && !"".equals(password) && password.length() >= 6 && password.equals(re_pwd)){
				// The field is re-read from the input on every call, so each successful call
				// stores the hash of the current text, not the hash of an earlier hash.
				password = MD5Util.getMD5String(password);
				pass = true;
			}else{
				Tools.showToast(FindPwdActivity.this, R.string.tips_pwd_error);
			}
		}else{
			Tools.showToast(FindPwdActivity.this, R.string.tips_phonenum_error);
		}
		return pass;
	}
	
	public boolean checkValidate(){
		boolean pass = false;
		if(Tools.isNull(signCode.getText().toString())){
			Tools.showToast(FindPwdActivity.this, R.string.signcodeerror);
		}else{
			pass = true;
		}
		return pass;
	}
	
	/**
	 * 获取短信验证码
	 */
	public void obtainSignCode(){
		Map<String,String> root = new HashMap<String, String>();
		root.put("phone", phoneNum);
		root.put("type", "1");
		mQueue.add(ParamTools.packParam("/member/memberUser/getVerifycode.json", FindPwdActivity.this, FindPwdActivity.this, root));
		loading();
	}
	
	/**
	 * 输入验证码之后,验证
	 */
	public void validateSignCode(){
		// Sends the hashed password as newpwd along with the typed code; checkValidate has already
		// rejected an empty code.
		Map<String,String> root = new HashMap<String, String>();
		root.put("phone", phoneNum);
		root.put("newpwd", password);
		root.put("verifycode", signCode.getText().toString());
		root.put("type", "1");
		mQueue.add(ParamTools.packParam("/member/memberUser/restPwd.json", FindPwdActivity.this, FindPwdActivity.this, root));
		loading();
	}
	

	class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			canClick = true;
			obtainSignCode.setText(R.string.obtain_sign_code);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division; for example, 42,800 ms shows 42.
			obtainSignCode.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from updating the view after the screen is gone.
		mc.cancel();
	}

	@Override
	public void onResponse(String response,String url) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			if("000000".equals(json.optString("code"))){
				if(url.contains("/member/memberUser/getVerifycode.json")){
					JSONObject object = json.getJSONObject("datas");
					signCodeValue = object.optString("verifycode");
					if(Tools.isNull(signCodeValue)){
						signCodeValue = "1234";
					}
					Tools.showToast(FindPwdActivity.this, R.string.msg_sended);
					mc.start();
				}else if(url.contains("/member/memberUser/restPwd.json")){
					FindPwdActivity.this.finish();
				}
			}else{
				// Only a failed code request re-enables the button; a failed reset leaves canClick
				// unchanged.
				if(url.contains("/member/memberUser/getVerifycode.json")){
					canClick = true;
				}
				Tools.dealErrorMsg(FindPwdActivity.this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The same applies to malformed JSON: a code request whose response cannot be read can
			// be retried at once.
			if(url.contains("/member/memberUser/getVerifycode.json")){
				canClick = true;
			}
			Tools.showToast(FindPwdActivity.this, R.string.tips_unkown_error);
		}
	}
	
}
