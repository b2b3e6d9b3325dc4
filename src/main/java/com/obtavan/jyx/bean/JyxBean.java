/*
 * Serializable holder of a text, an int color and a tag object.
 */
package com.obtavan.jyx.bean;

import java.io.Serializable;

public class JyxBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Txt;
	public int color;
	public Object tag;
}
