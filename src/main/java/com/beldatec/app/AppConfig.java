/*
 * Holds app-wide constants (remittance labels, contact numbers, intent flags, main-tab keys, local
 * file paths) and a single shared instance. That instance stores key/value settings in a
 * java.util.Properties file named "config" inside the app's private "config" directory. Every read
 * reloads the file from disk, and every write rewrites it whole: set and remove load the current
 * properties, change them, then store them all. getAppConfig must be called first, because the
 * instance methods rely on the Context it stores.
 */
package com.beldatec.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig {

	private static final String APP_CONFIG = "config";

	private Context mContext;
	/**
	 * Created lazily by getAppConfig and kept for the life of the process.
	 */
	private static AppConfig appConfig;

	// 旅游汇款凭证标志
	public static final String UPLOAD_TYPE_TOUR = "旅游汇款凭证";
	// 机票汇款凭证标志
	public static final String UPLOAD_TYPE_AIR = "机票汇款凭证";

	public static final String MONERY_UNIT = "€";
	/**************************************************************** 工程路径 ********************************************************************/
	public static final String SDCARD_ROOT = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").toString();
	public static final String FILE_ROOT = new StringBuilder(SDCARD_ROOT).append("tourapp/").toString();

	/**************************************************************** 电话 ********************************************************************/
	/**
	 * Tour contact for Germany
	 */
	public static final String PHONE_TOUR_FROMGERMANY = "+49-30-5550800";
	/**
	 * Tour contact for France
	 */
	public static final String PHONE_TOUR_FROMFRANCE = "+33-1-55500700";
	/**
	 * Tour contact for China
	 */
	public static final String PHONE_TOUR_FROMCHINA = "400-555-0600";

	/** Tour contact **/
	public static final String PHONE_TOUR = "+49-30-5550500";

	/** airticket contact for Germany **/
	public static final String PHONE_AIR_FROMGERMANY = "+49-30-5550100";
	/** airticket contact for France **/
	public static final String PHONE_AIR_FROMFRANCE = "+33-1-55500300";
	/** airticket contact for China **/
	public static final String PHONE_AIR_FROMCHINA = "+86-10-55500200";

	/** airticket contact **/
	public static final String PHONE_AIRTICKET = "+49-30-5550100";
	/** visa contact **/
	public static final String PHONE_VISA = "+69-75-5550900";
	/** dhl contact **/
	public static final String PHONE_DHL = "+49-30-5550400";

	/** for msg intentFlag **/
	public static final int FLAG_INTENT_MSG = 1;
	/** for ticket intentFlag **/
	public static final int FLAG_INTENT_AIR_TICKET = 2;
	/** for localtour intentFlag **/
	public static final int FLAG_INTENT_HOME_TOUR = 3;
	/** for tour intentFlag **/
	public static final int FLAG_INTENT_TOUR = 0;

	public static AppConfig getAppConfig(Context context) {
		if (null == appConfig) {
			appConfig = new AppConfig();
			// Only the Context from the first call is kept; contexts passed on later calls are
			// ignored.
			appConfig.mContext = context;
		}
		return appConfig;
	}

	/**
	 * Not final, so it can be reassigned at run time.
	 */
	public static String SHARED_PREFERENCE_SETTINGS = "SETTINGS";

	// 主页面标识
	public static final String MAIN_HOME = "HOME";
	public static final String MAIN_ORDER = "ORDER";
	public static final String MAIN_DISCOVERY = "DISCOVERY";
	public static final String MAIN_CONTACT = "CONTACT";
	public static final String MAIN_ABOUT = "ABOUT";

	// 新消息标志
	public static final String NEW_MESSAGE = "NEW_MESSAGE";

	/** 获取html存储的本地路径 **/
	public static String getTourContentUrl(Integer pid) {
		// For example, pid 12 gives FILE_ROOT + "Tour_content12.html". A null pid is appended as
		// the text "null". The feedback and journey helpers below follow the same pattern with
		// their own prefixes.
		return new StringBuilder(FILE_ROOT).append("Tour_content").append(pid).append(".html").toString();
	}

	public static String getTourFeedbackUrl(Integer pid) {
		return new StringBuilder(FILE_ROOT).append("Tour_feedback").append(pid).append(".html").toString();
	}

	public static String getTourJourneyUrl(Integer pid) {
		return new StringBuilder(FILE_ROOT).append("Tour_Journey").append(pid).append(".html").toString();
	}

	/** set Property **/
	public void set(Properties ps) {

		// Merges rather than replaces: keys in ps overwrite existing ones, and keys not in ps are
		// kept.
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	/**
	 * 设置属性
	 */
	private void setProps(Properties p) {
		FileOutputStream stream = null;
		try {
			// getDir creates the private directory if it is missing, so a first write succeeds on
			// a fresh install.
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			stream = new FileOutputStream(conf);
			// Passing null comments writes only the timestamp line that Properties.store always
			// adds before the entries.
			p.store(stream, null);
			stream.flush();
		} catch (Exception e) {
			// Failures are printed and swallowed, so callers are never told that a write was lost.
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取属性
	 */
	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();

		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			// On first run the file does not exist, so the FileNotFoundException is caught
			// silently and an empty Properties is returned.
			fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);
			props.load(fis);

		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		// Never null: the result is either the loaded properties or an empty set.
		return props;
	}

	/**
	 * get property
	 */
	public String get(String key) {
		Properties props = get();
		// Returns null when the key is absent; props itself is never null here.
		return (props != null) ? props.getProperty(key) : null;
	}

	/**
	 * remove the property
	 */
	public void remove(String... key) {
		Properties props = get();
		// Keys that are not present are ignored. With no arguments, the file is rewritten
		// unchanged.
		for (String k : key) {
			props.remove(k);
		}
		setProps(props);
	}

}
