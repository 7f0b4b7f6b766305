/*
 * One message's text and a collection id, both filled in through setters.
 */
package com.sytetor.eidmessages.model;

public class Message {
	private int mCollectionId;
	private String mContent;

	public void setCollectionId(int collectionId) {
		mCollectionId = collectionId;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}
}
