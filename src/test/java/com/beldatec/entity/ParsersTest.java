/*
 * Feeds hand-written JSON envelopes to the entity parsers and checks the fields the screens read.
 * It also checks what a failure code, an empty array or a missing key yields: a non-OK result,
 * null, an empty list or a shortened list. ok() wraps data in a success envelope with code '100',
 * and FAIL is an envelope with code '301' and no data. The fixtures use single quotes, which
 * org.json's JSONObject accepts.
 */
package com.beldatec.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.beldatec.util.DateHelper;

/**
 * The parsers' rules on responses written here (the server sends codes and numbers as text): what
 * the screens read from a good response, and what they get from a failure code or a missing key.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private static String ok(String data) {
		// Codes and numbers are quoted here, as the server sends them.
		return "{'code':'100','msg':'成功','data':" + data + "}";
	}

	private static final String FAIL = "{'code':'301','msg':'请先登录'}";

	@Test
	public void resultAndDiscounts() throws Exception {
		// A numeric code 100 parses as OK too. Code '301' maps to PAR_LOGIN_ERROR, and an envelope
		// missing msg yields FAILE even with code '100'.
		assertTrue(Result.parse("{'code':100,'msg':'a'}").OK());
		Result r = Result.parse("{'code':'301','msg':'用户名或密码错误'}");
		assertEquals(Result.PAR_LOGIN_ERROR, r.getCode());
		assertEquals("用户名或密码错误", r.getMessage());
		assertEquals(Result.FAILE, Result.parse("{'code':'100'}").getCode());

		List<Discount> list = Discount.parseDiscountList(ok("[{'id':'7','name':'Louvre','namecn':'卢浮宫',"
				+ "'address':'Paris','summary':'s','thumbimg':'d/7.png','discode':'LV10'}]"));
		assertEquals("卢浮宫", list.get(0).getNameCn());
		assertEquals("d/7.png", list.get(0).getThumbImg());
		assertEquals("LV10", list.get(0).getDiscode());
		assertTrue(HomeImageList.parse(ok("[{'id':'1','title':'t','imgurl':'i/1.png','type':'1','optpar':{}}]")).getResult().OK());
	}

	/**
	 * Every number is text, and beforebook maps a day count to an amount, here day 30 to 50.
	 */
	private static final String TOUR = "{'pid':'3','caption':'巴黎','currency_code':'€','thumbimg':'t.png',"
			+ "'summary':'s','childage':'12','childdiscount':'20','travelpeople':'5','evpeople':'2','evgrade':'45',"
			+ "'pricea':'990','niceprice':'940','start':'1780000000','end':'1780259200','up':'巴黎','down':'巴黎',"
			+ "'signup':'4','ahead20':'','mpfloat':'30','ahead40':'','beforebook':{'30':'50'}}";

	@Test
	public void tours() {
		// The flag picks the mode: false reads tour entries, and true reads order entries with
		// their own keys.
		TourList tl = TourList.parse(ok("[" + TOUR + "]"), false);
		Tour t = tl.getTourList().get(0);
		assertEquals(Integer.valueOf(3), t.getPid());
		assertEquals("990", t.getPrice());
		// niceprice is what getFiveprice returns.
		assertEquals("940", t.getFiveprice());
		assertEquals(30, t.getMpFloat());
		assertEquals(Long.valueOf(1780000000L), t.getStartTime());

		// Each beforebook pair becomes one entry that also carries the tour's currency code.
		BeforeBook bb = Tour.parse(ok(TOUR)).getBeforeBook().get(0);
		assertEquals("30", bb.getDay());
		assertEquals("50", bb.getCount());
		assertEquals("€", bb.getCurrencyCode());
		// A failure code and an empty data object both give null.
		assertNull(Tour.parse("{'code':'404','msg':'线路不存在'}"));
		assertNull(Tour.parse(ok("{}")));

		String order = "{'ordernum':'T1','caption':'c','summary':'s','up_time':'1780000000','down_time':'1780259200',"
				+ "'up':'u','down':'d','time':'1779000000','name':'Zhang/San','price':'1980','currency_code':'€',"
				+ "'state':'1','is_bill':'0'}";
		Tour o = TourList.parse(ok("[" + order + "]"), true).getTourList().get(0);
		assertEquals("T1", o.getNo());
		assertEquals(1980, o.getOrderPrice());
		assertEquals(Long.valueOf(1780259200L), o.getEndTime());
		assertEquals(Long.valueOf(1779000000L), o.getOrderTime());

		// order mode: an entry missing a key ends the list there
		tl = TourList.parse(ok("[" + order + ",{'ordernum':'T2'}]"), true);
		// The second entry lacks every key but ordernum, so the list keeps only the first.
		assertEquals(1, tl.getTourList().size());
		tl = TourList.parse(FAIL, true);
		assertFalse(tl.getResult().OK());
		// A failure envelope gives a non-OK result with a null list, not an empty one.
		assertNull(tl.getTourList());
	}

	@Test
	public void airAndExpressOrders() {
		// An empty endcity and an endtime of the text 'null' both become the labelled no-value
		// texts.
		AirOrderList al = AirOrderList.parse(ok("[{'order':'A1','enum':'E1','ordertime':'1779000000',"
				+ "'startcity':'巴黎','endcity':'','xing':'Zhang','ming':'San','rangtype':'1','state':'2','is_bill':'0',"
				+ "'starttime':'2026-06-01','endtime':'null','price':'1280','ifyuan':'1'}]"));
		AirOrder_2 a = al.getAirOrderList().get(0);
		assertEquals("A1", a.getOrder());
		assertEquals(Long.valueOf(1779000000L), a.getOrderTime());
		assertEquals("目的地：暂无", a.getEndCity());
		assertEquals("到达时间：暂无", a.getEndTime());
		assertEquals(2, a.getState());
		assertEquals("1280", a.getPrice());
		assertTrue(a.getIfYuan());
		al = AirOrderList.parse(FAIL);
		assertEquals("请先登录", al.getResult().getMessage());
		assertNull(al.getAirOrderList());

		ExpressOrderList el = ExpressOrderList.parse(ok("[{'orderid':'D1','date':'1779000000','recipient':'r',"
				+ "'route':'CN','weight':'2','pay':'1','voucher':['v/1.pdf','v/2.pdf']}]"));
		Express e = el.getList().get(0);
		assertEquals(1, e.getPay());
		assertEquals(1779000000L, e.getDate());
		assertEquals("v/2.pdf", e.getVoucher().get(1));
		assertNull(ExpressOrderList.parse(FAIL).getList());
	}

	@Test
	public void login() {
		User u = User.prase(ok("{'userid':'1001','username':'zhangsan','email':'z@x.example','image':'u/1.png'}"));
		assertTrue(u.getResult().OK());
		assertEquals("1001", u.getUserid());
		assertEquals("zhangsan", u.getUsername());
		assertEquals("z@x.example", u.getEmail());
		assertEquals("u/1.png", u.getImage());
		u = User.prase("{'code':'301','msg':'用户名或密码错误'}");
		assertFalse(u.getResult().OK());
		assertEquals("用户名或密码错误", u.getResult().getMessage());
		assertNull(u.getUserid());
	}

	/**
	 * Builds one leg of one itinerary with a single segment from one airport to another.
	 */
	private static String leg(String from, String to) {
		return "{'bookableItinerary':{'smalltime':'2h','list':[{'totaltime':'2h','segment':{'list':[{'airname':'AF',"
				+ "'startAirPort':'" + from + "','arrivalAirPort':'" + to + "','flightNumber':'123'}]}}]}}";
	}

	private static String price(String n, String p) {
		// total = n × (price + tax 40), so price("1", "150") gives 1 × 190 = 190, as the CHD check
		// expects.
		return "{'count':'" + n + "','price':'" + p + "','tax':'40','total':'" + (Integer.parseInt(n) * (Integer.parseInt(p) + 40)) + "'}";
	}

	@Test
	public void flights() {
		String air = "{'airinfo':{'code':'AF','name':'Air France','tatolcount':'490'},"
				+ "'pricelist':{'ADT':" + price("1", "200") + ",'CHD':" + price("1", "150") + ",'INF':" + price("1", "20") + "},"
				+ "'airlist':{'airnum':'1+1','go':" + leg("CDG", "PEK") + ",'return':" + leg("PEK", "CDG") + "}}";
		// The filename key is inserted by text replacement just before 'data'.
		AirList al = AirList.parse(ok("[" + air + "]").replace("'data'", "'filename':'search1_CDGPEK.json','data'"));
		assertEquals("search1_CDGPEK.json", al.getFileName());
		Air a = al.getAirList().get(0);
		assertEquals("AF", a.getAirInfo().getCode());
		assertEquals("200", a.getAdt().getPrice());
		assertEquals("190", a.getChd().getTotal());
		assertEquals("1", a.getInf().getCount());
		assertEquals("PEK", a.getGo().getList().get(0).getAirLine().get(0).getArrivalAirport());
		assertEquals("CDG", a.getRe().getList().get(0).getAirLine().get(0).getArrivalAirport());
		// A round trip lists one line for each leg, and the second is marked "re".
		assertEquals(2, a.getAirLineList().size());
		assertEquals("re", a.getAirLineList().get(1).getGrType());

		// one way: no return leg and no child/infant prices
		a = Air.parse(json(air.replace(",'return':" + leg("PEK", "CDG"), "")
				.replace(",'CHD':" + price("1", "150") + ",'INF':" + price("1", "20"), "")));
		assertNull(a.getRe());
		assertNull(a.getChd());
		assertEquals(1, a.getAirLineList().size());

		// A failure code with an empty data array gives an empty list, not null.
		assertTrue(AirList.parse("{'code':'500','msg':'日期错误','filename':'','data':[]}").getAirList().isEmpty());
	}

	private static org.json.JSONObject json(String s) {
		try {
			return new org.json.JSONObject(s);
		} catch (org.json.JSONException e) {
			// The checked JSONException is rethrown as an AssertionError so a bad fixture fails
			// the test.
			throw new AssertionError(e);
		}
	}

	@Test
	public void discoveriesAndPassengers() {
		List<Discovery> d = Discovery.parseDiscoveryList(ok("[{'image':'http://i/1.jpg','title':'t',"
				+ "'addtime':'1779000000','address':'a','x':'800','y':'600'}]"));
		// y / x = 600 / 800 = 0.75.
		assertEquals(0.75f, d.get(0).getY() / d.get(0).getX(), 0.0001f);
		// An empty array gives an empty list, while a failure envelope gives null.
		assertTrue(Discovery.parseDiscoveryList(ok("[]")).isEmpty());
		assertNull(Discovery.parseDiscoveryList(FAIL));

		// 1988-03-15 12:00 UTC
		List<CommonPassenger> p = CommonPassenger.parse(ok("[{'id':'5','firstname':'San','lastname':'Zhang',"
				+ "'birthday':'574430400','passport':'E1','valid':'2030-01-01','country':'CN','phone':'1',"
				+ "'email':'z@x.example','sex':'1'}]"));
		assertEquals("5", p.get(0).getId());
		// The birthday is stored as the server's unix seconds and formatted only when read.
		assertEquals("15.03.1988", DateHelper.parseDateUnixTime(p.get(0).getBirthday(), "dd.MM.yyyy"));
		assertNull(CommonPassenger.parse(FAIL));
	}
}
