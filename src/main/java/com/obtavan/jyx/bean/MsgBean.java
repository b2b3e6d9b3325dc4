/*
 * Message holder with an int type and usertype, styled Spanned text and an image path.
 */
package com.obtavan.jyx.bean;

import android.text.Spanned;

public class MsgBean {
	public int type;
	public Spanned spanned;
	public String imagepath;
	public int usertype;
}
