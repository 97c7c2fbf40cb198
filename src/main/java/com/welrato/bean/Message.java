package com.welrato.bean;

/** A chat message sent as JSON through SendMsgAsyncTask. */
public class Message {
	private long time_samp;
	private String message;
	private String hello;

	public Message(long time_samp, String message) {
		this.time_samp = time_samp;
		this.message = message;
	}

	public void setHello(String hello) {
		this.hello = hello;
	}
}
