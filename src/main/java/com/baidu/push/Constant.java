/*
 * Holds the app's shared constants: server base addresses, JSON field keys, SQL table names, ad
 * unit identifiers and a few mutable globals. Every member is static, so callers read the values
 * through the class without creating an instance.
 */
package com.baidu.push;

import android.os.Environment;

public class Constant {
	/**
	 * Evaluated once, when the class is first initialized, from the external storage root. It is
	 * not final, so any code may reassign it afterwards.
	 */
	public  static String SDCARDPATH = Environment.getExternalStorageDirectory().getPath();
	/**
	 * IP is a compile-time constant, so this forward reference is legal even though IP is declared
	 * below. It resolves to IP followed by the relative path.
	 */
	public static final String GUID_URL = Constant.IP + "Zuowen/Service/voide_guid.php";
	public static final String IMAGEIP = "http://media-host-image.example/";
	public static final String IP ="http://app-host.example/";
	public static final String INDEXPAGE = "http://media-host.example/Mothed/Interface/selecthead.php?index=";
	public static final String ADVIEWCONTORL = "http://1.media-host.example/Mothed/Interface/wanneng_app_control_adview.php?store=";
	public static final String VALUE = "data";
	/**
	 * Status codes: 1 for success and 0 for error.
	 */
	public static final int SUCEEDE = 1;
	public static final int Error = 0; 
	//=====下面的字段主要是为了方便取JSON数据====
	public static final String OA_title = "title";
	public static final String OA_id = "id";
    public static final String OA_type = "type";
    public static final String OA_mark = "mark";
    public static final String OA_activity = "activity";
    public static final String OA_url = "url";
    public static final String OA_time = "time";
    public static final String OA_imagepath = "imagepath";
    public static final String OA_artist = "artist";
    public static final String OA_album = "album";
    public static final String OA_Message = "message";
    
    //+++++++++++++++++++++++++sql table ++++++++++++++++++++++++++++++++++++++
    public static final String SQLTABLE_GUIDNAME = "guids";
    public static final String SQLTABLE_NAME = "Messages";
    public static final String SQLTABLEVIDEOES_NAME = "xvideoes";
    
    //==================广点通广告==============================
    public static final String QQ_GDTADVIEW_APPID = "YOUR_GDT_APP_ID";
 public static final String QQ_GDTADVIEW_BANNERID = "YOUR_GDT_BANNER_ID";
 public static final String QQ_GDTADVIEW_CHAPINGID = "YOUR_GDT_INTERSTITIAL_ID";
 public static final String QQ_GDTADVIEW_KAIPINGID = "YOUR_GDT_SPLASH_ID";
// =========================百度SSP广告=================
 public static final String BADUISSP_BANNERID = "YOUR_BAIDU_SSP_BANNER_ID";
 public static final String BADUISSP_CHAPINGID = "YOUR_BAIDU_SSP_INTERSTITIAL_ID";
 public static final String BADUISSP_KAISRCEENID = "YOUR_BAIDU_SSP_SPLASH_ID";
 public static final String BADUISSP_DISKEY = "baidussp_load";
 
 public static final String LOADMARK = "LOADMARK";
 /**
  * A mutable global switch that defaults to true; every reader sees whatever value was last
  * written.
  */
 public static boolean ISADVIEW = true;
 
 /**
  * Not initialized, so it stays null until some code assigns it.
  */
 public static String SDCARDPATHEXS ;
}
