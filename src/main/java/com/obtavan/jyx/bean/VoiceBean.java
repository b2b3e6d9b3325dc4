/*
 * Serializable record of thirteen string fields; J_Bean holds one of these as X_data.
 */
package com.obtavan.jyx.bean;

import java.io.Serializable;

public class VoiceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String code;
	public String image;
	public String content;
	public String time;
	public String mark;
	public String type;
	public String child_id;
	public String p2p;
	public String title;
	public String _avd;
	public String istest;
	public String baidu;
}
