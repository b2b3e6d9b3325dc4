/*
 * Serializable, so it can be passed as an Intent extra.
 */
package com.core.app.bean;

import java.io.Serializable;

/**
 * One picture of the full-size viewer; an empty path is an ad page.
 */
public class ImageItem implements Serializable {
	public String path;
}
