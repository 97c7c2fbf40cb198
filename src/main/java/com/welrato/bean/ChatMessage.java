/*
 * Holds one chat message's text, sender id, head icon, name, date string and two flags, all fixed
 * in the constructor and read through getters.
 */
package com.welrato.bean;

/** One chat message as MessageDB stores it. */
public class ChatMessage {
	private String message;
	/**
	 * MessageDB stores this and isNew as integer 1 or 0, in the isCome and isNew columns.
	 */
	private boolean isComMeg;
	private String userId;
	private String headIcon;
	private String name;
	private boolean isNew;
	private String date;

	public ChatMessage(String message, boolean isComMeg, String userId, String headIcon,
			String name, boolean isNew, String date) {
		this.message = message;
		this.isComMeg = isComMeg;
		this.userId = userId;
		this.headIcon = headIcon;
		this.name = name;
		this.isNew = isNew;
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public boolean isComMeg() {
		return isComMeg;
	}

	public String getUserId() {
		return userId;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public String getName() {
		return name;
	}

	public boolean isNew() {
		return isNew;
	}

	public String getDate() {
		return date;
	}
}
