/*
 * Serializable holder of a J_return flag, a list of J_x_bean records, an int data and one
 * VoiceBean.
 */
package com.obtavan.jyx.bean;

import java.io.Serializable;
import java.util.List;

public class J_Bean implements Serializable {
private static final long serialVersionUID = 1L;
public boolean J_return;
 public List<J_x_bean> J_data;
 public int data;
 public VoiceBean X_data;
}
