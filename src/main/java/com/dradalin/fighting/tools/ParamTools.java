/*
 * Builds requests to the app server and turns coordinates into place names through a
 * reverse-geocoding web service. packParam returns a Volley POST request for host() plus an API
 * path, which the caller must add to a request queue to send. Both obtainLocation methods make
 * blocking HTTP calls on the calling thread and return null on any failure or on a status other
 * than Success.
 */
package com.dradalin.fighting.tools;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dradalin.fighting.bean.IssueAddressBean;
import com.dradalin.fighting.model.ParseModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ParamTools {

	/** The server's address: the system property fighting.host, else the given one. */
	public static String host() {
		return System.getProperty("fighting.host", "http://203.0.113.10");
	}

	public static StringRequest packParam(String api, Response.Listener<String> listener,
			Response.ErrorListener errorListener, final Map<String, String> map) {

		String url = host() + api;
		// Volley calls getParams when it builds the body, so the map is form-encoded at send time,
		// not when packParam runs, and later edits to the map still show up.
		StringRequest request = new StringRequest(Method.POST, url, listener, errorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		return request;

	}

	public static String obtainLocation(String location) {
		// location goes into the query unencoded and is read as bd09ll coordinates.
		String url = System.getProperty("fighting.geoHost", "http://api.map.baidu.com") + "/telematics/v3/reverseGeocoding?location=" + location
				+ "&coord_type=bd09ll&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE&output=json";
		HttpClient httpclient = new DefaultHttpClient();
		String cityName = null;
		try {

			// 创建http请求
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(entity.getContent(),

				"UTF-8"));

				String str;
				StringBuffer sb = new StringBuffer();
				while ((str = rd.readLine()) != null) {
					sb.append(str);
				}
				rd.close();
				JSONObject json = new JSONObject(sb.toString());
				// With status Success the result joins description, province and city with commas,
				// adding the name of the first entry in results when there is one; any other
				// status leaves cityName null.
				if ("Success".equals(json.optString("status"))) {
					JSONArray jar = json.optJSONArray("results");
					if (null != jar && jar.length() > 0) {
						cityName = json.optString("description") + "," + json.optString("province") + ","
								+ json.optString("city") + "," + jar.getJSONObject(0).optString("name");
					} else {
						cityName = json.optString("description") + "," + json.optString("province") + ","
								+ json.optString("city");
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager in finally releases the client whether the
			// request succeeded, failed or threw.
			httpclient.getConnectionManager().shutdown();
		}
		return cityName;
	}
	
	
	
	
public static List<IssueAddressBean> obtainLocation1(String location) {
		// Sends the same request as obtainLocation but with wgs84 coordinates, and ParseModel
		// turns the results array into beans instead of joining it into text.
		String url = System.getProperty("fighting.geoHost", "http://api.map.baidu.com") + "/telematics/v3/reverseGeocoding?location=" + location
				+ "&coord_type=wgs84&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE&output=json";
		HttpClient httpclient = new DefaultHttpClient();
		List<IssueAddressBean> beans=null;
		try {

			// 创建http请求
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(entity.getContent(),

				"UTF-8"));

				String str;
				StringBuffer sb = new StringBuffer();
				while ((str = rd.readLine()) != null) {
					sb.append(str);
				}
				rd.close();
				JSONObject json = new JSONObject(sb.toString());
				// Every path except a Success status with a non-empty results array returns null,
				// and the finally block still runs on these early returns.
				if ("Success".equals(json.optString("status"))) {
					JSONArray jar = json.optJSONArray("results");
					if (null != jar && jar.length() > 0) {
						
						beans=ParseModel.parseIssueAddressList(json.getString("results"));
						return beans;
						
					}else{
						return beans;
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return beans;
	}

}
