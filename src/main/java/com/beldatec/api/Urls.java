/*
 * Gathers the server addresses the app calls as string constants. Many are templates with %s or %d
 * placeholders that callers fill with String.format, and others are complete addresses used as
 * they stand. Most are built from HTTP + HOST + "/" (URL_API_HOST) plus a "?go=..." query. Two
 * helpers build full addresses for images and PDFs from a relative path.
 */
package com.beldatec.api;

import android.util.Log;

public class Urls {
	/**
	 * Log tag used by getImageUrl.
	 */
	public static final String TAG = "URLS";
	
	/**
	 *welcom page background image，欢迎界面背景图
	 */
	public static final String WELCOM_PAGE_IMG = "http://magapi.tourapp.example:3333/travel/launch";
	/**
	 * 服务协议
	 */
	public static final String SERVICE_WEBVIEW = "http://magapi.tourapp.example:3000/static/terms.html";
	/**
	 * 一日游城市配置
	 */
	public static final String ONE_DAY_TRIP_CITYS = "http://203.0.113.10:3333/static/config/oneday.json";
	/**
	 * 特价尾单预订
	 */
	public static final String LAST_MINUTE = "http://m.tourapp.example/?go=lastminute&commender=tourapp&kyapp=1";
	/**
	 * 常用旅客
	 * 列表
	 */
	public static final String COMMON_PASSENGER_LIST = "http://magapi.tourapp.example:3333/passenger/list";
	/**
	 * 新增常用旅客
	 */
	public static final String ADD_COMMON_PASSENGER = "http://magapi.tourapp.example:3333/passenger/add";
	/**
	 * 修改常用旅客
	 */
	public static final String EDIT_COMMON_PASSENGER="http://magapi.tourapp.example:3333/passenger/update";
	/**
	 * 删除常用旅客
	 */
	public static final String DELETE_PASSENGER = "http://magapi.tourapp.example:3333/passenger/remove";
	/**
	 * 我的消息
	 */
	public static final String My_Message = "http://magapi.tourapp.example:3333/message/messagelist";
	
	
	/**
	 *  http protocol
	 */
	public static final String HTTP = "http://";
	/**
	 *  https protocol
	 */
	public static final String HTTPS = "https://";
	/**
	 *  URL '/'
	 */
	private static final String URL_SPLITTER = "/";
	/**
	 *   URL '_'
	 */
	private static final String URL_UNDERLINE = "_";
	/**
	 *  API Host
	 */
	public static final String HOST = "api.tourapp.example";
	/**
	 *  API host
	 */
	public static final String URL_API_HOST = HTTP + HOST + URL_SPLITTER;
	/**
	 * 门票列表
	 */
	public static final String ADMISSION_LIST=URL_API_HOST + "?go=sightlist";
	/**
	 * 门票详情
	 */
	public static final String ADMISSION_DETAIL = URL_API_HOST + "?go=sightlist";
	/**
	 * 机票预定
	 */
	public static final String AIR_TICKET_SEARCH_URL = HTTP + "air.tourapp.example/index.php?act=test";
	/**
	 * Ends with "uid=", so the caller appends the user id directly rather than formatting.
	 */
	public static final String AIR_TICKET_ORDER_URL = HTTP + "air.tourapp.example/index.php?act=order1&uid=";
	
	/**
	 * 航班信息查询
	 */
	public static final String AIR_INFO = HTTPS + "www.checkmytrip.com/cmt/apf/cmtng/pnr_retrieve?SITE=NCMTNCMT&LANGUAGE=GB&R=%s&N=%s";
	/**
	 *  登录URL
	 */
	public static final String USER_LOGIN = URL_API_HOST + "?" + "go=logging";
	/**
	 *  预订
	 */
	public static final String BOOK_URL = HTTP + "m.tourapp.example/?go=signin&getform=1&timetable=%1s&kyapp=1&commender=tourapp";
	/**
	 *  注册URL
	 */
	public static final String REGIST_USER = HTTP + "www.tourapp.example/index.php?go=register";
	/**
	 *  提交邮箱验证
	 */
	public static final String SUBMIT_EMAIL = HTTP + "www.tourapp.example/?go=register&getpassword=1";
	/**
	 * 忘记密码（密码找回）
	 */
	public static final String FORGET_PWD = HTTP + "www.tourapp.example/index.php?go=register&mod=ajax&psemail=%s";

	/**
	 * String.format inserts the username as given and does no URL encoding, so the caller must
	 * encode special characters.
	 */
	public static final String CONFIRM_USERNAME = HTTP + "www.tourapp.example/index.php?go=register&mod=ajax&username=%s";
	
	public static final String CONFIRM_EMAIL = HTTP + "www.tourapp.example/index.php?go=register&mod=ajax&email=%s";
	
	/**
	 * 发现列表
	 */
	public static final String DISCOVERY_LIST = URL_API_HOST + "?go=gallery&memberid=%s";
	
	/**
	 * 上传图片
	 */
	public static final String ADD_DISCOVERY = URL_API_HOST + "?go=gallery";
	
	/**
	 * DISCOUNT
	 */
	public static final String DISCOUNT_LIST = URL_API_HOST + "?go=discount&page=%d";
	/**
	 * The id is inserted with %s, so either a string or a number is accepted.
	 */
	public static final String DISCOUNT_DETAIL = URL_API_HOST + "?go=discount&id=%s";
	
	/**
	 * 上传汇款指令
	 */
	public static final String UP_LOAD = HTTP + "www.tourapp.example/?" + "go=moneytransfer&email=%s&ordernum=%s&sign=%s";
	
	/**
	 * 旅游线路文本
	 */
	public static final String TOUR_ROUTE_CONTENT_URL = URL_API_HOST + "?go=pro_info&showid=%d&con=content";
	/**
	 * Uses %d, so showid must be an integer type: passing a String throws
	 * IllegalFormatConversionException. TOUR_DETAIL instead takes %s.
	 */
	public static final String TOUR_ROUTE_JOURNEY_URL = URL_API_HOST + "?go=pro_info&showid=%d&con=journey";
	public static final String TOUR_DETAIL = URL_API_HOST + "?go=pro_info&showid=%s&con=info";
	/**
	 * Has no placeholder and is used as it stands.
	 */
	public static final String TOUR_BOOK_URL = URL_API_HOST + "?go=book";
	public static final String TOUR_ROUTE_TEAM_URL = URL_API_HOST + "?go=pro_info&showid=%d&con=start_time";
	/**
	 * The %s receives extra query parameters already joined with "&". For example, formatting with
	 * "page=2" gives URL_API_HOST + "?go=travel_list&page=2".
	 */
	public static final String TOUR_ROUTE_LIST_URL = URL_API_HOST + "?go=travel_list&%s";
	public static final String TOUR_ROUTE_FEEDBACK_URL = HTTP + "m.tourapp.example/?go=feedback_evaluate&pid=%d&kyapp=1";
	/**
	 * Takes the keyword as %s and the page number as %d, in that order.
	 */
	public static final String QUERY_BY_KEYWORD = URL_API_HOST + "?go=travel_list&keyword=%s&page=%d";
    
	/**
	 * 订单详情
	 */
	public static final String ORDER_TICKET_URL = URL_API_HOST + "?go=user&chanel=ticket&page=%d";
	/**
	 * Ticket orders are listed by page (%d), and a single order is fetched by orderid (%s).
	 */
	public static final String ORDER_TICKET_DETAIL_URL = URL_API_HOST + "?go=user&chanel=ticketorder&orderid=%s";
	
    public static final String TOUR_ORDER_URL = URL_API_HOST + "?go=user&chanel=travel&page=%d";
    /**
     * Uses a different "go" route than the other tour-order addresses and takes the order as %s.
     */
    public static final String TOUR_ORDER_TEAM = URL_API_HOST + "?go=orderseek&order=%s";
    public static final String TOUR_ORDER_DISCOVERY = URL_API_HOST + "?go=user&chanel=travel";
    
	/**
	 *  首页配图的URL
	 */
	public static final String HOME_IMAGE_URL = URL_API_HOST + "?" + "go=topimg";
	
	
	/**
	 * 快递单
	 */
	public static final String ORDER_EXPRESS_DETAIL_URL = URL_API_HOST+"?"+"go=user"+"&"+"chanel=dhl"+"&page=%d";
	
	/**
	 * 根据URL的id加载图片
	 */
	public static String getImageUrl(String src) {
		// Logs the full address at info level on every call. The result equals URL_API_HOST + src;
		// for example, src "img/a.jpg" yields that prefix followed by img/a.jpg.
		Log.i(TAG, Urls.HTTP + Urls.HOST + URL_SPLITTER + src);
		return HTTP + HOST + URL_SPLITTER + src;
	}
	
	/**
	 *  根据id 加载Pdf基url
	 */
	public static String getPdfUrl(String src) {
		// Unlike getImageUrl, this uses a fixed www host rather than HOST, and it does not log.
		return HTTP + "www.tourapp.example" + URL_SPLITTER + src;
	}
	
	
	

}
