/*
 * A settings menu that routes each row's click to its screen, clears cached files and logs out.
 * findViews shows an unread marker for system messages while the "sysMsg" preference is true.
 * Opening system messages deletes that key and hides the marker. Logout goes through
 * DemoApplication's callback, and both of its outcomes are posted with runOnUiThread before they
 * touch the progress dialog. On success the stored password and the shared cookie are cleared, a
 * finish broadcast is sent and the login screen opens. Clearing the cache shows a LoadDialog that
 * mHandler dismisses.
 */
package com.dradalin.fighting.activity.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoApplication;
import com.android.volley.toolbox.BasicNetwork;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.login.LoginActivity;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.tools.Utils;
import com.dradalin.fighting.view.dialog.LoadDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_myservice, ll_update, ll_clear, ll_about;
	private Button bt_exitlogin;
	private LoadDialog dialog;
	private View feedback, sysMessage;
	private SavePreferencesData savePreferencesData;
	private TextView sysMsgName;
	private ImageView sysMsgRead;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTitle();
		// This must be created before findViews, which reads the "sysMsg" flag through it.
		savePreferencesData = new SavePreferencesData(this);
		title.setText(R.string.setting_title);
		findViews();
		initValues();
		bindEvents();
	}

	public void findViews() {
		ll_myservice = (LinearLayout) findViewById(R.id.setting_myservice);
		ll_update = (LinearLayout) findViewById(R.id.setting_update);
		ll_clear = (LinearLayout) findViewById(R.id.setting_clear);
		ll_about = (LinearLayout) findViewById(R.id.setting_about);
		bt_exitlogin = (Button) findViewById(R.id.exitlogin);
		feedback = findViewById(R.id.feedback);
		sysMessage = findViewById(R.id.sysMessage);
		sysMsgRead = (ImageView) findViewById(R.id.sysMsgRead);
		sysMsgName = (TextView) findViewById(R.id.sysMsgName);
		
		// When the flag is set, the marker becomes visible and the name loses its left padding,
		// making room for the marker.
		if (savePreferencesData.getBooleanData("sysMsg")) {
			sysMsgRead.setVisibility(View.VISIBLE);
			sysMsgName.setPadding(0, 0, 0, 0);
		}
	}

	public void initValues() {
		// The LoadDialog must exist before the clear-cache click or callBack can show or dismiss
		// it.
		dialog = new LoadDialog(this);
	}

	public void bindEvents() {
		ll_myservice.setOnClickListener(this);
		ll_update.setOnClickListener(this);
		ll_clear.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		bt_exitlogin.setOnClickListener(this);
		feedback.setOnClickListener(this);
		sysMessage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_myservice:// 客服
			Tools.jump(this, CustomerServiceActivity.class, false);
			break;
		case R.id.feedback:// 意见反馈
			Tools.jump(this, FeedBackActivity.class, false);
			break;
		case R.id.sysMessage:
			// 系统消息
			Tools.jump(this, SysMessageActivity.class, false);
			// Removing the key means the marker stays hidden the next time findViews runs.
			savePreferencesData.deleteKey("sysMsg");
			sysMsgRead.setVisibility(View.GONE);
			// This restores the 12dp left padding that findViews removes while the marker is
			// shown.
			sysMsgName.setPadding(Tools.dip2px(this, 12), 0, 0, 0);
			break;
		case R.id.setting_clear:// 清除缓存
			// The dialog is shown, the files are deleted, and then message 1 is posted to
			// mHandler. The handler dismisses the dialog and toasts on a later pass of the message
			// loop, not inside this click.
			dialog.show();
			Utils.deleteSDFile(this);
			mHandler.sendEmptyMessage(1);
			break;
		case R.id.setting_about:// 关于我们
			Tools.jump(this, AboutUsActivity.class, false);
			break;
		case R.id.exitlogin:// 注销
			logout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出登录
	 */
	void logout() {
		// The dialog is final so that both callbacks can dismiss it, and touching outside it does
		// not close it while logout is pending.
		final ProgressDialog pd = new ProgressDialog(this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						// 清除密码
						SavePreferencesData data = new SavePreferencesData(SettingActivity.this);
	    				// Only the "pwd" key is removed; other saved preferences stay.
	    				data.deleteKey("pwd");
	    				// This clears the static cookie held on BasicNetwork, so later requests do
	    				// not reuse the old session cookie.
	    				BasicNetwork.cookie = null;
						// 重新显示登陆页面
	    				// 发送广播关闭其他页面
	    				sendBroadcast(new Intent("com.dradalin.fighting.finish"));
	    				// This screen finishes itself, since the broadcast is meant for the other
	    				// screens, and then opens LoginActivity.
	    				finish();
						startActivity(new Intent(SettingActivity.this, LoginActivity.class));
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						// The failure message from the callback is appended to the toast, and the
						// user stays logged in on this screen.
						Tools.showToast(SettingActivity.this, "退出登录失败：" + message);
					}
				});
			}
		});
	}
	
	/**
	 * Only what == 1, posted by the clear-cache click, does anything here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 清除缓存完成
				dialog.dismiss();
				Tools.showToast(SettingActivity.this, "清除成功");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Both outcomes only dismiss the shared LoadDialog; a failure shows nothing else.
	 */
	public RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onFailure(HttpException exception, String msg) {
			// 网络有误
			dialog.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			dialog.dismiss();
		}
	};
	
	@Override
	public void onResponse(String response, String url) {
			
	}
}
