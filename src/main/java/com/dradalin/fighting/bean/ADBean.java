/*
 * Holds an advert's adType, a carouselDate number and its attachments. Each attachment has a path,
 * an ext01 text and its own carouselDate, and only that attachment carouselDate has a setter.
 */
package com.dradalin.fighting.bean;

import java.util.List;

public class ADBean {
	private int adType, carouselDate;
	private List<Attachments> attachments;

	public int getAdType() { return adType; }
	public int getCarouselDate() { return carouselDate; }
	public List<Attachments> getAttachments() { return attachments; }

	public static class Attachments {
		private String attachmentPath, ext01;
		private int carouselDate;

		public String getAttachmentPath() { return attachmentPath; }
		public String getExt01() { return ext01; }
		public void setCarouselDate(int carouselDate) { this.carouselDate = carouselDate; }
	}
}
