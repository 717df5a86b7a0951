// Stand-in for the Baidu map SDK's Projection: a flat projection, the map centre at the view's centre,
// 360 / (256 * 2^zoom) degrees a pixel.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	static double degreesPerPixel(MapStatus status) {
		return 360 / (256 * Math.pow(2, status.zoom));
	}

	public LatLng fromScreenLocation(Point p) {
		double d = degreesPerPixel(map.status);
		return new LatLng(map.status.target.latitude - (p.y - map.view.getHeight() / 2) * d, map.status.target.longitude + (p.x - map.view.getWidth() / 2) * d);
	}

	public Point toScreenLocation(LatLng ll) {
		double d = degreesPerPixel(map.status);
		return new Point((int) Math.round(map.view.getWidth() / 2 + (ll.longitude - map.status.target.longitude) / d), (int) Math.round(map.view.getHeight() / 2 - (ll.latitude - map.status.target.latitude) / d));
	}
}
