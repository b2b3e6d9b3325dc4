/*
 * Serializable record of 22 public string fields, mark and prise among them; J_Bean carries a list
 * of these in J_data.
 */
package com.obtavan.jyx.bean;

import java.io.Serializable;

public class J_x_bean implements Serializable {
/**
 * A fixed serialVersionUID keeps stored instances readable after compatible field changes.
 */
private static final long serialVersionUID = 1L;
public String id ;
 public String code  ;
 public String image ;
 public String jdata ;
 public String time ;
 public String cid ;
 public String _avd ;
 public String Jclass_title ;
 public String title ;
 public String comment ;
 public String istest ; 
 public String type ;
 public String child_id ;
 public String content;
 public String ip;
 public String ipstr;
 public String options;
 public String baidu;
 public String answer;
 public String difficult_tag;
 public String mark;
 public String prise;
}
