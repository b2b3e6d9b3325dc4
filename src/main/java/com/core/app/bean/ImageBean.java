/*
 * Serializable, so instances can be put into an Intent or Bundle as extras.
 */
package com.core.app.bean;

import java.io.Serializable;

/**
 * A picture of a face category: its thumbnail (image) and full-size picture (bigimage), or an ad
 * cell (isAdview). imgType / imgTypeUrl name a category and the address of its list.
 */
public class ImageBean implements Serializable {
	public String imgType;
	public String imgTypeUrl;
	public String image;
	public String bigimage;
	/**
	 * For an ad cell the grid reads no image address.
	 */
	public boolean isAdview;
}
