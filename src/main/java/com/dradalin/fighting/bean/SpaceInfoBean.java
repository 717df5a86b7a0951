/*
 * Describes one venue: name, main image, address split into province, city, area and street,
 * phone, a facilities description, price, coordinates and attachment paths. The class and its
 * nested Attachment are Serializable, so the whole venue, list included, can be written as one
 * Intent extra; a list element that was not Serializable would make that write fail.
 */
package com.dradalin.fighting.bean;

import java.io.Serializable;
import java.util.List;

public class SpaceInfoBean implements Serializable {
	private int id;
	private String name, mainImgUrl, province, city, area, address, phone, venueInstallationDesc;
	/**
	 * Primitive coordinates read 0.0 when missing, which Tools.countDistance would treat as a real
	 * point.
	 */
	private double price, latitude, longitude;
	private List<Attachment> attachment;

	public int getId() { return id; }
	public String getName() { return name; }
	public String getMainImgUrl() { return mainImgUrl; }
	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getArea() { return area; }
	public String getAddress() { return address; }
	public String getPhone() { return phone; }
	public String getVenueInstallationDesc() { return venueInstallationDesc; }
	public double getPrice() { return price; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public List<Attachment> getAttachment() { return attachment; }

	public static class Attachment implements Serializable {
		private String attachmentPath;

		public String getAttachmentPath() { return attachmentPath; }
	}
}
