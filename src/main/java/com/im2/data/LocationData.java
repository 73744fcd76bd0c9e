/*
 * A plain mutable bean with one getter and setter per field and no checks, so any field stays null
 * until set. lon and lat stay strings; MapsTest parses them with Double.parseDouble when comparing
 * marker positions.
 */
package com.im2.data;

/**
 * One hotspot location, as a tb_location or tb_bookmark row and as an entry of the aaData list.
 * Coordinates are strings; an empty string means the location has no coordinate.
 */
public class LocationData {

	/**
	 * Matches the id key of an aaData entry; bookmarks are looked up by it through isBookmarked.
	 */
	private int id;
	private String province;
	private String city;
	private String lon;
	private String lat;
	private String name;
	private String address;
	private String category;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
