/*
 * Builds a three-level province, city and area tree of AddressBean objects and serves the lists a
 * picker needs by index. The tree comes either from Gson reading a JSON string in one step or from
 * grouping a flat JSONArray of id/name records. Both parse methods replace addressList, so the
 * getters read whatever the most recent parse built. A parse method must run first: until then
 * addressList is null and the index getters cannot read it.
 */
package com.dradalin.fighting.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradalin.fighting.bean.AddressBean;
import com.dradalin.fighting.bean.AddressBean.City;
import com.dradalin.fighting.bean.AddressBean.City.Erea;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressModel {
    /**
     * Result of the latest parse; the int positions given to the getters index into this list and
     * into each province's city list.
     */
    private List<AddressBean> addressList;

    public void parseCarType(String result) {
        // A null or empty string leaves addressList as it was: null, or the tree from an earlier
        // parse.
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds AddressBean elements rather than plain maps.
            Type type = new TypeToken<ArrayList<AddressBean>>() {
            }.getType();
            addressList = gson.fromJson(result, type);
        }
    }

    /**
     * Works in three passes: sort records by level, attach cities to provinces, then attach areas
     * to cities. Cities must be attached before areas because the area pass looks cities up in the
     * per-province maps filled in the second pass.
     */
    public void parseCarType(JSONArray result) throws JSONException {
        addressList = new ArrayList<AddressBean>();
        // Maps a province id to its index in addressList, so a city finds its parent from the
        // first four characters of its own id.
        Map<String, Integer> map = new HashMap<String, Integer>();
        List<City> citys = new ArrayList<City>();
        List<Erea> areas = new ArrayList<Erea>();
        // id length tells the level: 4 = province, 8 = city, 12 = area; each id starts with its parent's id
        for (int i = 0; i < result.length(); i++) {
            JSONObject jsonObject = result.getJSONObject(i);
            String id = jsonObject.optString("id");
            // Records whose id has any other length are dropped without error.
            if (id.length() == 4) {
                AddressBean e = new AddressBean();
                e.setId(id);
                e.setProvice(jsonObject.optString("name"));
                addressList.add(e);
                map.put(id, addressList.size() - 1);
            } else if (id.length() == 8) {
                City e = new City();
                e.setId(id);
                e.setCity(jsonObject.optString("name"));
                citys.add(e);
            } else if (id.length() == 12) {
                Erea e = new Erea();
                e.setId(id);
                e.setErea(jsonObject.optString("name"));
                areas.add(e);
            }

        }
        for (int i = 0; i < citys.size(); i++) {
            City city = citys.get(i);
            // Example: city "12345678" takes prefix "1234" and goes into that province's list. If
            // no province has that prefix, map.get returns null and unboxing it throws
            // NullPointerException.
            addressList.get(map.get(city.getId().substring(0, 4))).getList().add(city);
            // Stores the city's index within its province's list, keyed by the full city id, for
            // the area pass.
            addressList.get(map.get(city.getId().substring(0, 4))).getMap()
                    .put(city.getId(), addressList.get(map.get(city.getId().substring(0, 4))).getList().size() - 1);
        }
        for (Erea erea : areas) {
            AddressBean province = addressList.get(map.get(erea.getId().substring(0, 4)));
            // Example: area "123456789012" finds province "1234", then city "12345678" through
            // that province's map.
            City city = province.getList().get(province.getMap().get(erea.getId().substring(0, 8)));
            city.getList().add(erea);
        }
    }

    public List<AddressBean> getProviceList() {
        return addressList;
    }

    public List<AddressBean.City> getCityList(int positionProvice) {
        // Gives a fresh empty list when the province has no city list, so callers need no null
        // check; a position outside addressList still throws.
        return addressList.get(positionProvice).getList() == null ? new ArrayList<City>() : addressList.get(positionProvice).getList();
    }

    public List<Erea> getAreaList(int positionProvice, int positionCity) {
        // Falls back to a new empty list in three cases: the province has no city list,
        // positionCity is not below its size, or the chosen city has no area list.
        return (addressList.get(positionProvice).getList() == null) ? new ArrayList<Erea>() : ((addressList.get(positionProvice).getList().size() > positionCity) ? (((addressList.get(positionProvice).getList().get(positionCity).getList() == null) ? new ArrayList<Erea>() : addressList.get(positionProvice).getList().get(positionCity).getList())) : new ArrayList<Erea>());
    }
}
