/*
 * Lets a member book time slots with a coach for one of the coach's courses. It first loads the
 * coach's courses and selects the first one, which triggers a request for that course's time
 * slots. parseTimes groups the slots by weekday and turns them into a grid of columns, with one
 * column per day, which three adapters then display. Tapping cells marks them in SelectAdapter and
 * updates the total price. Confirming sends every marked slot id in one booking request.
 * onResponse tells the three server replies apart by their URL.
 */
package com.dradalin.fighting.activity.me.teacher;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.SelectAdapter;
import com.dradalin.fighting.adapter.TimeAdapter;
import com.dradalin.fighting.adapter.WeekAdapter;
import com.dradalin.fighting.bean.CourseContentBean;
import com.dradalin.fighting.bean.TimeBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.CustomListView;
import com.dradalin.fighting.view.SyncHorizontalScrollView;
import com.dradalin.fighting.view.dialog.AdminPopupwindow;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约教练
 */
public class StipulationCoachActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 日期界面
     */
    private CustomListView listview;
    private GridView gv_menu;
    /**
     * 时间界面
     */
    private SyncHorizontalScrollView titleHorsv;
    private SyncHorizontalScrollView contentHorsv;
    private GridView gv_content;
    /**
     * 总费用
     */
    private TextView totalPrice;
    private Button confirm_reservation;
    /**
     * 选择所需课程
     */
    private View chooseCourseView;
    private TextView buy_course;

    private TextView remark;

    /**
     * 每周几天的小时
     */
    private List<List<TimeBean>> eachWeekDayHours = new ArrayList<List<TimeBean>>();
    /**
     * 一个星期内要显示的所有小时
     */
    private List<TimeBean> allHoursInOnWeek = new ArrayList<TimeBean>();
    /**
     * 一个星期内七天的日期
     */
    private List<TimeBean> daysOfWeek = new ArrayList<TimeBean>();

    private List<CourseContentBean> data = new ArrayList<CourseContentBean>();

    private WeekAdapter wAdapter;
    private TimeAdapter tAdapter;
    private SelectAdapter sAdapter;

    /**
     * Coach id read from the intent as a string; every request in this screen sends it as "id".
     */
    private String id ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, although the remark field can take
        // text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_stipulation_coach);
        initTitle();
        // Created before any request is sent, because the booking-success branch of onResponse
        // writes through it.
        savePreferencesData = new SavePreferencesData(this);
        title.setText(R.string.stipulation_coach);
        // findViews must run before initValues, which links the two scroll views it looks up.
        findViews();
        initValues();
        bindEvents();
    }

    public void findViews() {

        gv_menu = (GridView) findViewById(R.id.modifytime_menugv);
        listview = (CustomListView) findViewById(R.id.modifytime_menulist);
        gv_content = (GridView) findViewById(R.id.modifytime_gv);
        confirm_reservation = (Button) findViewById(R.id.confirm_reservation);
        totalPrice = (TextView) findViewById(R.id.total_price);
        chooseCourseView = findViewById(R.id.rl_buy_course);
        buy_course = (TextView) findViewById(R.id.buy_course);
        remark = (TextView) findViewById(R.id.remark);
        titleHorsv = (SyncHorizontalScrollView) findViewById(R.id.title_horsv);
        contentHorsv = (SyncHorizontalScrollView) findViewById(R.id.content_horsv);
    }

    public void initValues() {
        // Each scroll view is given the other, so the day header and the slot grid scroll sideways
        // together.
        titleHorsv.setScrollView(contentHorsv);
        contentHorsv.setScrollView(titleHorsv);
        id  = getIntent().getStringExtra("id");
        obtainCourse();

    }

    /**
     * 绑定事件
     */
    private void bindEvents() {
        confirm_reservation.setOnClickListener(this);
        chooseCourseView.setOnClickListener(this);
        gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // sAdapter is only set once slots have loaded, so this listener relies on the grid
                // being empty before then.
                sAdapter.addCheck(position);
                count();
            }
        });
    }

    public void count() {
        // Multiplies the selected course's unit price by the number of marked cells, then rounds
        // half-up to two decimals. For example, price 150.5 with 3 cells gives 451.5, shown as
        // "451.5元".
        BigDecimal b = new BigDecimal(data.get(courseIndex).getPrice()*sAdapter.getCheckItems().size());
        double total = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        totalPrice.setText(total + "元");
    }

    public void obtainCourse() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        mQueue.add(ParamTools.packParam("/member/memberCoach/queryCoachCourse.json", this, this, map));
        loading();
    }

    public void obtainCoachTimes(String courseId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("courseId", courseId);
        mQueue.add(ParamTools.packParam("/member/memberCoach/queryCoachCourseTimes.json", this, this, map));
        loading();
    }

    /**
     * No request is sent when the slots have not loaded yet or no cell is marked.
     */
    public void bookCoach() {
        if(sAdapter == null || sAdapter.getCheckItems().size() == 0){
            Tools.showToast(this,"您未选择预约时间!");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", "3");
        map.put("projectId", data.get(courseIndex).getId()+"");
        map.put("remark", remark.getText().toString()+"");
        // A Map cannot hold the repeated timeId key, so each marked slot id is added to the URL
        // query instead. Marked positions "2" and "5" become "timeId=<id of cell 2>&timeId=<id of
        // cell 5>". The substring call then drops the trailing "&".
        String suffix = "";
        for(String position : sAdapter.getCheckItems()){
            suffix += "timeId="+sAdapter.getItem(Integer.parseInt(position)).getId()+"&";
        }
        suffix = suffix.substring(0,suffix.length()-1);

        mQueue.add(ParamTools.packParam("/member/memberCoach/confirmBook.json?"+suffix, this, this, map));

        loading();
    }

    /**
     * Index into data of the course being booked; count and bookCoach both read its price and id
     * from here.
     */
    private int courseIndex;
    private SavePreferencesData savePreferencesData;

    /**
     * Switches to the course at index. The three slot lists are replaced with new ones so that
     * parseTimes does not append to the previous course's slots. It then requests the new course's
     * times.
     */
    public void initData(int index) {
        courseIndex = index;
        buy_course.setText(data.get(index).getName());
        totalPrice.setText("0元");
        eachWeekDayHours = new ArrayList<List<TimeBean>>();
        allHoursInOnWeek = new ArrayList<TimeBean>();
        daysOfWeek = new ArrayList<TimeBean>();
        obtainCoachTimes(data.get(index).getId()+"");
    }

    @Override
    public void onResponse(String response, String url) {
        dismissLoading();
        try {
            JSONObject jb = new JSONObject(response);
            String code = jb.optString("code");
            if ("000000".equals(code)) {
                // Responses are told apart by the request path held in url.
                if (url.contains("/member/memberCoach/queryCoachCourse.json")) {
                    JSONArray array = jb.optJSONObject("datas").optJSONArray("courseContent");
                    if (array != null && array.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CourseContentBean>>() {
                        }.getType();
                        List<CourseContentBean> models = gson.fromJson(array.toString(), type);
                        // Courses are appended to data, and the first one is selected straight
                        // away, which starts the time-slot request.
                        data.addAll(models);
                    }
                    if(data.size() > 0){
                        initData(0);

                    }
                } else if (url.contains("/member/memberCoach/queryCoachCourseTimes.json")) {
                    // getString throws if courseList is missing; the catch below then shows the
                    // unknown-error toast.
                    List<TimeBean> list = ParseModel.parseTimeList(jb.optJSONObject("datas").getString("courseList"));
                    parseTimes(list);
                }else if (url.contains("/member/memberCoach/confirmBook.json")) {
                    // Stores a pending-order tip under "tips" before closing the screen.
                    savePreferencesData.putStringData("tips","您有待确认订单,点击查看");
                    Tools.showToast(this, "预约成功,请等待教练确认!");
                    finish();
                }
            } else {
                // Any code other than "000000" is passed to Tools.dealErrorMsg together with the
                // server message.
                Tools.dealErrorMsg(this, url, jb.optString("code"), jb.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tools.showToast(this, R.string.tips_unkown_error);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_reservation:
                bookCoach();
                break;
            case R.id.rl_buy_course:
                // Opens a popup anchored to the course row that lists the loaded courses.
                new AdminPopupwindow(this).showAdminItems(chooseCourseView, data);
                break;
        }
    }

    public void parseTimes(List<TimeBean> list) {
        // Groups consecutive beans with the same weekName into one day. A change of weekName
        // closes the current day, and the last bean closes the final one. For example, weekNames
        // 1,1,2,2,2 give two days with 2 and 3 slots. A weekName that appears again later, not
        // next to its earlier beans, starts a new column.
        if (list == null || list.size() == 0) return;
        int currenWeekDay = -1;
        List<TimeBean> hoursOfDay = null;
        for (int i = 0; i < list.size(); i++) {
            TimeBean bean = list.get(i);
            if (currenWeekDay == -1) {
                currenWeekDay = bean.getWeekName();
                hoursOfDay = new ArrayList<TimeBean>();
            }
            if (currenWeekDay != bean.getWeekName()) {
                eachWeekDayHours.add(hoursOfDay);
                currenWeekDay = bean.getWeekName();
                hoursOfDay = new ArrayList<TimeBean>();
            }
            hoursOfDay.add(bean);
            if (i == list.size() - 1) {
                eachWeekDayHours.add(hoursOfDay);
            }
        }
        // The grid is filled row by row: row i holds slot i of each day that came. So with seven
        // days, cell index = i * 7 + day. With 3 slots a day there are 21 cells, and cell 8 is the
        // second day's second slot.
        for (int i = 0; i < eachWeekDayHours.get(0).size(); i++) {
            /**
             * 逐个取出七天内的第一时段的时间，第二时段的时间
             */
            // A day with fewer slots gets an empty cell, which SelectAdapter draws as not bookable.
            for (List<TimeBean> day : eachWeekDayHours) {
                allHoursInOnWeek.add(i < day.size() ? day.get(i) : new TimeBean());
                if (i == 0) {
                    // Each day's first slot becomes that day's header entry; every group has at
                    // least one bean.
                    daysOfWeek.add(day.get(i));
                }
            }
        }
        setHoursData();
    }

    public void setHoursData() {

        wAdapter = new WeekAdapter(this, daysOfWeek);
        // One header column per day, matching the cells in each grid row.
        gv_menu.setNumColumns(daysOfWeek.size());
        gv_menu.setAdapter(wAdapter);

        /**
         * ListView的小时
         */

        tAdapter = new TimeAdapter(this, eachWeekDayHours.get(0));
        listview.setAdapter(tAdapter);

        /**
         * 表格显示小时
         */

        sAdapter = new SelectAdapter(this, allHoursInOnWeek);
        // Uses the same column count as the header, so each cell sits under its day.
        gv_content.setNumColumns(daysOfWeek.size());
        gv_content.setAdapter(sAdapter);
    }
}
