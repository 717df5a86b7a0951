/*
 * One delivery address split into province, city, area and street, with contact name and phone;
 * Serializable so it can travel as an Intent extra.
 */
package com.dradalin.fighting.bean;

import java.io.Serializable;

public class ReceiverAddressBean implements Serializable {
	private int id;
	private String province, city, area, address, contacts, phone;

	public int getId() { return id; }
	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getArea() { return area; }
	public String getAddress() { return address; }
	public String getContacts() { return contacts; }
	public String getPhone() { return phone; }
}
