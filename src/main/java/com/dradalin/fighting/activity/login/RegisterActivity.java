/*
 * Drives phone registration in two steps. A valid phone number requests an SMS code; then "next"
 * checks the code, the agreement box and the password, and sends the phone, code and MD5-hashed
 * password for verification. clickMethod gates each request with the canClick and ableRegister
 * flags. onResponse handles both replies, telling them apart by URL; it resets those flags and, on
 * successful verification, passes the phone and hashed password to CompleteActivity. A MyCount
 * timer, started once a code is sent, blocks new code requests for 60 seconds.
 */
package com.dradalin.fighting.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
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

public class RegisterActivity extends BaseActivity {

	 @ViewInject(R.id.et_login_account)
	 private EditText etLoginAccount;
	// 密码
	 @ViewInject(R.id.et_login_password)
	 private EditText et_login_password;

	// 验证码
	@ViewInject(R.id.signCode)
	private EditText signCode;

	// 获取验证码
	@ViewInject(R.id.obtainSignCode)
	private TextView obtainSignCode;
	
	@ViewInject(R.id.agreementCheck)
	private CheckBox agreementCheck;
	
	@ViewInject(R.id.agreement)
	private TextView agreement;
	
	/**
	 * Set only by checkPhoneNum, so registration sends the number checked at the last code
	 * request, not the field's current text; it is null if no code was requested.
	 */
	private String phoneNum;

	/**
	 * After checkValidate succeeds this holds the MD5 hash, not the typed text; the hash is what
	 * gets sent and forwarded.
	 */
	private String password;

	// 验证时获取的验证码，测试用
	private String signCodeValue;

	// 是否可以点击获取验证码按钮
	private boolean canClick = true;
	
	// 是否可以注册
	private boolean ableRegister = true;
	
	// 倒计时控制类
    private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		setTitle();
	
	}

	/**
	 * 标题栏
	 */
	private void setTitle() {
		ViewUtils.inject(this);
		initTitle();
		 title.setText(R.string.register);
		 more.setText(R.string.next);
		 
		 // Created once with 60000 ms total and 1000 ms ticks, but started only after a code is
		 // sent successfully.
		 mc = new MyCount(60000, 1000);  
	}

	@OnClick( { R.id.right_view_text,R.id.obtainSignCode,R.id.agreement})
	public void clickMethod(View v) {
		switch (v.getId()) {

		// 点击下一步时，验证验证码是否正确，然后添加用户信息进行注册
		case R.id.right_view_text:

			// checkValidate runs first, so its toasts still appear while a request is pending;
			// ableRegister comes back to true in onResponse after any reply.
			if(checkValidate() && ableRegister ){
				ableRegister = false;
				// 验证验证码
				validateSignCode();
			}
			break;

		// 点击获取验证码按钮时，判断手机号输入格式否正确，正确则发送请求
		// 并显示加载对话框，60秒内不能点击获取验证码按钮
		case R.id.obtainSignCode:
			// canClick stays false until the timer finishes or the code request fails, which
			// blocks duplicate requests.
			if (canClick&&checkPhoneNum()) {
				canClick = false;
				obtainSignCode();
			}
			break;
			
		case R.id.agreement:
			Tools.jump(this, PactActivity.class, false);
			break;

		default:
			break;

		}
	}

	/**
	 * 检测账号密码信息
	 * 
	 * @return
	 */
	public boolean checkValidate() {
		// Checks run in order (code entered, agreement ticked, password length); the first failure
		// shows its toast and returns false. Only full success hashes the password.
		boolean flag = false;

		// 判断验证码是否输入正确
		if (Tools.isNull(signCode.getText().toString())) {

			Tools.showToast(this, R.string.signcodeerror);
		}else if(!agreementCheck.isChecked()){
			
			  Tools.showToast(this, R.string.agreen_error);
		} else {

			password = et_login_password.getText().toString();

			// Example: a 5-character password such as "abc12" fails; "abc123" passes and is
			// hashed.
			if (password == null || "".equals(password)
					|| password.length() < 6) {
				Tools.showToast(this, R.string.tips_pwd_error);
			} else {
				password = MD5Util.getMD5String(password);
				flag = true;
			}

		}
		return flag;
	}
	
	

	/**
	 * 检查手机号是否位数不正确
	 * 
	 * @return
	 */
	public boolean checkPhoneNum() {

		 phoneNum = this.etLoginAccount.getText().toString();
		boolean flag = false;

		// Only the length is checked, so any 11 characters pass, digits or not.
		if (phoneNum == null || "".equals(phoneNum) || phoneNum.length() != 11) {
			Tools.showToast(this, R.string.tips_phonenum_error);
		} else {
	
			flag = true;
		}
		return flag;

	}

	/**
	 * 发送请求，获取验证码
	 */
	public void obtainSignCode() {
		Map<String, String> root = new HashMap<String, String>();			
		root.put("phone", phoneNum);
		root.put("type","0");
	
		mQueue.add(ParamTools.packParam(
			
				"/member/memberUser/getVerifycode.json", this, this, root));
		
		loading();
	}

	/**
	 * 验证所写信息是否正确,正确会进行注册操作
	 * 
	 */
	public void validateSignCode() {
		Map<String, String> root = new HashMap<String, String>();	
		root.put("phone", phoneNum);
		root.put("verifycode", signCode.getText().toString());
		root.put("type","0");
		root.put("password",this.password);
	
		// onResponse recognises this reply by substring match on the full path including "?os=1",
		// so both strings must stay identical.
		mQueue.add(ParamTools.packParam("/member/memberUser/validateVerifycode.json?os=1", this, this, root));
		loading();
		
	}

	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Cancelling stops tick and finish callbacks from touching views after destroy.
    	mc.cancel();
    }

	@Override
	public void onResponse(String response, String url) {

		// Dismissed first so the loading dialog closes for either request and for malformed
		// replies.
		dismissLoading();
		try {
			JSONObject obj = new JSONObject(response);
		
			String code = obj.optString("code");
			
			if ("000000".equals(code)) {
				
				if (url.contains("/member/memberUser/getVerifycode.json")) {
					//成功获取验证码，显示发送成功，倒计时60秒
					signCodeValue = obj.getJSONObject("datas")
							.optString("verifycode");
					if(Tools.isNull(signCodeValue)){
						signCodeValue = "1234";
					}
					// canClick stays false here; MyCount.onFinish releases it after the countdown.
					Tools.showToast(this, R.string.msg_sended);					
					mc.start();
					
				} else if (url.contains("/member/memberUser/validateVerifycode.json?os=1")) {
					
					Map<String,  Object> map = new HashMap<String,  Object>();
					map.put("source", 3);
					map.put("userName", phoneNum);
					map.put("password", password);
					// Hands over the hashed password together with source 3 and the phone number.
					Tools.jump(this, CompleteActivity.class,  map, true);
				}
			
			} else {
				// Only a failed code request re-enables the button at once; a failed verification
				// is re-enabled by the reset after the try block.
				if (url.contains("/member/memberUser/getVerifycode.json")) {
					canClick = true;
				}
				Tools.dealErrorMsg( this, url,
							 (obj.optString("code")),
								(obj.optString("message")));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			
			if (url.contains("/member/memberUser/getVerifycode.json")) {
				canClick = true;
			}
			
			Tools.showToast(this, R.string.tips_unkown_error);
		}
		
		// Runs after every reply, including JSON parse failures, so "next" works again.
		ableRegister =true;
	}
	
	 /**
	  * Inner class so it can write the activity's canClick flag and button text directly.
	  */
	 class MyCount extends CountDownTimer {      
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

	        	// Integer division floors the seconds, e.g. 59400 ms left shows 59.
	        	obtainSignCode.setText(millisUntilFinished / 1000 + "秒后重新发送");      
	        }      
	    }      


}
