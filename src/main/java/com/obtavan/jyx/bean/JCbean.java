/*
 * Serializable record of text fields plus an int mark; JbaseBean carries a list of these in
 * J_data.
 */
package com.obtavan.jyx.bean;

import java.io.Serializable;

public class JCbean implements Serializable {

	public String image_url;
	public String id;
	public String ip;
	public String Name;
	public String end;
	public String type;
	public String start;
	public String ipstr;
	public String chat;
	public String thumbimage;
	public String content;
	public int mark;
	public String time;
	public String image;
}
