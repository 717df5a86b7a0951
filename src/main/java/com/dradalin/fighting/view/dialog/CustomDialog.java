package com.dradalin.fighting.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradalin.fighting.R;

/**
 * Message dialog with two buttons: positive (取消) and negative (呼叫, relabelled by callers that
 * confirm something else). The callers decide what each button does and when to close.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_custom);
	}

	public TextView getTextView() {
		return (TextView) findViewById(R.id.dialog_text);
	}

	public TextView getNegativeButton() {
		return (TextView) findViewById(R.id.dialog_negative);
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		findViewById(R.id.dialog_positive).setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		getNegativeButton().setOnClickListener(listener);
	}
}
