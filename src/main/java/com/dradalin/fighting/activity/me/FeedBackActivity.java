/*
 * Lets the user write feedback and submit it through the Umeng feedback agent, using the title
 * bar's right-hand button. onCreate syncs the conversation and turns on audio feedback and reply
 * notifications. Submitting adds non-blank text as a user reply to the default conversation and
 * syncs again. The app's own request queue is not used, so onResponse is empty.
 */
package com.dradalin.fighting.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.tools.Tools;
import com.umeng.fb.FeedbackAgent;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText feedbackEdit;
	private FeedbackAgent fb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTitle();
		title.setText(getResources().getString(R.string.feedback));
		more.setText("提交");
		more.setOnClickListener(this);
		feedbackEdit = (EditText) findViewById(R.id.feedbackEdit);
		fb = new FeedbackAgent(this);
		fb.sync();
		//开启语音反馈功能
		fb.openAudioFeedback();
		//开启新版本回复提醒
		fb.openFeedbackPush();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_view_text:
			// Blank text is ignored, so nothing is added or synced.
			if(!Tools.isNull(feedbackEdit.getText().toString())){
				fb.getDefaultConversation().addUserReply(feedbackEdit.getText().toString());
				fb.sync();
			}
			break;

		}
		
	}

	@Override
	public void onResponse(String response, String url) {
		
	}
}
