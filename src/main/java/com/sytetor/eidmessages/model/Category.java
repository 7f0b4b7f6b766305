/*
 * Holds a category's id, its name and its messages. setMessages keeps the given list itself, so
 * later changes to that list show through getMessages.
 */
package com.sytetor.eidmessages.model;

import java.util.ArrayList;

public class Category {
	private int mId;
	private String mName;
	private ArrayList<Message> mMessages;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public ArrayList<Message> getMessages() {
		return mMessages;
	}

	public void setMessages(ArrayList<Message> messages) {
		mMessages = messages;
	}
}
