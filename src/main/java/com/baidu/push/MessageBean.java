/*
 * Title and text of one push message, handed to the notification code.
 */
package com.baidu.push;

/**
 * A pushed message as the notification shows it.
 */
public class MessageBean {
	public String title;
	public String message;
}
