package com.welrato.utils;

/** One expert of the online list: name, its first pinyin letter (or "#"), member id and head. */
public class SortModel {
	public String id;
	public String head;
	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
