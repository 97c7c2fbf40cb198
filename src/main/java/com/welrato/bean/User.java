/*
 * Carries a user's ids, nickname, head icon and group, fixed at construction; UserDB keys the row
 * on userId and writes group into the grp column.
 */
package com.welrato.bean;

/** A chat user as UserDB stores it. */
public class User {
	private String userId;
	private String channelId;
	private String nick;
	private String headIcon;
	private int group;

	public User(String userId, String channelId, String nick, String headIcon, int group) {
		this.userId = userId;
		this.channelId = channelId;
		this.nick = nick;
		this.headIcon = headIcon;
		this.group = group;
	}

	public String getUserId() {
		return userId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getNick() {
		return nick;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public int getGroup() {
		return group;
	}
}
