package com.dradalin.fighting.bean;

// A folder of local images in the photo picker.
public class ImageFloder {
	private String name, firstImagePath;
	private int count;

	public ImageFloder(String name, String firstImagePath, int count) {
		this.name = name;
		this.firstImagePath = firstImagePath;
		this.count = count;
	}

	public String getName() { return name; }
	public String getFirstImagePath() { return firstImagePath; }
	public int getCount() { return count; }
}
