/*
 * Plain public fields of one banner page, as parsed from JSON.
 */
package com.jyx.bean;

/**
 * One page of the home banner, as the server's JSON gives it: type 1 opens text as a web address,
 * type 2 offers text as a download; name is the caption and img the picture's address.
 */
public class NatigationpageBean {
	public int type;
	public String text;
	public String name;
	public String img;
}
