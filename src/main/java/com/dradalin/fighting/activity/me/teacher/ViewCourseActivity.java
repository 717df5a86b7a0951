/*
 * Shows the courses of a coach whose numeric id comes from the intent. One request fetches the
 * courses and an image URL prefix, and both are passed to ViewCourseAdapter. An empty list and
 * known error codes are reported with a toast.
 */
package com.dradalin.fighting.activity.me.teacher;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.me.teacher.adapter.ViewCourseAdapter;
import com.dradalin.fighting.bean.CourseContentBean;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 查看教练课程
 */
public class ViewCourseActivity extends BaseActivity {

    @ViewInject(R.id.courseListview)
    private ListView courseListView;
    /**
     * Read as an int extra with default 0, then sent as a string.
     */
    private int id;
    private ViewCourseAdapter adapter;
    private List<CourseContentBean> data = new ArrayList<CourseContentBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_course);
        ViewUtils.inject(this);
        initTitle();
        initValues();
    }


    private void initValues() {
        title.setText(R.string.view_course);
        id = getIntent().getIntExtra("id", 0);
        // The adapter is attached to the still-empty list before the request, so the list stays
        // blank until the reply arrives.
        adapter = new ViewCourseAdapter(this, data);
        courseListView.setAdapter(adapter);
        requestHttp();
        loading();
    }

    private void requestHttp() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        mQueue.add(ParamTools.packParam("/member/memberCoach/queryCoachCourse.json", this, this, map));
    }

    @Override
    public void onResponse(String response, String url) {
        dismissLoading();
        try {
            JSONObject jb = new JSONObject(response);
            String code = jb.getString("code");
            if (code.equals("000000")) {
                JSONObject object = jb.optJSONObject("datas");
                // getString throws when urlPrefix is absent; the exception is only logged and no
                // toast appears.
                String urlPrefix = object.getString("urlPrefix");
                JSONArray courseContent = object.optJSONArray("courseContent");
                if (courseContent != null && courseContent.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<CourseContentBean>>() {
                    }.getType();
                    List<CourseContentBean> models = gson.fromJson(courseContent.toString(), type);
                    // The same list object is handed back to the adapter before the redraw.
                    data.addAll(models);
                    adapter.setData(data);
                    adapter.setUrlPrefix(urlPrefix);
                    adapter.notifyDataSetChanged();
                } else {
                    Tools.showToast(this, "当前教练没有课程");
                }
            } else if (code.equals("000001")) {
                Tools.showToast(this, "教练ID未输入");
            } else if (code.equals("000002")) {
                Tools.showToast(this, "教练ID错误");
            } else if (code.equals("999999")) {
                Tools.showToast(this, "未知异常");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
