/*
 * Shows a drop-down list of course items under an anchor view. When a row is tapped, its position
 * goes to the hosting StipulationCoachActivity and the popup closes. The constructor's context
 * must be that activity, or the tap fails on the cast.
 */
package com.dradalin.fighting.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.me.teacher.StipulationCoachActivity;
import com.dradalin.fighting.bean.CourseContentBean;
import com.dradalin.fighting.tools.Tools;

import java.util.List;

public class AdminPopupwindow {

	private Context context;

	public AdminPopupwindow(Context context) {
		this.context = context;
	}

	public void showAdminItems(View view, List<CourseContentBean> list) {

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
		View views = layoutInflater.inflate(R.layout.history_ble_devices_listview, null);
		ListView adminListView = (ListView) views.findViewById(R.id.admin_list);

		// ArrayAdapter fills each row's R.id.user TextView with the item's toString().
		ArrayAdapter<CourseContentBean> adapter = new ArrayAdapter<CourseContentBean>(context, R.layout.history_ble_device_list_item, R.id.user,list);
		adminListView.setAdapter(adapter);

		int height = Tools.dip2px(context, 300);
		// The popup matches the anchor's width and is 300 dp tall.
		final PopupWindow popupWindow = new PopupWindow(views, view.getWidth(), height);
		popupWindow.setFocusable(true);
		// Focusable, outside-touchable and a non-null background together let a touch outside
		// close the popup.
		popupWindow.setOutsideTouchable(true);
		ColorDrawable cd = new ColorDrawable(0x0000);  
		popupWindow.setBackgroundDrawable(cd);
		// The popup appears 1 px below the anchor.
		popupWindow.showAsDropDown(view, 0, 1);

		// arg2 is the row position, which is also the index into list.
		adminListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				((StipulationCoachActivity)context).initData(arg2);
				
				popupWindow.dismiss();
			}
		});
	}
}
