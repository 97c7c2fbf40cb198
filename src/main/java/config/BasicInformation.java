/*
 * Process-wide static state that screens share: flags such as pic and pay, the pending back-photo
 * path and the second upload address read by UploadFileTask, and fixed image file names.
 */
package config;

/**
 * 缓存信息 
 *
 */

public class BasicInformation {
	
	/**
	 * 表示接收从信息界面返回的信息
	 */
	public static boolean get_infosrmation = true;
	
	public static int code ;
	
	/**
	 * 证件照片
	 */
	public static boolean pic = false ;
	
	public static String picPath_back = null;
	public static final String head = "head.jpg";
	public static final String pic_front = "pic_front.jpg";
	public static final String pic_back = "pic_back.jpg";
	public static final String card = "card.jpg";
	
	public static String second ;
	
	/**
	 * 是否发起预约标识
	 */
	public static boolean pay = false ;

}
