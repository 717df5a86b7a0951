/*
 * Lets the user edit a group's introduction text and save it to the server. onCreate reads the
 * group id and current text from the launching Intent and puts the text in the editor. Tapping the
 * title bar's right-hand text sends the edited text with the id to updClub. onResponse then
 * returns the new text to the caller and closes on success, or hands the error code and message to
 * Tools.dealErrorMsg.
 */
package com.dradalin.fighting.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MdifyGroupActivity extends BaseActivity implements View.OnClickListener{
	private EditText feedbackEdit;   //群组简介输入框
	private String about;   //群组简介
	private int id;   //群组id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTitle();
		title.setText(getResources().getString(R.string.modify_group_about));
		more.setText("保存");
		more.setOnClickListener(this);
		feedbackEdit = (EditText) findViewById(R.id.feedbackEdit);
		feedbackEdit.setHint("");
		// A caller that passes no "id" leaves it at 0, and that 0 is sent to the server as is.
		id = getIntent().getIntExtra("id", 0);
		about = getIntent().getStringExtra("about");
		feedbackEdit.setText(about);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_view_text:   //保存
			// No request is sent when Tools.isNull flags the text, so the save button does nothing
			// for that input.
			if(!Tools.isNull(feedbackEdit.getText().toString()))modify();
			break;
		default:
			break;
		}
	}
	
	// 修改群组介绍
	public void modify() {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", id + "");
		root.put("about", feedbackEdit.getText().toString());
		mQueue.add(ParamTools.packParam("/member/memberClub/updClub.json", this, this, root));
	}

	@Override
	public void onResponse(String response, String url) {
		try {
			JSONObject json = new JSONObject(response);
			// Only code "000000" counts as success; any other code, including a missing one, goes
			// to the error handler and the screen stays open.
			if ("000000".equals(json.optString("code"))) {
				Tools.showToast(this, "修改成功!");
				// The saved text goes back under the same "about" key the caller supplied.
				setResult(RESULT_OK, new Intent().putExtra("about", feedbackEdit.getText().toString()));
				finish();
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			// A body that is not valid JSON shows the generic error toast and leaves the editor
			// open, so the user can retry.
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}
	}
	
}
