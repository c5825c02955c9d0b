/*
 * Wraps the app's HTTP calls for tours, flights, orders, messages, passengers and accounts. Each
 * public method builds a URL, sends it through http_get or one of the _post overloads, and then
 * either hands the reply text to an entity parser or returns it as it is. Both transport paths
 * create a fresh HttpClient on each attempt through getHttpClient. They retry up to RETRY_TIME
 * times with a one-second pause on HttpException or IOException, and release the connection after
 * every attempt. Every member is static and no state is kept between calls. Failure handling
 * varies by method: some rethrow, while others print the error and return null, "", "false" or
 * false.
 */
package com.beldatec.api;

import android.app.Application;
import android.util.Log;

import com.beldatec.app.AppContext;
import com.beldatec.entity.Addmission;
import com.beldatec.entity.AirList;
import com.beldatec.entity.AirOrderList;
import com.beldatec.entity.AirOrder_2;
import com.beldatec.entity.CommonPassenger;
import com.beldatec.entity.Discount;
import com.beldatec.entity.Discovery;
import com.beldatec.entity.ExpressOrderList;
import com.beldatec.entity.FeedBackList;
import com.beldatec.entity.HomeImageList;
import com.beldatec.entity.MyMessage;
import com.beldatec.entity.OneDayTripCitys;
import com.beldatec.entity.Result;
import com.beldatec.entity.Team;
import com.beldatec.entity.Tour;
import com.beldatec.entity.TourList;
import com.beldatec.entity.TourOrderTeam;
import com.beldatec.entity.User;
import com.beldatec.entity.Web;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONObject;

public class ApiClient {
	/**
	 * Both timeouts are in milliseconds, so 20000 allows 20 seconds to connect and 20 seconds of
	 * socket silence before a read fails.
	 */
	private final static int TIMEOUT_CONNECTION = 20000;
	private final static int TIMEOUT_SOCKET = 20000;
	/**
	 * This is the total number of attempts, not the number of extra retries: the loops give up on
	 * the third failure, so a request runs at most three times with two one-second pauses.
	 */
	private static final int RETRY_TIME = 3;
	public static final String UTF_8 = "UTF-8";

	/**
	 * A new client is built on every call, so cookies from one response never reach a later
	 * request; the GET and POST loops call this once per attempt.
	 */
	private static HttpClient getHttpClient() {
		HttpClient httpClient = new HttpClient();
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// The library's own retry handler sits beneath the manual retry loops, so one loop attempt
		// may include library-level retries.
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_CONNECTION);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpClient.getParams().setContentCharset(UTF_8);
		// 使用系统属性 http.proxyHost/http.proxyPort 给出的代理（设置时）
		String proxyHost = System.getProperty("http.proxyHost");
		// Only a non-empty http.proxyHost turns on the proxy; when http.proxyPort is absent or not
		// a number, Integer.getInteger falls back to port 80.
		if (proxyHost != null && proxyHost.length() > 0) {
			httpClient.getHostConfiguration().setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
		}
		return httpClient;
	}

	/**
	 * Sets a per-request socket timeout equal to the client's and asks for a kept-alive
	 * connection; _post attaches the body afterwards.
	 */
	private static PostMethod getHttpPost(String url, String cookie, String userAgent) {
		PostMethod httpPost = new PostMethod(url);
		// 设置 请求超时时间
		httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpPost.setRequestHeader("Connection", "Keep-Alive");
		return httpPost;
	}

	/**
	 * Sends params and files as one multipart/form-data POST and returns the reply as text. String
	 * parts come first, then file parts; when both maps are null or empty, the body has no parts.
	 * The reply is returned whatever the HTTP status, so an error page comes back just like a
	 * normal answer.
	 */
	public static String _post(Application appContext, String url, Map<String, Object> params, Map<String, File> files)
			throws Exception {
		// Masks any pwd query value before logging, e.g. ?pwd=abc&x=1 is logged as ?pwd=***&x=1;
		// fields in the body are never logged.
		Log.i("debug", "url is " + (url == null ? null : url.replaceAll("pwd=[^&]*", "pwd=***")));
		HttpMethod httpMethod = null;
		// post表单参数处理
		int length = (params == null ? 0 : params.size()) + (files == null ? 0 : files.size());
		Part[] parts = new Part[length];
		int i = 0;
		if (params != null)
			for (String name : params.keySet()) {
				// String.valueOf turns a null value into the text "null" and a number such as 3
				// into "3".
				parts[i++] = new StringPart(name, String.valueOf(params.get(name)), UTF_8);
			}
		if (files != null)
			for (String file : files.keySet()) {
				try {
					// A missing file makes FilePart throw FileNotFoundException before any network
					// call, and that exception is rethrown without retries.
					parts[i++] = new FilePart(file, files.get(file));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw e;
				}
			}

		String responseBody = "";
		int time = 0;
		// The loop runs again only through continue after a failure; a successful read leaves it
		// through break.
		do {
			try {
				HttpClient httpClient = getHttpClient();
				httpMethod = getHttpPost(url, null, null);
				((PostMethod) httpMethod).setRequestEntity(new MultipartRequestEntity(parts, httpMethod.getParams()));
				int statusCode = httpClient.executeMethod(httpMethod);
				if (statusCode == HttpStatus.SC_OK) {
					Cookie[] cookies = httpClient.getState().getCookies();
					String tmpcookies = "";
					for (Cookie ck : cookies) {
						tmpcookies += ck.toString() + ";";
					}
				}
				// readLine drops line terminators, so a multi-line reply is joined into a single
				// line; bytes are decoded with the platform default charset.
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						((PostMethod) httpMethod).getResponseBodyAsStream()));
				StringBuffer stringBuffer = new StringBuffer();
				String str = "";
				while ((str = reader.readLine()) != null) {
					stringBuffer.append(str);
				}
				responseBody = stringBuffer.toString();
				break;
			} catch (HttpException e) {
				// Counts failed attempts: the first and second failures sleep one second and
				// retry, and the third rethrows to the caller.
				time++;
				if (time < RETRY_TIME) {
					try {
						// An interrupt only cuts the pause short; the retry still happens.
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw e;
			} finally {
				// 释放连接
				httpMethod.releaseConnection();
			}
		} while (time < RETRY_TIME);

		return responseBody;
	}

	/**
	 * Follows the same flow as the other _post, except that every file part is labelled image/jpeg
	 * with charset utf-8, whatever the file actually contains.
	 */
	public static String _post(Application appContext, String url, Map<String, Object> params, Map<String, File> files,
			String contentType) throws Exception {
		Log.i("debug", "url is " + (url == null ? null : url.replaceAll("pwd=[^&]*", "pwd=***")));
		HttpMethod httpMethod = null;
		// post表单参数处理
		int length = (params == null ? 0 : params.size()) + (files == null ? 0 : files.size());
		Part[] parts = new Part[length];
		int i = 0;
		if (params != null)
			for (String name : params.keySet()) {
				parts[i++] = new StringPart(name, String.valueOf(params.get(name)), UTF_8);
			}
		if (files != null)
			for (String file : files.keySet()) {
				try {
					parts[i++] = new FilePart(file, files.get(file), "image/jpeg", "utf-8");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw e;
				}
			}

		String responseBody = "";
		int time = 0;
		do {
			try {
				HttpClient httpClient = getHttpClient();
				httpMethod = getHttpPost(url, null, null);
				((PostMethod) httpMethod).setRequestEntity(new MultipartRequestEntity(parts, httpMethod.getParams()));
				int statusCode = httpClient.executeMethod(httpMethod);
				if (statusCode == HttpStatus.SC_OK) {
					Cookie[] cookies = httpClient.getState().getCookies();
					String tmpcookies = "";
					for (Cookie ck : cookies) {
						tmpcookies += ck.toString() + ";";
					}
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						((PostMethod) httpMethod).getResponseBodyAsStream()));
				StringBuffer stringBuffer = new StringBuffer();
				String str = "";
				while ((str = reader.readLine()) != null) {
					stringBuffer.append(str);
				}
				responseBody = stringBuffer.toString();
				break;
			} catch (HttpException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw e;
			} finally {
				// 释放连接
				httpMethod.releaseConnection();
			}
		} while (time < RETRY_TIME);

		return responseBody;
	}

	/**
	 * GETs url with the same three-attempt retry as _post, but reads the body with
	 * getResponseBodyAsString and never checks the status code. Control characters are removed
	 * afterwards, including tabs and newlines, so "a\nb" becomes "ab".
	 */
	private static String http_get(AppContext appContext, String url) throws Exception {

		Log.i("yun", "get url is " + url);
		HttpMethod httpMethod = null;

		String responseBody = "";
		int time = 0;
		do {
			try {
				HttpClient httpClient = getHttpClient();
				httpMethod = getHttpGet(url, appContext);
				httpClient.executeMethod(httpMethod);
				responseBody = httpMethod.getResponseBodyAsString();
				break;
			} catch (HttpException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw e;
			} finally {
				// 释放连接
				httpMethod.releaseConnection();
			}
		} while (time < RETRY_TIME);
		// 去掉控制字符
		responseBody = responseBody.replaceAll("\\p{Cntrl}", "");
		Log.i("yun", "return data is " + new String(responseBody.getBytes()));
		// getBytes and new String both use the platform default charset, so the text is encoded
		// and decoded again with the same one.
		return new String(responseBody.getBytes());
	}

	/**
	 * Sets the Host header to one fixed value for every GET built here, apart from the host named
	 * in url.
	 */
	private static GetMethod getHttpGet(String url, AppContext appContext) {
		GetMethod httpGet = new GetMethod(url);
		// 设置 请求超时时间
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Host", "api.tourshop.example");
		httpGet.setRequestHeader("Connection", "Keep-Alive");

		return httpGet;
	}

	// 获取旅游产品列表
	public static TourList getTourList(AppContext appContext, String params) throws Exception {
		// params is inserted as given after the ampersand, so callers must pass an already-encoded
		// query such as page=2&type=1.
		String tourListUrl = String.format("http://api.tourshop.example/?go=travel_list&%s", params);
		try {

			// Passes false to TourList.parse, while the order-list calls further down pass true.
			return TourList.parse(http_get(appContext, tourListUrl), false);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	// 获取旅游产品详情
	public static Web getTourContent(AppContext appContext, Integer pid) throws Exception {
		// pid fills %d, and the con value picks which section of the product is returned, here the
		// content.
		String tourContentUrl = String.format("http://api.tourshop.example/?go=pro_info&showid=%d&con=content", pid);
		try {
			return Web.parse(http_get(appContext, tourContentUrl));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static FeedBackList getTourFeedback(AppContext appContext, Integer pid) throws Exception {
		String tourFeedbackUrl = String.format("http://m.tourshop.example/?go=feedback_evaluate&pid=%d&kyapp=1", pid);
		try {
			return FeedBackList.parse(http_get(appContext, tourFeedbackUrl));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	// 获取旅游产品行程内容
	public static Web getTourJourney(AppContext appContext, Integer pid) throws Exception {
		String tourJourneyUrl = String.format("http://api.tourshop.example/?go=pro_info&showid=%d&con=journey", pid);
		try {

			return Web.parse(http_get(appContext, tourJourneyUrl));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	// 获取旅游产品班次
	public static List<Team> getTourTeam(AppContext appContext, int pid) throws Exception {
		String tourTeamUrl = String.format("http://api.tourshop.example/?go=pro_info&showid=%d&con=start_time", pid);
		try {
			return Team.parse((http_get(appContext, tourTeamUrl)));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * par is a raw HashMap and goes in unchecked as the form fields of the booking POST.
	 */
	public static Result bookTour(AppContext appContext, HashMap par) throws Exception {
		String bookUrl = String.format("http://api.tourshop.example/?go=book");
		try {
			return Result.parse(_post(appContext, bookUrl, par, null));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static User login(AppContext appContext, String username, String pwd) throws Exception {
		String loginUrl = "http://api.tourshop.example/?go=logging";
		try {
			Map<String, Object> par = new HashMap<String, Object>();
			par.put("username", username);
			par.put("pwd", pwd);
			// The credentials travel in the POST body, not the URL, so they never appear in the
			// logged url.
			return User.prase(_post(appContext, loginUrl, par, null));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	public static TourList getTourOrderList(AppContext appContext, String userid, int page) throws Exception {
		// The page number goes in the query string, while memberid goes in the form body.
		String tourOrderUrl = String.format("http://api.tourshop.example/?go=user&chanel=travel&page=%d", page);
		try {
			HashMap<String, Object> par = new HashMap<String, Object>();
			par.put("memberid", userid);
			return TourList.parse(_post(appContext, tourOrderUrl, par, null), true);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	public static AirOrderList getAirOrderList(AppContext appContext, String userid, int page) throws Exception {
		String airOrderUrl = String.format("http://api.tourshop.example/?go=user&chanel=ticket&page=%d", page);
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("memberid", userid);
			return AirOrderList.parse(_post(appContext, airOrderUrl, map, null));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static AirOrder_2 getAirOrderDetail(AppContext appContext, String userId, String orderId) throws Exception {
		// orderId is placed into the query as given, with no URL encoding.
		String airOrderDetailUrl = String.format("http://api.tourshop.example/?go=user&chanel=ticketorder&orderid=%s", orderId);
		try {
			Map<String, Object> par = new HashMap<String, Object>();
			par.put("memberid", userId);
			return AirOrder_2.parseDetail(_post(appContext, airOrderDetailUrl, par, null));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static ExpressOrderList getExpressOrderList(AppContext appContext, String userid, int page) throws Exception {
		String expressOrderUrl = String.format("http://api.tourshop.example/?go=user&chanel=dhl&page=%d",page);
		try {
			HashMap<String, Object> par = new HashMap<String, Object>();
			par.put("memberid", userid);
			return ExpressOrderList.parse(_post(appContext, expressOrderUrl, par, null));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static AirList getAirList(AppContext appContext, HashMap par) throws Exception {
		String airListUrl = String.format("http://air.tourshop.example/index.php?act=test");
		try {
			return AirList.parse(_post(appContext, airListUrl, par, null));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	// 航班预定
	public static String orderAirTicket(AppContext appContext, String jsonData) throws Exception {
		// Sends the whole booking as one JSON string in the json_data_for_mobile field and returns
		// the reply unparsed.
		String airOrderUrl = String.format("http://air.tourshop.example/index.php?act=order1&uid=");
		try {
			HashMap<String, Object> par = new HashMap<String, Object>();
			par.put("json_data_for_mobile", jsonData);
			return _post(appContext, airOrderUrl, par, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	// 获取首页轮播图片
	public static HomeImageList getHomeImageList(AppContext appContext) throws Exception {
		String homeImageUrl = "http://api.tourshop.example/?go=topimg";
		try {
			return HomeImageList.parse(http_get(appContext, homeImageUrl));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
// 获取我的消息列表
	public static List<MyMessage> getMyMessage(AppContext appContext, Long lastTime) throws Exception {
		String msgUrl = "http://magapi.tourshop.example:3333/message/messagelist";
		List<MyMessage> msg = null;
		Map<String, Object> par = new HashMap<String, Object>();
		// String concatenation turns a null lastTime into the text "null".
		par.put("lasttime", lastTime + "");
		// Network and parse failures are printed and give null instead of being thrown.
		try {
			msg = MyMessage.paseMyMessages(_post(appContext, msgUrl, par, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
// 获取旅游产品信息
	public static Tour getTourDetail(AppContext appContext, String... params) throws Exception {
		// parseInt runs outside the try, so a non-numeric or missing params[0] throws to the
		// caller, while request and parse failures return null; for example "0012" is sent as
		// showid=12.
		String tourUrl = String.format("http://api.tourshop.example/?go=pro_info&showid=%s&con=info",
				Integer.parseInt(params[0]));
		Tour tour = null;
		try {
			tour = Tour.parse(http_get(appContext, tourUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tour;
	}
	// 添加常用旅客
	public static CommonPassenger addCommonPassenger(AppContext appContext, Map<String, Object> params) {
		String addUrl = "http://magapi.tourshop.example:3333/passenger/add";
		CommonPassenger cp = null;
		try {
			// The reply is only logged; failures are printed and not passed on to the caller.
			String response = _post(appContext, addUrl, params, null);
			Log.i("", response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cp;
	}
//常用旅客列表
	public static List<CommonPassenger> getCommonPassengerList(AppContext appContext, Map<String, Object> params) {
		String listUrl = "http://magapi.tourshop.example:3333/passenger/list";
		List<CommonPassenger> list = null;
		try {
			list = CommonPassenger.parse(_post(appContext, listUrl, params, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
//删除常用旅客
	public static String deleteCommonPassenger(AppContext appContext, Map<String, Object> params) {
		String url = "http://magapi.tourshop.example:3333/passenger/remove";
		String code = "";
		try {
			// Returns the JSON code field, or "" when the request fails, when the body is not
			// JSON, or when it has no code field.
			code = new JSONObject(_post(appContext, url, params, null)).getString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
//修改常用旅客
	public static CommonPassenger editCommonPassenger(AppContext appContext, Map<String, Object> params) {
		String editUrl = "http://magapi.tourshop.example:3333/passenger/update";
		CommonPassenger cp = null;
		try {
			String response = _post(appContext, editUrl, params, null);
			Log.i("", response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cp;
	}
//验证用户名，邮箱
	public static boolean confirmUser(AppContext appContext, String type, String par) {
		String confirmUrl = "";
		boolean result = false;
		// A null or empty type returns false without sending any request.
		if (type == null || type.equals("")) {
			return false;
		} else {
			if (type.equals("EMAIL")) {
				confirmUrl = String.format("http://www.tourshop.example/index.php?go=register&mod=ajax&email=%s", par);
			} else if (type.equals("USERNAME")){// confirm username
				confirmUrl = String.format("http://www.tourshop.example/index.php?go=register&mod=ajax&username=%s", par);
			}
			String body = "false";
			try {
				body = http_get(appContext, confirmUrl);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// parseBoolean gives true only for "true" in any letter case; a body such as "1" or an
			// error page gives false, and a failed request leaves the default "false".
			result = Boolean.parseBoolean(body);
		}

		return result;
	}
//注册
	public static String registeUser(AppContext appContext, Map<String, Object> param) {
		String registUrl = "http://www.tourshop.example/index.php?go=register";
		String body = "false";
		try {
			// Returns the raw reply, or "false" when the request throws, so a failed request and a
			// server reply of false look the same to callers.
			body = _post(appContext, registUrl, param, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
//忘记密码
	public static Boolean forgetEmail(AppContext appContext, String email) {
		// email goes into the query unencoded, and the result follows the same parseBoolean rule
		// as confirmUser.
		String foregetUrl = String.format("http://www.tourshop.example/index.php?go=register&mod=ajax&psemail=%s", email);
		String body = "false";
		try {
			body = http_get(appContext, foregetUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Boolean.parseBoolean(body);
	}
//发送我的邮箱
	public static Boolean submitEmail(AppContext appContext, Map<String, Object> params) {
		String submitUrl = "http://www.tourshop.example/?go=register&getpassword=1";
		try {
			// Success only means the POST completed; the reply body is never read.
			_post(appContext, submitUrl, params, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// 根据订单号获取组团的详细信息
	public static TourOrderTeam getTourOrderTeam(AppContext appContext, String order) {
		String totUrl = String.format("http://api.tourshop.example/?go=orderseek&order=%s", order);
		TourOrderTeam tot = null;
		try {
			// Returns null on any request or parse failure.
			tot = TourOrderTeam.parseToutOrderTeam(http_get(appContext, totUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tot;
	}
//图片上传
	public static String upLoadImg(AppContext appContext, Map<String, Object> params, Map<String, File> files,
			String email, String orderNum, String sign) {
		// email, orderNum and sign go into the query string, while params and files form the
		// multipart body; the method returns "" on failure.
		String upLoadUrl = String.format(
				"http://www.tourshop.example/?go=moneytransfer&email=%s&ordernum=%s&sign=%s", email, orderNum, sign);
		String body = "";
		try {
			body = _post(appContext, upLoadUrl, params, files);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;

	}
	// 按关键字查询旅游产品
	public static TourList getQueryByKeyWord(AppContext appContext, String keyWord, int findPage) throws Exception {
		// keyWord is formatted in as given, so the caller must encode characters such as spaces or
		// &.
		String queryKeyWordUrl = String.format("http://api.tourshop.example/?go=travel_list&keyword=%s&page=%d",
				keyWord, findPage );
		try {

			return TourList.parse(http_get(appContext, queryKeyWordUrl), false);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
//优惠列表
	public static List<Discount> getDiscountList(AppContext appContext,int page) throws Exception{
		// Unlike most methods here, failures reach the caller unchanged.
		String discountUrl = String.format("http://api.tourshop.example/?go=discount&page=%d", page);
		return Discount.parseDiscountList(http_get(appContext,discountUrl));
	}
//优惠详情
	public static Discount getDiscountDetail(AppContext appContext,String id) throws Exception{
		String dcDetailUrl = String.format("http://api.tourshop.example/?go=discount&id=%s", id);
		return Discount.parseDiscountDetail(http_get(appContext,dcDetailUrl));
	}
//动态列表
	public static List<Discovery> getDiscovery(AppContext appContext,Map<String,Object> param,String memberid) throws Exception{
		// memberid goes in the query, and param supplies the form fields.
		String discoveryUrl = String.format("http://api.tourshop.example/?go=gallery&memberid=%s", memberid);
		return Discovery.parseDiscoveryList(_post(appContext,discoveryUrl,param,null));
	}

	//上传动态图片，返回 "true" 或 "false"
	public static String upLoadDiscovery(AppContext appContext,Map<String,Object> params,Map<String,File> files){
		String upLoadUrl = "http://api.tourshop.example/?go=gallery";
		String isUpload = "false";
		try{
			// Uses the overload that labels every file part as image/jpeg.
			String body = _post(appContext, upLoadUrl, params, files,"image/jpeg");
			// Only a JSON reply whose code is exactly "100" counts as uploaded; any other code, a
			// non-JSON body or a missing code field all leave "false".
			if(new JSONObject(body).getString("code").equals("100")){
				isUpload = "true";
			}else{
				isUpload = "false";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isUpload;
	}
	//提交动态时获取订单列表
	public static TourList getTourOrderListForDiscovery(AppContext appContext,String userid) throws Exception{
		// Sends the same request as getTourOrderList, but with no page parameter in the URL.
		String tourOrderUrl = "http://api.tourshop.example/?go=user&chanel=travel";
		try{
			Map<String,Object> par = new HashMap<String,Object>();
			par.put("memberid", userid);
			return TourList.parse(_post(appContext, tourOrderUrl, par, null), true);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	public static List<OneDayTripCitys> getOneDayTripCitys(AppContext appContext)throws Exception{
		// Fetches a static JSON file through the same GET path, so control characters are stripped
		// before parsing.
		String citysUrl = "http://203.0.113.10:3333/static/config/oneday.json";
		return OneDayTripCitys.parseListOfCitys(http_get(appContext, citysUrl));
	}
	public static List<Addmission> getAddmissionList(AppContext appContext,int page) throws Exception{
		String addmissionUrl = "http://api.tourshop.example/?go=sightlist";
		Map<String,Object> par = new HashMap<String,Object>();
		// The int page is autoboxed and sent as its decimal text, e.g. 3 becomes "3".
		par.put("page", page);
		return Addmission.parseAddmissionList(_post(appContext,addmissionUrl,par,null));
	}
	public static Addmission getAddmissionDetail(AppContext appContext,String id) throws Exception{
		// Uses the same URL as the list call, but sends id instead of page, and the reply is
		// parsed as a single item.
		String addmissionUrl = "http://api.tourshop.example/?go=sightlist";
		Map<String,Object> par = new HashMap<String,Object>();
		par.put("id", id);
		return Addmission.parseAddmissionDetail(_post(appContext,addmissionUrl,par,null));
	}
}
