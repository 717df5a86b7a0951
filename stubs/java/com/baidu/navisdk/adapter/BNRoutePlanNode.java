// Stand-in for the Baidu navi SDK's BNRoutePlanNode: a named point of a route.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
	public enum CoordinateType {
		GCJ02
	}

	private final double longitude, latitude;
	private final String name;

	public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType type) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}
}
