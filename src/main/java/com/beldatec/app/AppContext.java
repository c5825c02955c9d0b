/*
 * Boots the app's shared services at process start and serves as the app-wide gateway for server
 * data. Most fetch methods follow one pattern. When online they call ApiClient and serialize a
 * non-null result to a private file named by a key built from their arguments. If the call throws,
 * they read that file and rethrow only when nothing is cached. When offline they read the file and
 * often fall back to an empty object. Login state lives both in the login/userInfo fields and in
 * properties persisted through AppConfig. The per-user cache keys read getUserInfo(), so a user
 * must already be set, either by login or by the restore in onCreate.
 */
package com.beldatec.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.iflytek.cloud.speech.SpeechUser;
import com.beldatec.R;
import com.beldatec.api.ApiClient;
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
import com.beldatec.util.MD5;
import com.beldatec.util.StringUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class AppContext extends Application {

    /**
     * Mirrors the persisted "isLogin" property. It is set in onCreate, login and saveLoginInfo,
     * and cleared by Logout.
     */
    private boolean login = false;
    /**
     * The current user, either restored from stored properties at startup or set by a successful
     * login. The per-user cache-key methods dereference it, so it must be non-null before they
     * run.
     */
    private User userInfo;

    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }

    private ImageLoader mImageLoader;
    /**
     * Assigned near the end of onCreate, so getInstance returns null until startup has passed that
     * point.
     */
    private static AppContext instance;


    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppException.getInstance();
        // The disc cache goes in the app cache directory with MD5-hashed file names. The cap is 50
        // * 1024 * 1024 = 52,428,800 bytes and 100 files. LIFO processing loads the most recently
        // requested images first. Thread priority NORM_PRIORITY - 2 gives 5 - 2 = 3, below normal.
        File cacheDir = StorageUtils.getCacheDirectory(this);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(
                        100).build();
        // ImageLoader must be initialized before any screen asks it to display an image, so this
        // runs at application start.
        ImageLoader.getInstance().init(config);
        // Only the exact string "1" restores the session. A missing, empty or other value leaves
        // the app logged out. The isEmpty check runs before equals so a null property never
        // reaches equals.
        String isLogin = getProperty("isLogin");
        if (!StringUtils.isEmpty(isLogin) && isLogin.equals("1")) {
            // Rebuilds the User from the user.* properties that saveLoginInfo wrote.
            setUserInfo(getLoginInfo());
            setLogin(true);
        } else {
            setLogin(false);
        }
        instance = this;
        // 设置你申请的应用appid
        SpeechUser.getUser().login(this, null, null, "appid=YOUR_APP_ID", null );
        // ShareSDK is initialized once per process here, before any activity runs.
        ShareSDK.initSDK(this);

        JPushInterface.setDebugMode(true);
        // JPush is initialized before setAlias, which needs the initialized interface. The
        // callback only logs the alias the server reports.
        JPushInterface.init(this);
        JPushInterface.setAlias(this, "jpushtest", new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                Log.e("debug", "jpush回调"+alias);
                Log.e("debug", "jpush回调"+alias);
            }
        });


    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /**
     * Only the flag and the "isLogin" key are cleared. The user.* properties stay in storage but
     * are ignored at the next start, because onCreate requires isLogin to be "1".
     */
    public void Logout() {
        this.login = false;
        this.removeProperty("isLogin");
    }

    /**
     * Uses an anonymous Properties subclass with an instance initializer so all five keys go to
     * AppConfig in one set call. Properties is a Hashtable and rejects null values with a
     * NullPointerException. If any user field is null, the catch prints the error and nothing is
     * stored, yet login has already been set true.
     */
    public void saveLoginInfo(final User user) {
        try {
            this.login = true;
            Properties ps = new Properties() {
                {
                    setProperty("user.name", user.getUsername());
                    setProperty("user.id", user.getUserid());
                    setProperty("user.email", user.getEmail());
                    setProperty("user.image", user.getImage());
                    setProperty("isLogin", "1");
                }
            };
            this.setProperties(ps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These property helpers delegate to AppConfig.getAppConfig(this). All persisted login data
     * goes through them.
     */
    public void setProperties(Properties ps) {
        AppConfig.getAppConfig(this).set(ps);
    }

    public Properties getProperties() {
        return AppConfig.getAppConfig(this).get();
    }

    public String getProperty(String key) {
        return AppConfig.getAppConfig(this).get(key);
    }

    public void removeProperty(String... key) {
        AppConfig.getAppConfig(this).remove(key);
    }

    /**
     * Always returns a new User, even when nothing is stored; each field then holds whatever
     * AppConfig returns for a missing key.
     */
    public User getLoginInfo() {
        User lu = new User();
        try {
            lu.setUsername(this.getProperty("user.name"));
            lu.setUserid(this.getProperty("user.id"));
            lu.setEmail(this.getProperty("user.email"));
            lu.setImage(this.getProperty("user.image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lu;
    }

    /**
     * 保存对象
     *
     * @param ser
     * @param file
     */
    public boolean saveObject(Serializable ser, String file) {
        // Writes to an app-private file through openFileOutput with MODE_PRIVATE, replacing any
        // earlier content under the same name. It returns true only after writeObject and flush
        // both succeed.
        boolean result = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = openFileOutput(file, MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close sits in its own try so a failure closing one stream still lets the other
            // close. A stream that was never opened throws here, and that is swallowed.
            try {
                oos.close();
            } catch (Exception e) {

            }
            try {
                fos.close();
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 读取对象
     *
     * @param file
     * @return
     */
    public Serializable readObject(String file) {
        // Checks for the file first, so a missing cache returns null without raising
        // FileNotFoundException.
        if (!isExistDataCache(file))
            return null;
        Serializable ser = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = openFileInput(file);
            ois = new ObjectInputStream(fis);
            ser = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                File data = getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return ser;
    }

    /**
     * 判断缓存数据是否存在
     *
     * @param cachefile
     * @return
     */
    private boolean isExistDataCache(String cachefile) {
        boolean exist = false;
        // getFileStreamPath resolves in the same private files directory that openFileOutput
        // writes to, so this matches saveObject's files.
        File data = getFileStreamPath(cachefile);
        if (data.exists())
            exist = true;
        return exist;
    }

    /**
     * 判断当前网络是否可用
     *
     * @return
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Counts a connecting network as available. A call can start before the link is up, fail,
        // and then drop into the cache fallback.
        return ni != null && ni.isConnectedOrConnecting();
    }

    private boolean isReadDataCache(String cachefile) {
        // Fully deserializes the file to test it, so a file that exists but cannot be read counts
        // as absent.
        return readObject(cachefile) != null;
    }


    public TourList getTourList(String params, int page) throws Exception {
        // The key combines page and an MD5 of the query string, so each page of each query caches
        // separately. For example, page 2 gives "tourlist_2_" followed by the hash of params.
        String key = "tourlist_" + page + "_" + MD5.encode(params);
        TourList tourList = null;
        if (isNetworkConnected()) {
            try {
                // A null response is returned as is and skips the cache. Only an exception
                // triggers the fallback.
                tourList = ApiClient.getTourList(this, params);
                if (tourList != null) {
                    saveObject(tourList, key);
                }
            } catch (Exception e) {
                tourList = (TourList) readObject(key);
                // Rethrows the original exception when no cached copy exists, so callers see the
                // network error rather than a null.
                if (tourList == null)
                    throw e;
            }
        } else {
            // Offline, this never returns null: a missing cache yields an empty TourList.
            tourList = (TourList) readObject(key);
            if (tourList == null)
                tourList = new TourList();
        }
        return tourList;
    }


    public boolean toHtml(String content, String file) {
        FileOutputStream fos = null;
        try {
            // Empty content returns false before any file is created or touched.
            if (StringUtils.isEmpty(content))
                return false;
            // mkdir makes only the last directory level, so the parent of FILE_ROOT must already
            // exist.
            File rootFile = new File(AppConfig.FILE_ROOT);
            if (!rootFile.exists())
                rootFile.mkdir();
            // The write target is the full path in file, which is expected to lie under FILE_ROOT.
            fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            osw.write(content);
            osw.flush();
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
            // 写入不完整的文件不留作缓存（页面以文件存在为已缓存）
            try {
                // fos may be null if the constructor itself failed. That close error is swallowed
                // and the partial file is still deleted.
                fos.close();
            } catch (Exception e1) {
            }
            new File(file).delete();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when online, the server result is OK and the HTML file was written to
     * getTourContentUrl(pid). Offline it returns false without reading any cache, so an earlier
     * file on disk is left as it was.
     */
    public boolean getContentByPid(Integer pid) {
        boolean result = false;
        if (isNetworkConnected()) {
            try {
                Web content = ApiClient.getTourContent(this, pid);
                if (content != null && content.getResult().OK()) {
                    result = toHtml(content.getWeb(), AppConfig.getTourContentUrl(pid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public FeedBackList getFeedbackByPid(Integer pid) throws Exception {
        // For pid 42 the key is "tour_list_feedback_42".
        String key = "tour_list_feedback_" + pid;
        FeedBackList result;
        if (isNetworkConnected()) {
            try {
                result = ApiClient.getTourFeedback(this, pid);
                if (result != null)
                    saveObject(result, key);
            } catch (Exception e) {
                e.printStackTrace();
                result = (FeedBackList) readObject(key);
                if (result == null)
                    throw e;
            }
        } else {
            result = (FeedBackList) readObject(key);
            if (result == null)
                result = new FeedBackList();
        }
        return result;
    }

    /**
     * Same flow as getContentByPid, writing the journey page to getTourJourneyUrl(pid) instead.
     */
    public boolean getJourneyByPid(Integer pid) {
        boolean result = false;
        if (isNetworkConnected()) {
            try {
                Web joureny = ApiClient.getTourJourney(this, pid);
                if (joureny != null && joureny.getResult().OK()) {
                    result = toHtml(joureny.getWeb(), AppConfig.getTourJourneyUrl(pid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Not cached. Returns null when offline or when the call throws, so callers cannot tell those
     * cases apart from an empty server answer by null alone.
     */
    public List<Team> getTourTeam(int pid) {
        List<Team> team = null;
        if (isNetworkConnected()) {
            try {
                team = ApiClient.getTourTeam(this, pid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return team;
    }

    /**
     * Not cached and not retried. Null means either offline or an exception.
     */
    public Result bookTour(HashMap par) {
        Result result = null;
        if (isNetworkConnected()) {
            try {
                result = ApiClient.bookTour(this, par);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * State is stored only when the server result is OK. A failed-result User is still returned so
     * the caller can read its Result. Null means offline or an exception.
     */
    public User login(String username, String pwd) {
        User user = null;
        if (isNetworkConnected()) {
            try {
                user = ApiClient.login(this, username, pwd);
                if (user != null && user.getResult().OK()) {
                    saveLoginInfo(user);
                    login = true;
                    setUserInfo(user);
                    Log.i("TravelApp", user.getUserid());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    public TourList getTourOrderList(int page) throws Exception {
        // The key includes the user id. For user "7" and page 1 it becomes "tour_order_list_7_1".
        // A null userInfo throws NullPointerException here, before any network call.
        String key = "tour_order_list_" + getUserInfo().getUserid() + "_" + page;
        TourList result = null;
        if (isNetworkConnected()) {
            try {
                result = ApiClient.getTourOrderList(this, getUserInfo().getUserid(), page);
                if (result != null)
                    saveObject(result, key);
            } catch (Exception e) {
                e.printStackTrace();
                result = (TourList) readObject(key);
                if (result == null)
                    throw e;
            }
        } else {
            result = (TourList) readObject(key);
            if (result == null)
                result = new TourList();
        }
        return result;
    }

    public AirOrderList getAirOrderList(int page) throws Exception {
        // There is no underscore between the prefix and the id. User "7", page 1 gives
        // "air_order_list7_1".
        String key = "air_order_list" + getUserInfo().getUserid() + "_" + page;
        AirOrderList result = null;
        if (isNetworkConnected()) {
            try {
                result = ApiClient.getAirOrderList(this, getUserInfo().getUserid(), page);
                if (result != null)
                    saveObject(result, key);
            } catch (Exception e) {
                e.printStackTrace();
                result = (AirOrderList) readObject(key);
                if (result == null)
                    throw e;
            }
        } else {
            result = (AirOrderList) readObject(key);
            if (result == null)
                result = new AirOrderList();
        }
        return result;
    }

    public AirOrder_2 getAirOrderDetail(String orderId) throws Exception {
        // Keyed by orderId alone, so the cached detail is shared across users on this device. The
        // request itself still sends the current user id.
        String key = "air_order_" + orderId;
        AirOrder_2 result = null;
        if (isNetworkConnected()) {
            try {
                result = ApiClient.getAirOrderDetail(this, getUserInfo().getUserid(), orderId);
                if (result != null) {
                    saveObject(result, key);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = (AirOrder_2) readObject(key);
                if (result == null)
                    throw e;
            }
        } else {
            result = (AirOrder_2) readObject(key);
            if (result == null)
                result = new AirOrder_2();
        }
        return result;
    }

    public ExpressOrderList getExpressOrderList(int page) throws Exception {
        // Same key shape as the air orders. User "7", page 1 gives "express_order_list7_1".
        String key = "express_order_list" + getUserInfo().getUserid() + "_" + page;
        ExpressOrderList result = null;
        if (isNetworkConnected()) {
            try {
                result = ApiClient.getExpressOrderList(this, getUserInfo().getUserid(), page);
                if (result != null)
                    saveObject(result, key);
            } catch (Exception e) {
                e.printStackTrace();
                result = (ExpressOrderList) readObject(key);
                if (result == null)
                    throw e;
            }
        } else {
            result = (ExpressOrderList) readObject(key);
            if (result == null)
                result = new ExpressOrderList();
        }
        return result;
    }

    public AirList getAirList(HashMap par) throws Exception {
        // The key is the MD5 of the map's printed contents, so the search parameters select the
        // cache entry.
        String key = "air_list_" + MD5.encode(par.toString());
        AirList result;
        if (isNetworkConnected()) {
            try {
                result = ApiClient.getAirList(this, par);
                if (result != null)
                    saveObject(result, key);
            } catch (Exception e) {
                e.printStackTrace();
                result = (AirList) readObject(key);
                if (result == null)
                    throw e;
            }
        } else {
            result = (AirList) readObject(key);
            if (result == null)
                result = new AirList();
        }
        return result;
    }

    /**
     * Sends the order JSON with no caching. Null means offline or an exception.
     */
    public String orderTicket(String jsonData){
        String result = null;
        if (isNetworkConnected()) {
            try {
                result = ApiClient.orderAirTicket(this, jsonData);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike the list methods, offline it returns null without reading the cache.
     * getHomeImageListDefault covers that case from the same "home_image_list" file.
     */
    public HomeImageList getHomeImageList() throws Exception {
        HomeImageList result = null;
        String key = "home_image_list";
        if (isNetworkConnected()) {
            try {
                result = ApiClient.getHomeImageList(this);
                if (result != null)
                    saveObject(result, key);
            } catch (Exception e) {
                e.printStackTrace();
                result = (HomeImageList) readObject(key);
                if (result == null) {
                    throw e;
                }
            }
        }
        return result;
    }

    public HomeImageList getHomeImageListDefault() {
        HomeImageList homeImageList = (HomeImageList) readObject("home_image_list");
        // With no cache, it builds two placeholder entries with id "-1". Their imageUrl holds a
        // drawable resource id as a decimal string rather than a URL.
        if(null == homeImageList){
            homeImageList = new HomeImageList();
            List<HomeImageList.HomeImage> list = new ArrayList<HomeImageList.HomeImage>();
            HomeImageList.HomeImage homeImage1 = new HomeImageList.HomeImage();
            homeImage1.setId("-1");
            homeImage1.setImageUrl(R.drawable.tip1+"");
            list.add(homeImage1);
            HomeImageList.HomeImage homeImage2 = new HomeImageList.HomeImage();
            homeImage2.setId("-1");
            homeImage2.setImageUrl(R.drawable.tip2+"");
            list.add(homeImage2);
            homeImageList.setImageList(list);
        }
        return homeImageList;
    }

    public List<MyMessage> getMyMessage(Long lastTime) throws Exception {
        List<MyMessage> message = null;
        // One fixed key regardless of lastTime, so each successful fetch overwrites the single
        // cached message list. Offline it returns null.
        String key = "MESSAGE_lIST";
        if (isNetworkConnected()) {
            try {
                message = ApiClient.getMyMessage(this, lastTime);
                // The cast requires the returned list to implement Serializable. Otherwise a
                // ClassCastException is thrown inside the try and the cache fallback runs.
                if (message != null)
                    saveObject((Serializable) message, key);
            } catch (Exception e) {
                e.printStackTrace();
                message = (List<MyMessage>) readObject(key);
                if (message == null) {
                    throw e;
                }
            }
        }
        return message;
    }

    public Tour getTourDetail(String... params) throws Exception {
        Tour tour = null;
        // Only the first argument forms the key, and an empty params array throws
        // ArrayIndexOutOfBoundsException before any network check. Offline it returns null.
        String key = "TOUR_" + params[0];
        if (isNetworkConnected()) {
            try {
                tour = ApiClient.getTourDetail(this,params);
                if (tour != null)
                    saveObject(tour, key);
            } catch (Exception e) {
                e.printStackTrace();
                tour = (Tour) readObject(key);
                if (tour == null) {
                    throw e;
                }
            }
        }
        return tour;
    }

    public CommonPassenger addCommonPassenger(Map<String,Object> params){
        CommonPassenger cp = null;
        ApiClient.addCommonPassenger(this,params);
        return cp;
    }

    public List<CommonPassenger> getCommonPassengerList(Map<String,Object> params)throws Exception{
        List<CommonPassenger> list = null;
        // One fixed key whatever the params, so the cache holds the last successful list for any
        // query. Offline it returns null.
        String key = "COMMON_PASSENGER";
        if (isNetworkConnected()) {
            try {
                list = ApiClient.getCommonPassengerList(this, params);
                if (list != null)
                    saveObject((Serializable) list,key);
            } catch (Exception e) {
                e.printStackTrace();
                list = (List<CommonPassenger>) readObject(key);
                if (list == null) {
                    throw e;
                }
            }
        }
        return list;
    }

    public CommonPassenger editCommonPassenger(Map<String,Object> params){
        CommonPassenger cp = null;
        ApiClient.editCommonPassenger(this,params);
        return cp;
    }

    /**
     * These four calls pass straight to ApiClient with no connectivity check and no cache. Their
     * failure reporting is whatever ApiClient does.
     */
    public boolean confirmUser(String type,String params){
        return ApiClient.confirmUser(this,type,params);
    }

    public String registeUser(Map<String,Object> params){
        return ApiClient.registeUser(this,params);
    }

    public Boolean forgetEmail(String params){
        return ApiClient.forgetEmail(this,params);
    }

    public Boolean submitEmail(Map<String,Object> params){
        return ApiClient.submitEmail(this,params);
    }

    public TourOrderTeam getTourOrderTeam(String params){
        TourOrderTeam tot = null;
        // For params "123" the key is "TOUR_ORDER_TEAM_123".
        String key = "TOUR_ORDER_TEAM_" + params;
        if (isNetworkConnected()) {
            try {
                tot = ApiClient.getTourOrderTeam(this, params);
                if (tot != null)
                    saveObject(tot, key);
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike most fetches, a failure with no cache returns null instead of rethrowing.
                // Offline it also returns null.
                tot = (TourOrderTeam) readObject(key);
            }
        }
        return tot;
    }

    public String UpLoadImg(Map<String,Object> params,Map<String,File> files,String email,String orderNum,String sign){
        // Returns "" when offline, otherwise whatever ApiClient returns for the upload.
        String isUpLoad = "";
        if (isNetworkConnected())
            isUpLoad = ApiClient.upLoadImg(this,params,files,email,orderNum,sign);
        return isUpLoad;
    }

    public TourList getQueryByKeyWord(String keyWord,int findPage) throws Exception{
        // The key is built per page and keyword hash; page 3 gives "query_keyword_3_" plus the MD5
        // of keyWord. Offline it falls back to an empty TourList.
        String key = "query_keyword_" + findPage + "_" + MD5.encode(keyWord);
        TourList tourList = null;
        if (isNetworkConnected()) {
            try {
                tourList = ApiClient.getQueryByKeyWord(this, keyWord, findPage);
                if (tourList != null) {
                    saveObject(tourList, key);
                }
            } catch (Exception e) {
                tourList = (TourList) readObject(key);
                if (tourList == null)
                    throw e;
            }
        } else {
            tourList = (TourList) readObject(key);
            if (tourList == null)
                tourList = new TourList();
        }
        return tourList;
    }

    public List<Discount> getDiscountList(int page) throws Exception{
        // Page 2 gives "DISCOUNT_PAGE2". The online failure path does not print the exception
        // before trying the cache.
        String key = "DISCOUNT_PAGE"+page;
        List<Discount> list;
        if (isNetworkConnected()) {
            try {
                list = ApiClient.getDiscountList(this,page);
                if (list != null)
                    saveObject((Serializable) list,key);
            } catch (Exception e) {
                list = (List<Discount>) readObject(key);
                if (list == null) {
                    throw e;
                }
            }
        }else{
            list = (List<Discount>) readObject(key);
            if (list == null) {
                list = new ArrayList<Discount>();
            }
        }
        return list;
    }

    public Discount getDiscountDetail(String id) throws Exception{
        // Offline, a missing cache yields an empty Discount rather than null.
        String key = "DISCOUNT_DETAIL" + id;
        Discount discount;
        if (isNetworkConnected()) {
            try {
                discount = ApiClient.getDiscountDetail(this,id);
                if (discount != null)
                    saveObject(discount,key);
            } catch (Exception e) {
                discount = (Discount) readObject(key);
                if (discount == null) {
                    throw e;
                }
            }
        }else{
            discount = (Discount) readObject(key);
            if (discount == null) {
                discount = new Discount();
            }
        }
        return discount;
    }

    public List<Discovery> getDiscoveryList(Map<String,Object> params,String memberId) throws Exception{
        // params must hold an Integer under "page". A missing entry unboxes null and throws
        // NullPointerException before any network check.
        int page = (Integer) params.get("page");
        // The key uses only the page, so memberId and the other params do not separate cache
        // entries.
        String key = "DISCOVERY_"+page;
        List<Discovery> list;
        if (isNetworkConnected()) {
            try {
                list = ApiClient.getDiscovery(this,params,memberId);
                if (list != null)
                    saveObject((Serializable) list,key);
            } catch (Exception e) {
                list = (List<Discovery>) readObject(key);
                if (list == null) {
                    throw e;
                }
            }
        }else{
            list = (List<Discovery>) readObject(key);
            if (list == null) {
                list = new ArrayList<Discovery>();
            }
        }
        return list;
    }

    public String UpLoadDiscovery(Map<String,Object> params,Map<String,File> files){
        // Returns "" when offline, otherwise whatever ApiClient returns.
        String isUpLoad = "";
        if (isNetworkConnected())
            isUpLoad = ApiClient.upLoadDiscovery(this,params,files);
        return isUpLoad;
    }

    public TourList getTourOrderListForDiscovery() throws Exception{
        // Keyed by user id only, with no page, so a null userInfo fails here. Offline it returns
        // an empty TourList when nothing is cached.
        String key = "TOUR_ORDER_DISCOVERY" + getUserInfo().getUserid();
        TourList result = null;
        if (isNetworkConnected()) {
            try {
                result = ApiClient.getTourOrderListForDiscovery(this, getUserInfo().getUserid());
                if (result != null)
                    saveObject(result, key);
            } catch (Exception e) {
                e.printStackTrace();
                result = (TourList) readObject(key);
                if (result == null)
                    throw e;
            }
        } else {
            result = (TourList) readObject(key);
            if (result == null)
                result = new TourList();
        }
        return result;
    }

    public List<OneDayTripCitys> getOneDayTripCitys() throws Exception{
        // One fixed key. Offline with no cache it yields an empty ArrayList, never null.
        String key = "ONEDAYTRIP_CITYS";
        List<OneDayTripCitys> list;
        if (isNetworkConnected()) {
            try {
                list = ApiClient.getOneDayTripCitys(this);
                if (list != null)
                    saveObject((Serializable) list,key);
            } catch (Exception e) {
                list = (List<OneDayTripCitys>) readObject(key);
                if (list == null) {
                    throw e;
                }
            }
        }else{
            list = (List<OneDayTripCitys>) readObject(key);
            if (list == null) {
                list = new ArrayList<OneDayTripCitys>();
            }
        }
        return list;
    }

    public List<Addmission> getAddmissionList(int page)throws Exception{
        // Page 1 gives "ADDMISSION_PAGE1". Offline with no cache it returns an empty list.
        String key = "ADDMISSION_PAGE"+page;
        List<Addmission> list;
        if (isNetworkConnected()) {
            try {
                list = ApiClient.getAddmissionList(this,page);
                if (list != null)
                    saveObject((Serializable) list,key);
            } catch (Exception e) {
                list = (List<Addmission>) readObject(key);
                if (list == null) {
                    throw e;
                }
            }
        }else{
            list = (List<Addmission>) readObject(key);
            if (list == null) {
                list = new ArrayList<Addmission>();
            }
        }
        return list;
    }

    public Addmission getAddmissionDetail(String id)throws Exception{
        String key = "ADDMISSION_DETAIL" + id;
        Addmission addmission;
        if (isNetworkConnected()) {
            try {
                addmission = ApiClient.getAddmissionDetail(this,id);
                if (addmission != null)
                    saveObject(addmission,key);
            } catch (Exception e) {
                addmission = (Addmission) readObject(key);
                if (addmission == null) {
                    throw e;
                }
            }
        }else{
            // Offline with no cache this returns null, unlike getDiscountDetail, which builds an
            // empty object.
            addmission = (Addmission) readObject(key);
        }
        return addmission;
    }

    public String commitAddmision(String id,String tknum,String ctknum,String surname,String firstname,String address,String houseno,String city,String country,String zip,String phonenum,String email,String request){
        // Builds the form map by hand with "sub" fixed at 1. The request is posted with no
        // connectivity check, and null is returned when it throws.
        String result = null;
        Map<String,Object> par = new HashMap<>();
        par.put("id", id);
        par.put("sub",1);
        par.put("tknum",tknum);
        par.put("ctknum",ctknum);
        par.put("surname",surname);
        par.put("firstname",firstname);
        par.put("address",address);
        par.put("houseno",houseno);
        par.put("country",country);
        par.put("city",city);
        par.put("zip",zip);
        par.put("phonenum",phonenum);
        par.put("email", email);
        par.put("request",request);
        try {
            result = ApiClient._post(this, "http://api.travel.example/?go=sightlist",par,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
