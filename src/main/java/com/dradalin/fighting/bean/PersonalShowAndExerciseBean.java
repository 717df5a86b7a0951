/*
 * Holds the fields every post shares: id, counts of approvals, replies and stores, content,
 * publish address, publish time and attachments. ShowBean and ShowDetailsBean extend it, and
 * MsgBean carries one as the post a message concerns.
 */
package com.dradalin.fighting.bean;

import java.util.List;

// A post (show or exercise); the feed beans extend it with their own keys.
public class PersonalShowAndExerciseBean {
	private int id, approveNumber, replyNumber, storeNumber;
	private String content, publishAddress;
	/**
	 * Boxed and possibly null; Tools.showTime unboxes it, so a null publishDate there throws
	 * NullPointerException.
	 */
	private Long publishDate;
	private List<Attachment> attachment;

	public int getId() { return id; }
	public int getApproveNumber() { return approveNumber; }
	public int getReplyNumber() { return replyNumber; }
	public int getStoreNumber() { return storeNumber; }
	public String getContent() { return content; }
	public String getPublishAddress() { return publishAddress; }
	public Long getPublishDate() { return publishDate; }
	public List<Attachment> getAttachment() { return attachment; }

	public static class Attachment {
		private String attachmentPath;

		public String getAttachmentPath() { return attachmentPath; }
	}
}
