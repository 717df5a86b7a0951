/*
 * Shows a fixed, scrollable about text under a title taken from a string resource. onCreate runs
 * the base title setup before the view lookups and value setting, because initValues writes into
 * the inherited title view; clicks and network responses are not acted on.
 */
package com.dradalin.fighting.activity.me;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        initTitle();
        findViews();
        initValues();
        bindEvents();

    }

    public void findViews() {
        about = (TextView) findViewById(R.id.about);
        // Lets the TextView scroll its own text when the text is taller than the view, without a
        // wrapping ScrollView.
        about.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void initValues() {
        title.setText(getResources().getString(R.string.about));
    }

    public void bindEvents() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        default:
            break;
        }
    }

    @Override
    public void onResponse(String response, String url) {
        
    }

}
