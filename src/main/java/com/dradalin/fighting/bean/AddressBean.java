/*
 * Models three nested levels of places: a province, its cities and each city's areas, each level
 * with an id and a name. The lists start empty and are filled through their getters.
 */
package com.dradalin.fighting.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// A province of queryArea; map gives the index of a city id in list.
public class AddressBean {
	private String id, provice;
	private List<City> list = new ArrayList<City>();
	/**
	 * This class never fills the map; whoever builds the province must keep it in step with list.
	 * For example, the city at index 2 is stored under its id with the value 2.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();

	public String getId() { return id; }
	public String getProvice() { return provice; }
	public List<City> getList() { return list; }
	public Map<String, Integer> getMap() { return map; }
	public void setId(String id) { this.id = id; }
	public void setProvice(String provice) { this.provice = provice; }

	public static class City {
		private String id, city;
		private List<Erea> list = new ArrayList<Erea>();

		public String getId() { return id; }
		public String getCity() { return city; }
		public List<Erea> getList() { return list; }
		public void setId(String id) { this.id = id; }
		public void setCity(String city) { this.city = city; }

		public static class Erea {
			private String id, erea;

			public String getId() { return id; }
			public String getErea() { return erea; }
			public void setId(String id) { this.id = id; }
			public void setErea(String erea) { this.erea = erea; }
		}
	}
}
