/*
 * Holds the title, content, show type and link of one push message; it has getters only and no
 * setters.
 */
package com.obvalin.cqbys.model;

/**
 * 推送消息
 */
public class NotifyInfo {
	private String title;
	private String content;
	private String showtype;
	private String url;

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getShowtype() {
		return showtype;
	}
	public String getUrl() {
		return url;
	}
}
