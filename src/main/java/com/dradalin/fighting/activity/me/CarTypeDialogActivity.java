/*
 * Lets the user pick a province, city and area from three linked lists and returns the chosen ids
 * and names to the caller. All three lists read from the static model held by EditAddressActivity,
 * which must be loaded before this screen opens. Choosing a province reloads the city list and the
 * areas of that province's first city; choosing a city reloads only the areas. Every exit goes
 * through finish, which applies the slide animation.
 */
package com.dradalin.fighting.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.adapter.AreaListAdapter;
import com.dradalin.fighting.adapter.CityListAdapter;
import com.dradalin.fighting.adapter.ProvinceListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

public class CarTypeDialogActivity extends Activity {
    @ViewInject(R.id.dismissView)
    private TextView dismissView;
    @ViewInject(R.id.cancel)
    private TextView cancel;
    @ViewInject(R.id.sure)
    private TextView sure;
    @ViewInject(R.id.provinceListView)
    private ListView provinceListView;
    @ViewInject(R.id.cityListView)
    private ListView cityListView;
    @ViewInject(R.id.areaListView)
    private ListView areaListView;

    private ProvinceListAdapter provinceAdapter;
    private CityListAdapter cityAdapter;
    private AreaListAdapter areaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_car_type);
        ViewUtils.inject(this);

        // Opens on the first province, its first city and that city's areas, matching index 0 in
        // each model lookup.
        provinceAdapter = new ProvinceListAdapter(this, EditAddressActivity.model.getProviceList());
        provinceListView.setAdapter(provinceAdapter);

        cityAdapter = new CityListAdapter(this, EditAddressActivity.model.getCityList(0));
        cityListView.setAdapter(cityAdapter);

        areaAdapter = new AreaListAdapter(this, EditAddressActivity.model.getAreaList(0, 0));
        areaListView.setAdapter(areaAdapter);
    }

    @OnClick({ R.id.sure, R.id.cancel, R.id.dismissView })
    public void clickMethod(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.sure) {
            if (provinceAdapter.getCount() > 0) {
                // Province id and name are returned whenever the province list has at least one
                // item.
                intent.putExtra("province_id", provinceAdapter.getItem(provinceAdapter.getChooseItem()).getId());
                intent.putExtra("province_name", provinceAdapter.getItem(provinceAdapter.getChooseItem()).getProvice());
                // City and area are added only when the stored chosen index still fits the current
                // list; if index 3 was chosen earlier and the list now holds 2 entries, these
                // extras are left out.
                if (cityAdapter.getCount() > cityAdapter.getChooseItem()) {
                    intent.putExtra("city_id", cityAdapter.getItem(cityAdapter.getChooseItem()).getId());
                    intent.putExtra("city_name", cityAdapter.getItem(cityAdapter.getChooseItem()).getCity());
                }
                if (areaAdapter.getCount() > areaAdapter.getChooseItem()) {
                    intent.putExtra("county_id", areaAdapter.getItem(areaAdapter.getChooseItem()).getId());
                    intent.putExtra("county_name", areaAdapter.getItem(areaAdapter.getChooseItem()).getErea());
                }
                setResult(RESULT_OK, intent);
            } else {
                // With no provinces loaded there is nothing to return, so the result counts as
                // cancelled.
                setResult(RESULT_CANCELED, intent);
            }
            finish();
        } else if (v.getId() == R.id.cancel) {
            setResult(RESULT_CANCELED, intent);
            finish();
        } else if (v.getId() == R.id.dismissView) {
            // The cancel button and the tap outside the dialog both close with RESULT_CANCELED and
            // an empty intent.
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @OnItemClick({ R.id.provinceListView, R.id.cityListView, R.id.areaListView })
    public void itemClickMethod(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.provinceListView) {
            provinceAdapter.setChooseItem(position);
            provinceAdapter.notifyDataSetChanged();

            // Areas are reset to the new province's first city, because the previous city index
            // belonged to another province.
            cityAdapter.changeDiscussonList(EditAddressActivity.model.getCityList(position));

            areaAdapter.changeDiscussonList(EditAddressActivity.model.getAreaList(position, 0));
        } else if (parent.getId() == R.id.cityListView) {
            cityAdapter.setChooseItem(position);
            cityAdapter.notifyDataSetChanged();

            // Areas are looked up by the current province selection plus the tapped city's
            // position.
            areaAdapter.changeDiscussonList(EditAddressActivity.model.getAreaList(provinceAdapter.getChooseItem(),
                    position));
        } else if (parent.getId() == R.id.areaListView) {
            areaAdapter.setChooseItem(position);
            areaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the push-up animation replaces the default exit transition
        // on every close path.
        this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
