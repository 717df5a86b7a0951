// Stand-in for the Baidu map SDK's BaiduMap: keeps its overlays, map status, my-location data and listeners.
// Dragging on the MapView moves the centre; a tap within 50 px of a marker clicks it.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public final List<Overlay> overlays = new ArrayList<Overlay>();
	final MapView view;
	MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private MyLocationData locationData;
	private boolean myLocationEnabled;
	private OnMarkerClickListener markerListener;
	private OnMapTouchListener touchListener;
	private float x, y;
	private boolean moved;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/**
	 * The overlay is only kept in this list; the stub draws nothing, whereas the SDK shows it on
	 * the map.
	 */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		overlays.add(o);
		return o;
	}

	public void clear() {
		overlays.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * The data is only stored and no location dot is drawn, unlike the SDK.
	 */
	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerListener = l;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		touchListener = l;
	}

	void touch(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			moved = false;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && (e.getX() != x || e.getY() != y)) {
			double d = Projection.degreesPerPixel(status);
			status = new MapStatus(new LatLng(status.target.latitude + (e.getY() - y) * d, status.target.longitude - (e.getX() - x) * d), status.zoom);
			moved = true;
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			if (!moved && markerListener != null) {
				for (Overlay o : new ArrayList<Overlay>(overlays)) {
					Point p = getProjection().toScreenLocation(((Marker) o).getPosition());
					if (Math.hypot(p.x - e.getX(), p.y - e.getY()) < 50) {
						markerListener.onMarkerClick((Marker) o);
						break;
					}
				}
			}
		}
		x = e.getX();
		y = e.getY();
		if (touchListener != null) {
			touchListener.onTouch(e);
		}
	}
}
