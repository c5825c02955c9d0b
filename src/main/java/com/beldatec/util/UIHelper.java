/*
 * Static helpers that show short toasts and open the app's screens, each building an explicit
 * Intent, filling its extras and starting the target Activity. Most screen launchers route through
 * statActivityTransition, which starts the Intent and then overrides the transition with the
 * open_next/close_main animations, so the Context they receive must be an Activity. Extras are
 * written under fixed upper- or lower-case string keys, and whole entities are passed as
 * Serializable values either directly or inside a Bundle. The target Activity must read back the
 * same keys, so a renamed key here breaks the screen that consumes it. Launchers that wait for a
 * reply use startActivityForResult with a fixed request code, and the caller Activity receives the
 * result in its onActivityResult.
 */
package com.beldatec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.beldatec.R;
import com.beldatec.app.AppConfig;
import com.beldatec.entity.Addmission;
import com.beldatec.entity.AirInfo;
import com.beldatec.entity.AirLine;
import com.beldatec.entity.AirList;
import com.beldatec.entity.AirOrder_2;
import com.beldatec.entity.AirPrice;
import com.beldatec.entity.AirSelect;
import com.beldatec.entity.CommonPassenger;
import com.beldatec.entity.Discount;
import com.beldatec.entity.MyMessage;
import com.beldatec.entity.Pay;
import com.beldatec.entity.Team;
import com.beldatec.entity.Tour;
import com.beldatec.view.AddDiscoveryActivity;
import com.beldatec.view.AddmissionCommitActivity;
import com.beldatec.view.AddmissionCommitSuccedActivity;
import com.beldatec.view.AddmissionDetailActivity;
import com.beldatec.view.AddmissionListActivity;
import com.beldatec.view.AirListActivity20;
import com.beldatec.view.AirOptionActivity;
import com.beldatec.view.AirOrderActivity;
import com.beldatec.view.AirOrderAirInfoActivity;
import com.beldatec.view.AirOrderBookActivity;
import com.beldatec.view.AirOrderBookActivity20;
import com.beldatec.view.AirOrderDetailActivity_2;
import com.beldatec.view.AirOrderResultActivity;
import com.beldatec.view.AirProjectActivity;
import com.beldatec.view.AirTicketActivity;
import com.beldatec.view.CommonPassengerListActivity;
import com.beldatec.view.DHLActivity;
import com.beldatec.view.DiscountDetailActivity;
import com.beldatec.view.DiscountListActivity;
import com.beldatec.view.DiscountShowActivity;
import com.beldatec.view.ExpressOrderActivity;
import com.beldatec.view.ForgetPwdActivity;
import com.beldatec.view.LoginActivity;
import com.beldatec.view.Main;
import com.beldatec.view.MessageWebViewActivity;
import com.beldatec.view.MyCommonPassengerActivity;
import com.beldatec.view.MyMessageActivity;
import com.beldatec.view.OneDayTripActivity;
import com.beldatec.view.OneDayTripLineActivity;
import com.beldatec.view.PayActivity;
import com.beldatec.view.RegistActivity;
import com.beldatec.view.ServiceWebviewActivity;
import com.beldatec.view.SpeechToTextActivity;
import com.beldatec.view.TourActivity_sliding;
import com.beldatec.view.TourBookActivity;
import com.beldatec.view.TourBookSuccessActivity;
import com.beldatec.view.TourContentActivity;
import com.beldatec.view.TourDetailActivity;
import com.beldatec.view.TourExplainActivity;
import com.beldatec.view.TourJourneyActivity;
import com.beldatec.view.TourNoticeActivity;
import com.beldatec.view.TourOrderActivity;
import com.beldatec.view.TourOrderDetailActivity;
import com.beldatec.view.TourOrderWebViewActivity;
import com.beldatec.view.TourTeamActivity;
import com.beldatec.view.UpLoadImageActivity;
import com.beldatec.view.VisaActivity;
import com.beldatec.view.WebBookActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 * 
 */
public class UIHelper {
    
	/** 吐司提示 */
	public static void ToastMessage(Context cont, String msg) {
		// Shows the given text for Toast.LENGTH_SHORT; the toast is queued and shown without
		// blocking the caller.
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/** 吐司提示 */
	public static void ToastMessage(Context cont, int msg) {
		// The int overload of makeText treats msg as a string resource id, so a plain number that
		// is not a resource id makes the framework throw Resources.NotFoundException.
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/** 吐司提示 */
	public static void ToastMessage(Context cont, String msg, int time) {
		// time is passed straight to makeText as the duration, so callers normally pass
		// Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		Toast.makeText(cont, msg, time).show();
	}

	
	// 主页
	public static void showMain(Context context, final int position) {
		// position is stored under "position" for Main to read; it is an int extra, so the
		// receiver must read it with getIntExtra.
		Intent intent = new Intent(context, Main.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("position", position);
		statActivityTransition(context, intent);
	}
	
	// 到团搜索
	public static void showTour(Context context){
		Intent intent = new Intent(context, TourActivity_sliding.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		statActivityTransition(context, intent);
	}
	
	//到行程
	public static void showJourney(Context context, final Integer pid){
		Intent intent = new Intent(context , TourJourneyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("PID", pid);
		statActivityTransition(context, intent);
	}
	
	//到内容
	public static void showContent(Context context, final Tour tour, final String imgPath){
		Intent intent = new Intent(context, TourContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("TOUR", tour);
		intent.putExtra("IMGPATH", imgPath);
		statActivityTransition(context, intent);
	}
	
	//到反馈
	public static void showFeedBack(Context context,final Integer pid){
		MyMessage m = new MyMessage();
		Intent intent = new Intent(context, MessageWebViewActivity.class);
		Map<String, Object> map = new HashMap<String, Object>();
		// %d formats the Integer pid into the query string, so a pid of 42 yields
		// "...&pid=42&kyapp=1"; the page address and title travel inside MyMessage's optpar map,
		// not as intent extras.
		map.put("url", String.format("http://m.travelapp.example/?go=feedback_evaluate&pid=%d&kyapp=1", pid));
		map.put("title", "客户反馈");
		// The FEED_BACK_FROM_TOUR_DETAIL type lets MessageWebViewActivity tell this feedback
		// message apart from other MyMessage kinds it displays.
		m.setType(MyMessage.FEED_BACK_FROM_TOUR_DETAIL);
		m.setOptpar(map);
		// The whole MyMessage, including its map, is put under "MSG"; unlike the nearby tour
		// launchers this intent gets no FLAG_ACTIVITY_NEW_TASK.
		intent.putExtra("MSG", m);
		statActivityTransition(context, intent);
	}
	
	//到注意事项
	public static void showNotice(Context context, final Integer pid){
		Intent intent = new Intent(context , TourNoticeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("PID", pid);
		statActivityTransition(context, intent);
	}
	
	//到费用说明
	public static void showExplain(Context context, final Integer pid){
		Intent intent = new Intent(context , TourExplainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("PID", pid);
		statActivityTransition(context, intent);
	}
	
	//到详细
	public static void showTourDetail(Context context, Tour tour) {
		// The tour goes in a Bundle under "TOUR" that putExtras merges into the intent, so the
		// receiver reads it as a Serializable extra with that key.
		Intent intent = new Intent(context, TourDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putSerializable("TOUR", tour);
		intent.putExtras(bundle);
		// setFlags overwrites the flag word, so after this line the intent carries only
		// AppConfig.FLAG_INTENT_TOUR and the NEW_TASK flag added above is no longer set.
		intent.setFlags(AppConfig.FLAG_INTENT_TOUR);
		statActivityTransition(context, intent);
	}
	
	// 到团期
	public static void showTeam(Activity context, Integer pid, Tour tour) {
		// Takes an Activity rather than a Context because startActivityForResult needs one; the
		// chosen team comes back through the caller's onActivityResult.
		Intent intent = new Intent(context, TourTeamActivity.class);
		intent.putExtra("PID", pid);
		Bundle bundle = new Bundle();
		bundle.putSerializable("TOUR", tour);
		intent.putExtras(bundle);
		// Request code 0 is what the calling Activity must match in onActivityResult to recognise
		// the reply from TourTeamActivity.
		startActivityForResultTransition(context, intent, 0);
	}
	
	// 到预定信息
	public static void showBook(Context context, Team team, Tour tour) {
		// Both the tour and the selected team are needed by the booking screen, under "TOUR" and
		// "TEAM" respectively.
		Intent intent = new Intent(context, TourBookActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putSerializable("TOUR", tour);
		bundle.putSerializable("TEAM", team);
		intent.putExtras(bundle);
		statActivityTransition(context, intent);
	}
	
	//到预定成功页面
	public static void showBookSuccess(Context context){
		// No extras are passed, so the success screen shows only what it can build on its own.
		Intent intent = new Intent(context, TourBookSuccessActivity.class);
		statActivityTransition(context, intent);
	}
	
	/** Activity转向动画 */
	public static void statActivityTransition(Context mContext, Intent intent) {
		// The transition override must follow startActivity to apply to this launch; mContext must
		// be an Activity, since the cast throws ClassCastException otherwise, after the new screen
		// has already been started.
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.open_next, R.anim.close_main);
	}
	
	/**
	 * Counterpart of statActivityTransition for screens that return a result, with the same
	 * open_next/close_main animation pair.
	 */
	public static void startActivityForResultTransition(Activity activity,Intent intent,int requestCode){
		activity.startActivityForResult(intent,requestCode);
		activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
	}

	//到DHL_快递信息_航空_Activity
	public static void showDHL(Context context) {
		Intent intent = new Intent(context, DHLActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		statActivityTransition(context, intent);
	}

	// 到签证
	public static void showVisa(Context context) {
		Intent intent = new Intent(context, VisaActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		statActivityTransition(context, intent);
	}

	// 到登陆界面
	public static void showLogin(Context context) {
		// Login uses its own animation pair, open_login_next and close_login_main, instead of
		// going through statActivityTransition.
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The cast below needs context to be an Activity, as in statActivityTransition.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.open_login_next, R.anim.close_login_main);
	}
	
	//到航空票务
	public static void showAirTicket(Context mContext) {
		Intent intent = new Intent(mContext, AirTicketActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setFlags replaces rather than adds, so FLAG_ACTIVITY_NEW_TASK from the line above is
		// lost and the intent carries only FLAG_INTENT_AIR_TICKET.
		intent.setFlags(AppConfig.FLAG_INTENT_AIR_TICKET);
		statActivityTransition(mContext, intent);
	}
	
	/**
	 * The passenger counts and the direct-flight and seat choices are handed over so the options
	 * screen can start from the current selection.
	 */
	public static void showAirOption(Context mContext, int adt, int chd, int baby, int isDirect, int seat) {
		Intent intent = new Intent(mContext, AirOptionActivity.class);
		intent.putExtra("ADT", adt);
		intent.putExtra("CHD", chd);
		intent.putExtra("BABY", baby);
		intent.putExtra("ISDIRECT", isDirect);
		// The Activity cast is required for startActivityForResult; request code 4 is what the
		// caller checks in onActivityResult, and no custom transition animation is applied here.
		intent.putExtra("SEAT", seat);
		((Activity) mContext).startActivityForResult(intent, 4);
	}
	
	public static void showAirList(Context mContext,int adt, int chd, int baby, int isDirect, int seat, String start, 
			String end, String startTime, String endTime, String rangType){
		// Every search field goes in as a separate extra: the five ints under ADT, CHD, BABY,
		// ISDIRECT, SEAT and the route, dates and range type as Strings.
		Intent intent = new Intent(mContext,AirListActivity20.class);
		intent.putExtra("ADT", adt);
		intent.putExtra("CHD", chd);
		intent.putExtra("BABY", baby);
		intent.putExtra("ISDIRECT", isDirect);
		intent.putExtra("SEAT", seat);
		intent.putExtra("START", start);
		intent.putExtra("END", end);
		intent.putExtra("STARTTIME", startTime);
		intent.putExtra("ENDTIME", endTime);
		intent.putExtra("RANGTYPE", rangType);
		statActivityTransition(mContext, intent);
	}
	
	public static void showAirOrderBook(Activity mContext, HashMap<String, Comparable> par, 
			AirLine goAir, AirLine reAir, AirPrice adultPrice, AirPrice childPrice, AirPrice babyPrice,
			AirInfo info, String fileName,HashMap selectMap){
		// All fares, both flight legs, the search parameters and the selection map go into a
		// single Bundle; every value must be Serializable or putSerializable cannot store it.
		Intent intent=new Intent(mContext,AirOrderBookActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("GO", goAir);
		bundle.putSerializable("RE", reAir);
		bundle.putSerializable("PARAM", par);
		// The adult fare is stored under the key "AUDLT" exactly as spelled; the booking screen
		// must read that same key.
		bundle.putSerializable("AUDLT", adultPrice);
		bundle.putSerializable("CHILD", childPrice);
		bundle.putSerializable("BABY", babyPrice);
		bundle.putSerializable("AIRINFO", info);
		bundle.putSerializable("SELECTMAP", selectMap);
		// fileName is the only plain String in the Bundle, put with putString.
		bundle.putString("FILENAME", fileName);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		statActivityTransition(mContext, intent);
	}
	
	public static void showAirOrderResult(Context mContext,JSONObject json,String totalmonery){
		Intent intent=new Intent(mContext,AirOrderResultActivity.class);
		// json must not be null, since toString is called on it; the order is passed as its JSON
		// text and the receiver must parse it back into a JSONObject.
		intent.putExtra("SUBMITOBJECT", json.toString());
		intent.putExtra("MONERY", totalmonery);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		statActivityTransition(mContext, intent);
	}
	
	
	//到旅游订单
	public static void showTourOrder(Context context) {
		Intent intent = new Intent(context, TourOrderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		statActivityTransition(context, intent);
	}
	
	//到航空订单
	public static void showAirOrder(Context context) {
		Intent intent = new Intent(context, AirOrderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		statActivityTransition(context, intent);
	}
	
   //到快递业务
	public static void showExpressOrder(Context context) {
		Intent intent = new Intent(context, ExpressOrderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		statActivityTransition(context, intent);
	}
   //到团队票务定单详情
	public static void showAirOrderDetail(Context context,AirOrder_2 order) {
		Intent intent = new Intent(context, AirOrderDetailActivity_2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ORDER", order);
		statActivityTransition(context, intent);
	}
   //到付款方式选择
	public static void showAirPay(Context mContext, Pay pay) {
		Intent intent = new Intent(mContext, PayActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("PAY", pay);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		statActivityTransition(mContext, intent);
	}
	
	//预定
	public static void showWebBook(Context context, int teamid, String team) {
		Intent intent = new Intent(context, WebBookActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// teamid is converted to text, so 42 is sent as "42" and WebBookActivity must read
		// "TEAMID" with getStringExtra, not getIntExtra.
		intent.putExtra("TEAMID", String.valueOf(teamid));
		intent.putExtra("TEAM", team);
		statActivityTransition(context, intent);
	}
	
	//我的消息
	public static void showMyMessage(Context context) {
		Intent intent = new Intent(context, MyMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		statActivityTransition(context, intent);
	}
	
	//打开系统浏览器
	public static void showAddWebview(Context context, String webUrl){
		// Uri.parse does not check the address; if no installed app can handle ACTION_VIEW for it,
		// startActivity throws ActivityNotFoundException, and no custom animation is applied.
		Uri uri = Uri.parse(webUrl);  
		Intent mIntent = new Intent(Intent.ACTION_VIEW, uri );  
		context.startActivity(mIntent);
	}

	/**
	 * 显示方案
	 * @param mContext
	 * @param par
	 * @param airList
	 * @param projectType 1.航企运价列表 2.同航班
	 */
	public static void showAirProject(Context mContext, HashMap<String, Comparable> par, AirList airList,int projectType,AirSelect as){
		// projectType is passed as PROJECTTYPE. 1 shows the airline fare list and 2 shows the same-flight
		// list, as in the doc comment above.
		Intent intent=new Intent(mContext,AirProjectActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("PARAM",par);
		bundle.putSerializable("AIR",airList);
		bundle.putSerializable("SELECT",as);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// PROJECTTYPE and the Bundle keys PARAM, AIR and SELECT are all distinct, so putting the
		// int before merging the Bundle overwrites nothing.
		intent.putExtra("PROJECTTYPE", projectType);
		intent.putExtras(bundle);
		statActivityTransition(mContext, intent);
	}
	
	public static void showAirBook(Context mContext,HashMap<String, Comparable> searchParm,AirList al,AirSelect as){
		// Uses the same PARAM, AIR and SELECT keys as showAirProject, so the 2.0 booking screen
		// reads its data the same way the plan screen does.
		Intent intent=new Intent(mContext,AirOrderBookActivity20.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("PARAM",searchParm);
		bundle.putSerializable("AIR",al);
		bundle.putSerializable("SELECT",as);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		statActivityTransition(mContext, intent);
	}
	
	//到常用旅客列表
	public static void showCommonPassengerList(Context context){
		Intent intent = new Intent(context, CommonPassengerListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		statActivityTransition(context, intent);
	}
	
	//到新增、编辑 常用旅客
	public static void showCommonPassenger(Context context, CommonPassenger cp){
		Intent intent = new Intent(context, MyCommonPassengerActivity.class);
		// A null passenger means add mode: only type "new" is sent and "cp" is absent; any other
		// value sends type "edit" plus the passenger under "cp".
		if(cp == null){
			intent.putExtra("type", "new");
		} else{
			intent.putExtra("type", "edit");
			intent.putExtra("cp", cp);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		statActivityTransition(context, intent);
	}
	
	//到注册界面
	public static void showRegist(Context context){
		// Registration, password recovery and service screens pass no extras and no NEW_TASK flag,
		// only the shared transition.
		Intent intent = new Intent(context, RegistActivity.class);
		statActivityTransition(context, intent);
	}
	
	//到忘记密码界面
	public static void showForetPwd(Context context){
		Intent intent = new Intent(context, ForgetPwdActivity.class);
		statActivityTransition(context, intent);
	}

	
	//到服务界面
	public static void showServiceWebview(Context context){
		Intent intent = new Intent(context, ServiceWebviewActivity.class);
		statActivityTransition(context, intent);
	}
	
	//到团订单详情
	public static void showTourOrderDetail(Context context,Tour tour){
		Intent intent = new Intent(context, TourOrderDetailActivity.class);
		intent.putExtra("TOUR", tour);
		statActivityTransition(context, intent);
	}

	//到订房详情
	public static void showHotelInfo(Context context,String hotelInfo){
		// hotelInfo is passed as text under "HOTEL" for the web view screen to display.
		Intent intent = new Intent(context, TourOrderWebViewActivity.class);
		intent.putExtra("HOTEL", hotelInfo);
		statActivityTransition(context, intent);
	}
	
	//显示上传图片界面
	public static void showUpLoadImage(Context context,String type,String orderName,String orderNum,String connactEmail){
		// All four values travel as String extras; any of them may be null, and the receiver then
		// gets null for that key.
		Intent intent = new Intent(context, UpLoadImageActivity.class);
		intent.putExtra("TYPE", type);
		intent.putExtra("ORDER_NAME", orderName);
		intent.putExtra("ORDER_NUM", orderNum);
		intent.putExtra("EMAIL", connactEmail);
		statActivityTransition(context, intent);
	}
	
	//到促销
	public static void showDiscount(Context context){
		Intent intent = new Intent(context, DiscountListActivity.class);
		statActivityTransition(context, intent);
	}

	//到促销详情
	public static void showDiscountDetail(Context context,Discount discount){
		Intent intent = new Intent(context, DiscountDetailActivity.class);
		intent.putExtra("DISCOUNT", discount);
		statActivityTransition(context, intent);
	}
	
	//到促销图片详情
	public static void showDiscountShow(Context context,String path){
		Intent intent = new Intent(context, DiscountShowActivity.class);
		intent.putExtra("PATH", path);
		statActivityTransition(context, intent);
	}
	
	//到我的订单航班信息界面
	public static void showAirOrderAirInfo(Context context,AirOrder_2 airOrder){
		Intent intent = new Intent(context,AirOrderAirInfoActivity.class);
		intent.putExtra("AIR_ORDER", airOrder);
		statActivityTransition(context, intent);
	}
	
	
	//语音查询界面显示
	public static void showVoiceSearch(Context context){
		Intent intent = new Intent(context, SpeechToTextActivity.class);
		statActivityTransition(context, intent);
	}
	
	//到发现新鲜事接口
	public static void showAddDiscovery(Context context){
		Intent intent = new Intent(context, AddDiscoveryActivity.class);
		statActivityTransition(context, intent);
	}
	
	/**
	 * 显示图片查看界面
	 * @param context
	 * @param urls 图片地址
	 */
	public static void showImagePagerActivity(Context context,String[] urls,String descripe){
		// The image addresses go under "images" as a String array and the caption under
		// "image_descripe".
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("images", urls);
		intent.putExtra("image_descripe", descripe);
		// Started directly with startActivity, so this viewer opens without the
		// open_next/close_main animation and works with any Context.
		context.startActivity(intent);
	}

	
	//到一日游
	public static void showOneDayTrip(Context context){
		Intent intent = new Intent(context, OneDayTripActivity.class);
		statActivityTransition(context, intent);
	}
	
	
	//到一日游线路
	public static void showOneDayTripLine(Context context,String parameters,String cityName){
		Intent intent = new Intent(context, OneDayTripLineActivity.class);
		intent.putExtra("PARAMETERS", parameters);
		intent.putExtra("CITY_NAME", cityName);
		statActivityTransition(context, intent);
	}
	
	//录取结果查询
	public static void showAddmissionList(Context context){
		Intent intent = new Intent(context,AddmissionListActivity.class);
		statActivityTransition(context, intent);
	}
	
	//录取结果详情
	public static void showAddmissionDetail(Context context,String id){
		// The record id is sent as a String under lowercase "id", matching the keys used by the
		// other admission screens.
		Intent intent = new Intent(context,AddmissionDetailActivity.class);
		intent.putExtra("id", id);
		statActivityTransition(context, intent);
	}
	//提交录取项
	public static void showAddmissionCommit(Context context,Addmission a){
		Intent intent = new Intent(context,AddmissionCommitActivity.class);
		intent.putExtra("addmission", a);
		statActivityTransition(context, intent);
	}
	//提交成功
	public static void showAddmissionSucced(Context context,String id,String name,String adultnum,String childnum,String totalprice){
		// The booking summary values are all Strings under lowercase keys, passed to the success
		// screen for display.
		Intent intent = new Intent(context,AddmissionCommitSuccedActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("id", id);
		intent.putExtra("adultnum",adultnum);
		intent.putExtra("childnum",childnum);
		intent.putExtra("totalprice", totalprice);
		// After starting the success screen the caller is finished, so Back does not return to the
		// submitted form; context must be an Activity for the finish and the animation override
		// that follow.
		context.startActivity(intent);
		((Activity) context).finish();
		((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
	}
}
