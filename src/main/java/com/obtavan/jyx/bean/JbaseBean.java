/*
 * Holds a J_return flag and a list of JCbean records in J_data.
 */
package com.obtavan.jyx.bean;

import java.util.List;

public class JbaseBean {
 	public boolean J_return;
 	public List<JCbean> J_data;
 	public static void main(String[] args) {
	}
}
