/*
 * Replacement for the app's servers (a stand-in written for this project, not the real servers).
 * One HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort),
 * so the app's URLs stay as written. It dispatches on the requested host, path and query and works
 * on the data it holds: seed data from stubs/server/seed.json; what it changes (users, bookings,
 * orders, passengers, uploads, flight searches) lives in memory. Responses are UTF-8.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplacementServer implements HttpHandler {
	public static final String SEED = "stubs/server/seed.json";
	private static final int TOUR_PAGE = 6;
	private static final int PAGE = 10;
	private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String IMG_HOST = "http://api.tourapp.example/";
	private static final String DOC_HOST = "http://www.tourapp.example/";

	private static ReplacementServer current;

	private final HttpServer server;
	private final ExecutorService executor;
	private final List<JSONObject> users, tours, tourOrders, airOrders, expressOrders, passengers, airlines,
			homeImages, messages, discounts, gallery, oneday, sights;
	private final JSONObject teamInfo;
	/** Tour booking requests (go=book), ticket orders (sightlist sub=1), password reset requests. */
	private final List<JSONObject> bookings = new ArrayList<JSONObject>(), ticketOrders = new ArrayList<JSONObject>(),
			resets = new ArrayList<JSONObject>();
	/** Flight search results under the filename the order sends back. */
	private final Map<String, JSONObject> searches = new HashMap<String, JSONObject>();
	/** Uploaded files under host + path. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int seq;

	private ReplacementServer(File seedFile) throws IOException {
		try {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
			users = list(seed, "users");
			tours = list(seed, "tours");
			tourOrders = list(seed, "tourorders");
			airOrders = list(seed, "airorders");
			expressOrders = list(seed, "expressorders");
			passengers = list(seed, "passengers");
			airlines = list(seed, "airlines");
			homeImages = list(seed, "homeimages");
			messages = list(seed, "messages");
			discounts = list(seed, "discounts");
			gallery = list(seed, "gallery");
			oneday = list(seed, "oneday");
			sights = list(seed, "sights");
			teamInfo = seed.getJSONObject("teaminfo");
		} catch (JSONException e) {
			throw new IOException("bad seed data " + seedFile, e);
		}
		// Port 0 lets the system choose a free port, which getPort reads back. The worker threads
		// are daemons, so a server that is never stopped does not keep the JVM running.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this);
	}

	/** Starts on a free port of 127.0.0.1 and points http.proxyHost/http.proxyPort at it. */
	public static synchronized ReplacementServer start() throws IOException {
		ReplacementServer s = new ReplacementServer(new File(SEED));
		s.server.start();
		// With these proxy properties, the app's plain HTTP requests arrive here with absolute
		// URLs, and Req takes the original host from them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
		current = s;
		return s;
	}

	public static synchronized ReplacementServer current() {
		return current;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		synchronized (ReplacementServer.class) {
			if (current == this) {
				current = null;
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = new Req(ex);
			// Requests are dispatched one at a time under this lock, so the in-memory lists and
			// seq never change concurrently. The request body is read before the lock is taken.
			synchronized (this) {
				reply = dispatch(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = json(fail("500", "服务器错误"));
			reply.status = 500;
		}
		try {
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			if (reply.body.length > 0) {
				OutputStream os = ex.getResponseBody();
				os.write(reply.body);
				os.flush();
			}
		} finally {
			ex.close();
		}
	}

	private Reply dispatch(Req r) throws JSONException {
		String h = r.host, go = r.q("go");
		// Any path ending in an image or PDF extension is served as a file before host routing,
		// whatever the host.
		if (isFile(r.path))
			return file(r);
		if (h.equals("203.0.113.10") && r.path.equals("/static/config/oneday.json"))
			return json(new JSONArray(oneday));
		if (h.startsWith("magapi.") && r.path.equals("/message/messagelist"))
			return json(messageList(r));
		if (h.startsWith("magapi.") && r.path.startsWith("/passenger/"))
			return json(passenger(r, r.path.substring("/passenger/".length())));
		if (h.startsWith("air.") && r.path.equals("/index.php")) {
			if (r.q("act").equals("test"))
				return json(airSearch(r));
			if (r.q("act").equals("order1"))
				return json(airOrder(r));
		}
		if (h.startsWith("www.")) {
			if (go.equals("register") && r.q("mod").equals("ajax"))
				return text(String.valueOf(registerCheck(r)));
			if (go.equals("register") && r.q("getpassword").equals("1"))
				return text(String.valueOf(resetPassword(r)));
			if (go.equals("register"))
				return text(String.valueOf(register(r)));
			if (go.equals("moneytransfer"))
				return text(voucher(r));
		}
		if (h.startsWith("m.") && go.equals("feedback_evaluate"))
			return json(feedback(r));
		if (h.startsWith("api.") && r.path.equals("/")) {
			switch (go) {
			case "travel_list":
				return json(ok(page(filterTours(r), r.q("page"), TOUR_PAGE)));
			case "pro_info":
				return json(tourInfo(r));
			case "book":
				return json(book(r));
			case "logging":
				return json(login(r));
			case "user":
				return json(userOrders(r));
			case "orderseek":
				return json(orderSeek(r.q("order")));
			case "topimg":
				return json(ok(new JSONArray(homeImages)));
			case "discount":
				return json(discount(r));
			case "gallery":
				return json(r.files.containsKey("image") ? galleryUpload(r) : galleryList(r));
			case "sightlist":
				return json(sight(r));
			default:
				break;
			}
		}
		Reply notFound = json(fail("404", "未知的请求"));
		notFound.status = 404;
		return notFound;
	}

	// ---------------------------------------------------------------- tours

	private List<Object> filterTours(Req r) throws JSONException {
		List<Object> hits = new ArrayList<Object>();
		for (JSONObject t : tours) {
			if (tourMatches(t, r))
				hits.add(tourJson(t));
		}
		return hits;
	}

	/** The filter fragments of filtrate.plist, one-day trip parameters (ssid=238: type 5) and the keyword search. */
	private boolean tourMatches(JSONObject t, Req r) throws JSONException {
		// Every filter that is given must pass, and an empty or missing parameter skips its
		// filter. The keyword is matched case-insensitively against the caption, summary, start
		// and end places, and the journey days joined by spaces.
		String kw = r.q("keyword").trim().toLowerCase(Locale.ROOT);
		if (!kw.isEmpty()) {
			String text = (s(t, "caption") + " " + s(t, "summary") + " " + s(t, "up") + " " + s(t, "down") + " "
					+ t.getJSONArray("journey").join(" ")).toLowerCase(Locale.ROOT);
			if (!text.contains(kw))
				return false;
		}
		if (r.q("mpfloat").equals("1") && num(s(t, "mpfloat")) == 0)
			return false;
		if (r.q("ahead").equals("1") && t.getJSONObject("beforebook").length() == 0 && s(t, "ahead20").isEmpty()
				&& s(t, "ahead40").isEmpty())
			return false;
		if (!r.q("up").isEmpty() && !s(t, "up").contains(r.q("up")))
			return false;
		if (!r.q("down").isEmpty() && !s(t, "down").contains(r.q("down")))
			return false;
		if (!r.q("type").isEmpty() && !s(t, "type").equals(r.q("type")))
			return false;
		if (r.q("ssid").equals("238") && !s(t, "type").equals("5")) // the one-day lines' category
			return false;
		if (!r.q("price").isEmpty() && !inRange(tourPrice(t), r.q("price")))
			return false;
		if (!r.q("days").isEmpty() && !inRange(num(s(t, "days")), r.q("days")))
			return false;
		String month = r.q("month");
		if (!month.isEmpty()) {
			boolean any = false;
			for (JSONObject team : list(t, "teams")) {
				String start = s(team, "start");
				// A month containing a dash must be a prefix of the team's start, as in yyyy-MM.
				// Otherwise the number is compared with the month digits of the start, so 5 and 05
				// both match month 05.
				any |= month.contains("-") ? start.startsWith(month) : num(start.substring(5, 7)) == num(month);
			}
			if (!any)
				return false;
		}
		return true;
	}

	private static boolean inRange(int value, String range) {
		// The range is min-max inclusive, and a missing max means no upper bound. For example,
		// "500-" accepts 500 and above, and "500-1000" accepts 1000 but not 1001.
		String[] p = range.split("-");
		int min = num(p[0]);
		int max = p.length > 1 && !p[1].isEmpty() ? num(p[1]) : Integer.MAX_VALUE;
		return value >= min && value <= max;
	}

	/** A team's price after the tour's discount (mpfloat). */
	private static int teamPrice(JSONObject t, JSONObject team) {
		String p = s(team, "price");
		// A team without its own price falls back to the tour price, and then the discount is
		// taken off. For example, a price of 800 with mpfloat 50 gives 750.
		return num(p.isEmpty() ? s(t, "price") : p) - num(s(t, "mpfloat"));
	}

	/** The lowest team price: the "from" price the list shows. */
	private static int tourPrice(JSONObject t) throws JSONException {
		int min = Integer.MAX_VALUE;
		for (JSONObject team : list(t, "teams"))
			min = Math.min(min, teamPrice(t, team));
		return min == Integer.MAX_VALUE ? num(s(t, "price")) - num(s(t, "mpfloat")) : min;
	}

	private JSONObject tourJson(JSONObject t) throws JSONException {
		List<JSONObject> teams = list(t, "teams");
		List<JSONObject> fb = list(t, "feedback");
		long start = 0;
		int signup = 0;
		for (JSONObject team : teams) {
			long st = secs(s(team, "start"));
			start = start == 0 ? st : Math.min(start, st);
			signup += num(s(team, "signup"));
		}
		int grade = 0;
		for (JSONObject f : fb)
			grade += num(s(f, "evgood"));
		// The grade is the mean feedback score times ten, rounded, so scores 4 and 5 give 45.
		grade = fb.isEmpty() ? 0 : Math.round(grade * 10f / fb.size());
		int price = tourPrice(t);
		JSONObject before = t.getJSONObject("beforebook");
		int early = 0;
		for (Iterator<String> it = before.keys(); it.hasNext();)
			early = Math.max(early, num(before.getString(it.next())));
		JSONObject o = new JSONObject();
		o.put("pid", s(t, "pid"));
		o.put("caption", s(t, "caption"));
		o.put("currency_code", currency(t));
		o.put("thumbimg", "images/tour/" + s(t, "pid") + ".png");
		o.put("summary", s(t, "summary"));
		o.put("childage", s(t, "childage"));
		o.put("childdiscount", s(t, "childdiscount"));
		o.put("travelpeople", s(t, "travelpeople"));
		o.put("evpeople", String.valueOf(fb.size()));
		o.put("evgrade", String.valueOf(grade));
		o.put("pricea", String.valueOf(price));
		// The largest early-booking reduction is taken off the from-price; the field is empty when
		// no beforebook value is above zero.
		o.put("niceprice", early > 0 ? String.valueOf(price - early) : "");
		o.put("start", String.valueOf(start));
		// The end is the earliest team start plus days-1 whole days, so a 3-day tour ends 172800
		// seconds after its start.
		o.put("end", String.valueOf(start == 0 ? 0 : start + (num(s(t, "days")) - 1) * 86400L));
		o.put("up", s(t, "up"));
		o.put("down", s(t, "down"));
		o.put("signup", String.valueOf(signup));
		o.put("ahead20", s(t, "ahead20"));
		o.put("mpfloat", String.valueOf(num(s(t, "mpfloat"))));
		o.put("ahead40", s(t, "ahead40"));
		o.put("beforebook", new JSONObject(before.toString()));
		return o;
	}

	private static String currency(JSONObject t) {
		return t.optString("currency_code", "€");
	}

	private JSONObject tour(String pid) {
		for (JSONObject t : tours)
			if (s(t, "pid").equals(pid))
				return t;
		return null;
	}

	private static JSONObject team(JSONObject t, String tid) throws JSONException {
		if (t != null)
			for (JSONObject team : list(t, "teams"))
				if (s(team, "tid").equals(tid))
					return team;
		return null;
	}

	private JSONObject tourInfo(Req r) throws JSONException {
		JSONObject t = tour(r.q("showid"));
		if (t == null)
			return fail("404", "线路不存在");
		String con = r.q("con");
		if (con.equals("info"))
			return ok(tourJson(t));
		if (con.equals("content")) {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body>");
			html.append("<h3>").append(s(t, "caption")).append("</h3><p>").append(s(t, "summary")).append("</p><ul>");
			html.append("<li>出发地：").append(s(t, "up")).append("</li><li>结束地：").append(s(t, "down")).append("</li>");
			html.append("<li>行程天数：").append(s(t, "days")).append("天</li><li>价格：").append(currency(t))
					.append(tourPrice(t)).append("起</li>");
			html.append("<li>儿童：").append(s(t, "childage")).append("，").append(s(t, "childdiscount")).append("</li>");
			html.append("</ul><p>团期：");
			for (JSONObject team : list(t, "teams"))
				html.append(s(team, "start")).append(" ");
			return ok(html.append("</p></body></html>").toString());
		}
		if (con.equals("journey")) {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body>");
			JSONArray days = t.getJSONArray("journey");
			for (int i = 0; i < days.length(); i++)
				html.append("<h4>第").append(i + 1).append("天</h4><p>").append(days.getString(i)).append("</p>");
			return ok(html.append("</body></html>").toString());
		}
		if (con.equals("start_time")) {
			JSONArray data = new JSONArray();
			for (JSONObject team : list(t, "teams")) {
				JSONObject o = new JSONObject();
				o.put("tid", s(team, "tid"));
				o.put("amount", s(team, "amount"));
				o.put("signup", s(team, "signup"));
				o.put("team", s(team, "team"));
				o.put("start", String.valueOf(secs(s(team, "start"))));
				o.put("pricea", String.valueOf(teamPrice(t, team)));
				o.put("mpfloat", String.valueOf(num(s(t, "mpfloat"))));
				data.put(o);
			}
			return ok(data);
		}
		return fail("500", "参数错误");
	}

	private JSONObject feedback(Req r) throws JSONException {
		JSONObject t = tour(r.q("pid"));
		if (t == null)
			return fail("404", "线路不存在");
		JSONArray data = new JSONArray();
		for (JSONObject f : list(t, "feedback")) {
			long start = secs(s(f, "start"));
			JSONObject o = new JSONObject();
			o.put("end", String.valueOf(start + (num(s(t, "days")) - 1) * 86400L));
			o.put("evgood", s(f, "evgood"));
			o.put("start", String.valueOf(start));
			o.put("surname", s(f, "surname"));
			o.put("team", s(f, "team"));
			data.put(o);
		}
		return ok(data);
	}

	/** go=book: the title "旅游线路:<caption> 团期:<team>" names the departure; its seats are taken. */
	private JSONObject book(Req r) throws JSONException {
		// Caption and team must match exactly after trimming; if several tours match, the last one
		// wins.
		Matcher m = Pattern.compile("旅游线路:(.*) 团期:(.*)").matcher(r.f("title"));
		JSONObject tour = null, team = null;
		if (m.matches())
			for (JSONObject t : tours)
				for (JSONObject tm : list(t, "teams"))
					if (s(tm, "team").equals(m.group(2).trim()) && s(t, "caption").equals(m.group(1).trim())) {
						tour = t;
						team = tm;
					}
		if (team == null)
			return fail("404", "团期不存在");
		int people = num(r.f("people"));
		if (people <= 0)
			return fail("500", "请填写人数");
		// && binds tighter than ||, so this fails when the contact name is blank, or when
		// telephone and email are both blank.
		if (blank(r.f("contactman")) || blank(r.f("tel")) && blank(r.f("email")))
			return fail("500", "请填写联系人及联系方式");
		int left = num(s(team, "amount")) - num(s(team, "signup"));
		if (people > left)
			return fail("101", "名额不足，剩余" + left + "个名额");
		// Seats are taken by raising signup on the shared team object, so later start_time and
		// travel_list replies show the seats as taken.
		team.put("signup", String.valueOf(num(s(team, "signup")) + people));
		JSONObject b = new JSONObject();
		b.put("id", String.valueOf(bookings.size() + 1));
		b.put("pid", s(tour, "pid"));
		b.put("tid", s(team, "tid"));
		for (String k : new String[] { "people", "contactman", "tel", "email", "remark", "gender", "title" })
			b.put(k, r.f(k));
		b.put("time", String.valueOf(now()));
		bookings.add(b);
		JSONObject res = ok(b);
		res.put("msg", "预订成功，我们会尽快与您联系");
		return res;
	}

	// ---------------------------------------------------------------- users

	private JSONObject userBy(String key, String value) {
		if (!blank(value))
			for (JSONObject u : users)
				if (s(u, key).equalsIgnoreCase(value.trim()))
					return u;
		return null;
	}

	private JSONObject login(Req r) throws JSONException {
		JSONObject u = userBy("username", r.f("username"));
		if (u == null || !s(u, "password").equals(r.f("pwd")))
			return fail("301", "用户名或密码错误");
		JSONObject d = new JSONObject();
		d.put("userid", s(u, "userid"));
		d.put("username", s(u, "username"));
		d.put("email", s(u, "email"));
		d.put("image", s(u, "image"));
		JSONObject res = ok(d);
		res.put("msg", "登录成功");
		return res;
	}

	/** mod=ajax: username/email true while still free; psemail true when registered. */
	private boolean registerCheck(Req r) {
		if (r.q.containsKey("username"))
			return !blank(r.q("username")) && userBy("username", r.q("username")) == null;
		if (r.q.containsKey("email"))
			return r.q("email").contains("@") && userBy("email", r.q("email")) == null;
		return userBy("email", r.q("psemail")) != null;
	}

	private boolean register(Req r) throws JSONException {
		String name = r.f("username").trim(), email = r.f("email").trim(), pwd = r.f("password");
		if (name.isEmpty() || !email.contains("@") || pwd.isEmpty() || !pwd.equals(r.f("password_confirm"))
				|| userBy("username", name) != null || userBy("email", email) != null)
			return false;
		int id = 1000;
		for (JSONObject u : users)
			id = Math.max(id, num(s(u, "userid")));
		JSONObject u = new JSONObject();
		u.put("userid", String.valueOf(id + 1));
		u.put("username", name);
		u.put("password", pwd);
		u.put("email", email);
		u.put("surname", r.f("surname"));
		u.put("firstname", r.f("firstname"));
		u.put("gender", r.f("gender"));
		u.put("image", "");
		users.add(u);
		return true;
	}

	private boolean resetPassword(Req r) throws JSONException {
		JSONObject u = userBy("email", r.f("psemail"));
		if (u == null)
			return false;
		JSONObject reset = new JSONObject();
		reset.put("userid", s(u, "userid"));
		reset.put("email", s(u, "email"));
		reset.put("time", String.valueOf(now()));
		resets.add(reset);
		return true;
	}

	// ---------------------------------------------------------------- orders

	private JSONObject userOrders(Req r) throws JSONException {
		String chanel = r.q("chanel"), member = r.f("memberid");
		if (userBy("userid", member) == null)
			return fail("301", "请先登录");
		List<Object> out = new ArrayList<Object>();
		if (chanel.equals("travel")) {
			for (JSONObject o : newestFirst(mine(tourOrders, member), "time"))
				out.add(tourOrderJson(o));
		} else if (chanel.equals("ticket")) {
			for (JSONObject o : newestFirst(mine(airOrders, member), "ordertime"))
				out.add(airOrderJson(o));
		} else if (chanel.equals("dhl")) {
			for (JSONObject o : newestFirst(mine(expressOrders, member), "date"))
				out.add(expressJson(o));
		} else if (chanel.equals("ticketorder")) {
			for (JSONObject o : mine(airOrders, member))
				if (s(o, "order").equals(r.q("orderid")))
					return ok(airOrderDetail(o));
			return fail("404", "订单不存在");
		} else {
			return fail("500", "参数错误");
		}
		return ok(page(out, r.q("page"), PAGE));
	}

	private static List<JSONObject> mine(List<JSONObject> orders, String member) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : orders)
			if (s(o, "memberid").equals(member))
				out.add(o);
		return out;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> orders, String timeKey) {
		// The list is sorted in place. Callers pass fresh lists from mine or messageList, so the
		// seed lists keep their order.
		orders.sort(Comparator.comparingLong((JSONObject o) -> secs(s(o, timeKey))).reversed());
		return orders;
	}

	private JSONObject tourOrderJson(JSONObject o) throws JSONException {
		JSONObject t = tour(s(o, "pid"));
		JSONObject team = team(t, s(o, "tid"));
		long up = team == null ? 0 : secs(s(team, "start"));
		JSONObject c = o.getJSONObject("contacts");
		JSONObject j = new JSONObject();
		j.put("ordernum", s(o, "ordernum"));
		j.put("caption", t == null ? "" : s(t, "caption"));
		j.put("summary", t == null ? "" : s(t, "summary"));
		j.put("up_time", String.valueOf(up));
		j.put("down_time", String.valueOf(up == 0 ? 0 : up + (num(s(t, "days")) - 1) * 86400L));
		j.put("up", t == null ? "" : s(t, "up"));
		j.put("down", t == null ? "" : s(t, "down"));
		j.put("time", String.valueOf(secs(s(o, "time"))));
		j.put("name", s(c, "lastname") + "/" + s(c, "firstname"));
		j.put("price", String.valueOf(team == null ? 0 : o.getJSONArray("tourists").length() * teamPrice(t, team)));
		j.put("currency_code", t == null ? "€" : currency(t));
		j.put("state", s(o, "state"));
		j.put("is_bill", s(o, "is_bill"));
		return j;
	}

	/** go=orderseek: the team's guide, bus and pickup point with the order's tourists and contact. */
	private JSONObject orderSeek(String ordernum) throws JSONException {
		JSONObject o = null;
		for (JSONObject x : tourOrders)
			if (s(x, "ordernum").equals(ordernum))
				o = x;
		if (o == null)
			return fail("404", "订单不存在");
		JSONObject t = tour(s(o, "pid"));
		JSONObject team = team(t, s(o, "tid"));
		// Guide and bus are chosen by team id modulo their counts, so tid 7 with three guides gets
		// guide 1.
		int n = num(s(o, "tid"));
		JSONArray guides = teamInfo.getJSONArray("guides"), buses = teamInfo.getJSONArray("buses");
		JSONObject d = new JSONObject();
		d.put("guide", guides.getJSONObject(n % guides.length()));
		d.put("bus", buses.getString(n % buses.length()));
		StringBuilder hotel = new StringBuilder("<p>").append(t == null ? "" : s(t, "caption"));
		hotel.append(" 团号：").append(team == null ? "" : s(team, "team")).append("</p><ul>");
		JSONArray tourlist = new JSONArray();
		for (JSONObject p : list(o, "tourists")) {
			tourlist.put(new JSONObject(p.toString()));
			hotel.append("<li>").append(s(p, "lastname")).append(s(p, "firstname")).append("：").append(s(p, "room"))
					.append("</li>");
		}
		d.put("rentalinfo", hotel.append("</ul>").toString());
		d.put("tourlist", tourlist);
		d.put("contacts", o.getJSONObject("contacts"));
		d.put("remark", s(o, "remark"));
		d.put("notices", DOC_HOST + "notices/" + ordernum + ".pdf");
		if (t != null)
			for (JSONObject p : list(teamInfo, "pickups"))
				if (s(p, "city").equals(s(t, "up"))) {
					JSONObject up = new JSONObject();
					up.put("address", s(p, "address"));
					up.put("latitude", s(p, "latitude"));
					up.put("longitude", s(p, "longitude"));
					d.put("cityup", up);
				}
		return ok(d);
	}

	private JSONObject airOrderJson(JSONObject o) throws JSONException {
		JSONArray ps = o.getJSONArray("passenger");
		JSONObject first = ps.length() > 0 ? ps.getJSONObject(0) : new JSONObject();
		JSONObject j = new JSONObject();
		j.put("order", s(o, "order"));
		j.put("enum", s(o, "enum"));
		j.put("ordertime", String.valueOf(secs(s(o, "ordertime"))));
		j.put("startcity", s(o, "startcity"));
		j.put("endcity", s(o, "endcity"));
		j.put("xing", s(first, "lastname"));
		j.put("ming", s(first, "firstname"));
		j.put("rangtype", s(o, "rangtype"));
		j.put("state", s(o, "state"));
		j.put("is_bill", s(o, "is_bill"));
		j.put("starttime", s(o, "starttime"));
		j.put("endtime", s(o, "endtime"));
		j.put("price", String.valueOf(num(s(o, "price"))));
		j.put("ifyuan", s(o, "ifyuan"));
		return j;
	}

	private static JSONObject airOrderDetail(JSONObject o) throws JSONException {
		JSONObject d = new JSONObject();
		d.put("airinfo", s(o, "airinfo"));
		d.put("passenger", o.getJSONArray("passenger"));
		d.put("contacts", o.getJSONObject("contacts"));
		return d;
	}

	private static JSONObject expressJson(JSONObject o) throws JSONException {
		JSONObject j = new JSONObject();
		j.put("orderid", s(o, "orderid"));
		j.put("date", String.valueOf(secs(s(o, "date"))));
		j.put("recipient", s(o, "recipient"));
		j.put("route", s(o, "route"));
		j.put("weight", s(o, "weight"));
		j.put("pay", s(o, "pay"));
		j.put("voucher", o.getJSONArray("voucher"));
		return j;
	}

	/** go=moneytransfer: "true" stored, "false" failed, any other text: a voucher is already there. */
	private String voucher(Req r) throws JSONException {
		String sign = r.q("sign"), num = r.q("ordernum");
		JSONObject order = null;
		// sign chooses the order list and its id key. "ticket" searches air orders by order,
		// "book" searches tour orders by ordernum, and any other value finds nothing.
		for (JSONObject o : sign.equals("ticket") ? airOrders : sign.equals("book") ? tourOrders : new ArrayList<JSONObject>())
			if (s(o, sign.equals("ticket") ? "order" : "ordernum").equals(num))
				order = o;
		byte[] file = r.files.get("attch");
		if (order == null || file == null || file.length == 0)
			return "false";
		if (order.has("voucher"))
			return "uploaded";
		String path = "upload/voucher/" + sign + "_" + num + ".jpg";
		uploads.put("www.tourapp.example/" + path, file);
		order.put("voucher", DOC_HOST + path);
		order.put("vouchernote", r.f("notebook"));
		order.put("voucheremail", r.q("email"));
		return "true";
	}

	// ---------------------------------------------------------------- flights

	private static String cityCode(String text) {
		Matcher m = Pattern.compile("\\(([A-Za-z]{3})\\)\\s*$").matcher(text.trim());
		return m.find() ? m.group(1).toUpperCase(Locale.ROOT) : text.trim().toUpperCase(Locale.ROOT);
	}

	private static String cityName(String text) {
		int i = text.lastIndexOf('(');
		return (i > 0 ? text.substring(0, i) : text).trim();
	}

	private static int hash(String s) {
		return s.hashCode() & 0x7fffffff;
	}

	/** Flight minutes between two cities, the same both ways. */
	private static int minutes(String a, String b) {
		// Joining the codes in sorted order gives the same value in both directions, always
		// between 75 and 734 minutes.
		return 75 + hash(a.compareTo(b) < 0 ? a + b : b + a) % 660;
	}

	private static String duration(int min) {
		return min / 60 + "小时" + String.format("%02d", min % 60) + "分";
	}

	private JSONObject airSearch(Req r) throws JSONException {
		String from = r.f("startcity"), to = r.f("endcity");
		String a = cityCode(from), b = cityCode(to);
		int adt = num(r.f("adultcount")), chd = num(r.f("chrcount")), inf = num(r.f("babycount"));
		boolean ret = r.f("rangetype").equals("1");
		LocalDate d1 = date(r.f("starttime")), d2 = date(r.f("endtime"));
		JSONObject res;
		if (a.isEmpty() || b.isEmpty() || a.equals(b))
			res = fail("500", "请选择不同的出发和到达城市");
		else if (adt < 1 || inf > adt)
			res = fail("500", "至少一位成人，婴儿不多于成人");
		else if (d1 == null || ret && (d2 == null || d2.isBefore(d1)))
			res = fail("500", "日期错误");
		else
			res = ok(new JSONArray());
		res.put("filename", "");
		if (!res.getString("code").equals("100")) {
			res.put("data", new JSONArray());
			return res;
		}
		String cabin = r.f("cabintype");
		double factor = cabin.equals("FIRST") ? 4 : cabin.equals("BUSINESS") ? 2.5 : 1;
		String classCode = cabin.equals("FIRST") ? "F" : cabin.equals("BUSINESS") ? "C" : "Y";
		boolean directOnly = r.f("flightsonly").equals("1");
		int pair = hash(a.compareTo(b) < 0 ? a + b : b + a);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int k = 0; k < airlines.size(); k++) {
			JSONObject al = airlines.get(k);
			String hub = s(al, "hub");
			// An airline flies direct when either city is its hub, or for one offset in three. One
			// offset in five is left out of the results entirely.
			boolean direct = hub.equals(a) || hub.equals(b) || (pair + k) % 3 == 0;
			if ((pair + k) % 5 == 0 || directOnly && !direct)
				continue;
			JSONObject airlist = new JSONObject();
			JSONObject go = leg(al, k, pair, from, to, d1, direct, classCode, cabin);
			airlist.put("go", go);
			int segs = direct ? 1 : 2;
			airlist.put("airnum", segs + "+" + (ret ? segs : 0));
			if (ret)
				airlist.put("return", leg(al, k + 2, pair, to, from, d2, direct, classCode, cabin));
			int mins = direct ? minutes(a, b) : minutes(a, hub) + minutes(hub, b);
			// For example, a 120-minute direct one-way economy flight on the first airline costs
			// (40 + 2*55) * 1 = 150. Return trips multiply this by 1.8 and connections by 0.85,
			// and each later airline adds 15.
			int fare = (int) Math.round((40 + mins / 60.0 * 55) * factor * (ret ? 1.8 : 1) * (direct ? 1 : 0.85)) + k * 15;
			int tax = (35 + pair % 40) * (ret ? 2 : 1);
			JSONObject prices = new JSONObject();
			int total = price(prices, "ADT", adt, fare, tax) + price(prices, "CHD", chd, fare * 3 / 4, tax)
					+ price(prices, "INF", inf, fare / 10, 0);
			JSONObject info = new JSONObject();
			info.put("code", s(al, "code"));
			info.put("name", s(al, "name"));
			info.put("fareType", "PUBLISHED");
			info.put("departureDate", d1.toString());
			info.put("returnDate", ret ? d2.toString() : "");
			info.put("tatolcount", String.valueOf(total));
			JSONObject air = new JSONObject();
			air.put("airinfo", info);
			air.put("pricelist", prices);
			air.put("airlist", airlist);
			found.add(air);
		}
		found.sort(Comparator.comparingInt((JSONObject o) -> num(o.optJSONObject("airinfo").optString("tatolcount"))));
		JSONArray data = new JSONArray(found);
		// A later act=order1 request must send this filename back. Searches are only ever added,
		// never removed, so they stay until the server stops.
		String filename = "search" + (++seq) + "_" + a + b + ".json";
		JSONObject search = new JSONObject();
		search.put("startcity", from);
		search.put("endcity", to);
		search.put("rangetype", ret ? "1" : "0");
		search.put("adultcount", adt);
		search.put("childcount", chd);
		search.put("babycount", inf);
		search.put("data", data);
		searches.put(filename, search);
		res.put("filename", filename);
		res.put("data", data);
		return res;
	}

	private static int price(JSONObject prices, String type, int count, int fare, int tax) throws JSONException {
		if (count <= 0)
			return 0;
		JSONObject p = new JSONObject();
		p.put("count", String.valueOf(count));
		p.put("price", String.valueOf(fare));
		p.put("tax", String.valueOf(tax));
		p.put("total", String.valueOf(count * (fare + tax)));
		prices.put(type, p);
		return count * (fare + tax);
	}

	/** One direction: two departures a day of the same routing (direct or over the airline's hub). */
	private JSONObject leg(JSONObject al, int k, int pair, String from, String to, LocalDate day, boolean direct,
			String classCode, String cabin) throws JSONException {
		String a = cityCode(from), b = cityCode(to), hub = s(al, "hub");
		String[][] stops = direct ? new String[][] { { a, cityName(from), b, cityName(to) } }
				: new String[][] { { a, cityName(from), hub, s(al, "hubname") }, { hub, s(al, "hubname"), b, cityName(to) } };
		// There are two departures a day, one between 6 and 11 o'clock and one between 13 and 20,
		// with the minutes always a multiple of 15.
		int[] hours = { 6 + (pair + k * 5) % 6, 13 + (pair + k * 3) % 8 };
		JSONArray lines = new JSONArray();
		String total = "";
		for (int line = 0; line < hours.length; line++) {
			LocalDateTime t = day.atTime(hours[line], ((pair >> 4) + k) % 4 * 15);
			LocalDateTime begin = t;
			JSONArray segs = new JSONArray();
			for (String[] st : stops) {
				int mins = minutes(st[0], st[2]);
				LocalDateTime arr = t.plusMinutes(mins);
				JSONObject seg = new JSONObject();
				seg.put("airname", s(al, "name"));
				seg.put("arrivalAirName", st[3]);
				seg.put("arrivalAirPort", st[2]);
				seg.put("arrivalTime", arr.format(SECONDS));
				seg.put("classCode", classCode);
				seg.put("classOfService", cabin.isEmpty() ? "ECONOMY" : cabin);
				seg.put("displaytime", duration(mins));
				seg.put("fareBase", classCode + (direct ? "OW" : "X") + s(al, "code"));
				seg.put("flightNumber", String.valueOf(100 + hash(st[0] + st[2] + line + s(al, "code")) % 900));
				seg.put("marketingCarrier", s(al, "code"));
				seg.put("operatingCarrier", s(al, "code"));
				seg.put("startAirName", st[1]);
				seg.put("startAirPort", st[0]);
				seg.put("startTime", t.format(SECONDS));
				segs.put(seg);
				t = arr.plusMinutes(60 + pair % 4 * 15);
			}
			JSONObject segment = new JSONObject();
			segment.put("list", segs);
			JSONObject l = new JSONObject();
			total = duration((int) java.time.Duration.between(begin, LocalDateTime.parse(
					segs.getJSONObject(segs.length() - 1).getString("arrivalTime"), SECONDS)).toMinutes());
			l.put("totaltime", total);
			l.put("segment", segment);
			lines.put(l);
		}
		JSONObject it = new JSONObject();
		it.put("smalltime", total);
		it.put("list", lines);
		JSONObject leg = new JSONObject();
		leg.put("bookableItinerary", it);
		return leg;
	}

	/** act=order1: books the chosen flights of a kept search; the order joins the member's air orders. */
	private JSONObject airOrder(Req r) throws JSONException {
		JSONObject j = new JSONObject(r.f("json_data_for_mobile"));
		JSONObject search = searches.get(j.optString("filename"));
		if (search == null)
			return fail("0", "查询已过期，请重新查询");
		JSONArray data = search.getJSONArray("data");
		// airkey indexes the sorted search results, and gokey and returnkey index the lines of
		// that offer. Missing keys become -1 and fail the checks below.
		int ak = num(j.optString("airkey", "-1")), gk = num(j.optString("gokey", "-1")),
				rk = num(j.optString("returnkey", "-1"));
		boolean ret = search.getString("rangetype").equals("1");
		if (ak < 0 || ak >= data.length())
			return fail("0", "请选择航班");
		JSONObject air = data.getJSONObject(ak), airlist = air.getJSONObject("airlist");
		JSONArray goLines = airlist.getJSONObject("go").getJSONObject("bookableItinerary").getJSONArray("list");
		if (gk < 0 || gk >= goLines.length())
			return fail("0", "请选择去程航班");
		JSONArray reLines = ret ? airlist.getJSONObject("return").getJSONObject("bookableItinerary").getJSONArray("list") : null;
		if (ret && (rk < 0 || rk >= reLines.length()))
			return fail("0", "请选择返程航班");
		JSONObject prices = air.getJSONObject("pricelist");
		JSONArray people = new JSONArray();
		String[][] groups = { { "adultcount", "ADT" }, { "childcount", "CHD" }, { "babycount", "INF" } };
		for (String[] g : groups) {
			int want = search.getInt(g[0]);
			JSONObject grp = j.optJSONObject(g[0]);
			JSONArray last = grp == null ? new JSONArray() : grp.optJSONArray("lastname");
			// Each group must list exactly as many last names as the search counted; a missing
			// group counts as zero.
			if ((last == null ? 0 : last.length()) != want)
				return fail("0", "乘客人数与查询不符");
			for (int i = 0; i < want; i++) {
				JSONObject p = new JSONObject();
				p.put("firstname", item(grp, "firstname", i));
				p.put("lastname", item(grp, "lastname", i));
				p.put("sex", item(grp, "sex", i).equals("WR") ? "0" : "1");
				p.put("passport", item(grp, "passport", i));
				p.put("birthday", item(grp, "birthday", i));
				p.put("nation", item(grp, "country", i));
				p.put("eticket", "");
				JSONObject pr = prices.getJSONObject(g[1]);
				p.put("price", String.valueOf(num(pr.getString("price")) + num(pr.getString("tax"))));
				p.put("ifyuan", "0");
				if (blank(p.getString("lastname")))
					return fail("0", "请填写乘客姓名");
				people.put(p);
			}
		}
		JSONArray go = goLines.getJSONObject(gk).getJSONObject("segment").getJSONArray("list");
		JSONArray back = ret ? reLines.getJSONObject(rk).getJSONObject("segment").getJSONArray("list") : null;
		JSONArray end = ret ? back : go;
		int n = ++seq;
		JSONObject o = new JSONObject();
		o.put("order", "A" + LocalDate.now(ZoneOffset.UTC).toString().replace("-", "") + String.format("%02d", n));
		// The reference is 10*36^5 + n*7919 written in base 36 and upper-cased, so it has six
		// characters and differs for each seq value.
		o.put("enum", Long.toString(36L * 36 * 36 * 36 * 36 * 10 + n * 7919L, 36).toUpperCase(Locale.ROOT));
		JSONObject getdata = j.optJSONObject("getdata");
		o.put("memberid", getdata == null ? "" : getdata.optString("memberid"));
		o.put("ordertime", String.valueOf(now()));
		o.put("startcity", search.getString("startcity"));
		o.put("endcity", search.getString("endcity"));
		o.put("rangtype", ret ? "1" : "0");
		o.put("state", "0");
		o.put("is_bill", "N");
		o.put("starttime", go.getJSONObject(0).getString("startTime").substring(0, 16));
		o.put("endtime", end.getJSONObject(end.length() - 1).getString("arrivalTime").substring(0, 16));
		o.put("price", air.getJSONObject("airinfo").getString("tatolcount"));
		o.put("ifyuan", "0");
		o.put("airinfo", "<p>去程：" + route(go) + "</p>" + (ret ? "<p>返程：" + route(back) + "</p>" : ""));
		JSONObject c = new JSONObject();
		c.put("firstname", opt(j, "orderfirst"));
		c.put("lastname", opt(j, "orderlast"));
		c.put("phone", opt(j, "ordertel"));
		c.put("email", opt(j, "orderdy"));
		o.put("contacts", c);
		o.put("passenger", people);
		airOrders.add(o);
		JSONObject res = new JSONObject();
		res.put("code", "1");
		res.put("msg", "预订成功");
		res.put("data", o.getString("enum"));
		return res;
	}

	private static String route(JSONArray segs) throws JSONException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < segs.length(); i++) {
			JSONObject s = segs.getJSONObject(i);
			sb.append(i > 0 ? "，" : "").append(s.getString("operatingCarrier")).append(s.getString("flightNumber"))
					.append(" ").append(s.getString("startAirName")).append(" ").append(s.getString("startTime"), 0, 16)
					.append(" - ").append(s.getString("arrivalAirName")).append(" ")
					.append(s.getString("arrivalTime"), 11, 16);
		}
		return sb.toString();
	}

	private static String item(JSONObject grp, String key, int i) {
		JSONArray a = grp.optJSONArray(key);
		String v = a == null ? "" : a.optString(i, "");
		// optString turns a JSON null into the text "null", which is read as empty here, as it is
		// in opt.
		return v.equals("null") ? "" : v;
	}

	private static String opt(JSONObject o, String key) {
		String v = o.optString(key, "");
		return v.equals("null") ? "" : v;
	}

	// ---------------------------------------------------------------- home, messages, discounts, gallery, tickets

	private JSONObject messageList(Req r) throws JSONException {
		long last = lng(r.f("lasttime")), now = now();
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject m : messages) {
			long t = secs(s(m, "time"));
			// Only messages newer than lasttime and not in the future are returned; the reply's
			// time field tells the client where to resume.
			if (t > last && t <= now)
				hits.add(m);
		}
		JSONArray data = new JSONArray();
		for (JSONObject m : newestFirst(hits, "time")) {
			JSONObject o = new JSONObject();
			o.put("id", s(m, "id"));
			o.put("msg", s(m, "msg"));
			o.put("time", String.valueOf(secs(s(m, "time"))));
			o.put("type", s(m, "type"));
			JSONObject opt = new JSONObject(m.getJSONObject("optpar").toString());
			for (String k : new String[] { "starttime", "endtime" })
				if (opt.has(k))
					opt.put(k, String.valueOf(secs(opt.getString(k))));
			o.put("optpar", opt);
			o.put("stime", String.valueOf(secs(s(m, "stime"))));
			o.put("etime", String.valueOf(secs(s(m, "etime"))));
			data.put(o);
		}
		JSONObject res = ok(data);
		res.put("time", String.valueOf(now));
		return res;
	}

	private JSONObject discount(Req r) throws JSONException {
		String id = r.q("id");
		List<Object> out = new ArrayList<Object>();
		for (JSONObject d : discounts) {
			if (!id.isEmpty() && !s(d, "id").equals(id))
				continue;
			JSONObject o = new JSONObject();
			for (String k : new String[] { "id", "name", "namecn", "address", "summary" })
				o.put(k, s(d, k));
			o.put("thumbimg", IMG_HOST + "images/discount/" + s(d, "id") + ".png");
			if (!id.isEmpty())
				o.put("content", s(d, "content"));
			o.put("discode", s(d, "discode"));
			if (!id.isEmpty())
				return ok(o);
			out.add(o);
		}
		return id.isEmpty() ? ok(page(out, r.q("page"), PAGE)) : fail("404", "优惠不存在");
	}

	private JSONObject galleryList(Req r) throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>(gallery);
		all.sort(Comparator.comparingLong((JSONObject g) -> secs(s(g, "addtime")))
				.thenComparingInt(g -> num(s(g, "id"))).reversed());
		List<Object> out = new ArrayList<Object>();
		for (JSONObject g : all) {
			JSONObject o = new JSONObject();
			o.put("id", s(g, "id"));
			o.put("image", g.optString("image", IMG_HOST + "images/gallery/" + s(g, "id") + ".png"));
			o.put("title", s(g, "title"));
			o.put("addtime", String.valueOf(secs(s(g, "addtime"))));
			o.put("address", s(g, "address"));
			o.put("x", s(g, "x"));
			o.put("y", s(g, "y"));
			out.add(o);
		}
		return ok(page(out, r.f("page"), TOUR_PAGE));
	}

	private JSONObject galleryUpload(Req r) throws JSONException {
		if (userBy("userid", r.f("memberid")) == null)
			return fail("301", "请先登录");
		byte[] image = r.files.get("image");
		if (image.length == 0)
			return fail("500", "请选择图片");
		int id = 0;
		for (JSONObject g : gallery)
			id = Math.max(id, num(s(g, "id")));
		String path = "upload/gallery/" + (id + 1) + ".jpg";
		uploads.put("api.tourapp.example/" + path, image);
		JSONObject g = new JSONObject();
		g.put("id", String.valueOf(id + 1));
		for (String k : new String[] { "memberid", "no", "title", "address", "surname", "firstname", "email" })
			g.put(k, r.f(k));
		g.put("x", String.valueOf(num(r.f("x"))));
		g.put("y", String.valueOf(num(r.f("y"))));
		g.put("addtime", String.valueOf(now()));
		g.put("image", IMG_HOST + path);
		gallery.add(g);
		JSONObject res = ok(g);
		res.put("msg", "上传成功");
		return res;
	}

	private JSONObject sight(Req r) throws JSONException {
		JSONObject s = null;
		for (JSONObject x : sights)
			if (s(x, "id").equals(r.f("id")))
				s = x;
		if (r.f("sub").equals("1"))
			return ticketOrder(r, s);
		if (r.f.containsKey("id"))
			return s == null ? fail("404", "门票不存在") : ok(s);
		return ok(page(new ArrayList<Object>(sights), r.f("page"), PAGE));
	}

	private JSONObject ticketOrder(Req r, JSONObject s) throws JSONException {
		if (s == null)
			return fail("404", "门票不存在");
		int adults = num(r.f("tknum")), children = num(r.f("ctknum"));
		if (adults < 0 || children < 0 || adults + children == 0)
			return fail("500", "请填写购票数量");
		if (blank(r.f("surname")) || blank(r.f("firstname")) || !r.f("email").contains("@"))
			return fail("500", "请填写姓名和邮箱");
		if (s(s, "ifpost").equals("1") && (blank(r.f("address")) || blank(r.f("city")) || blank(r.f("zip"))
				|| blank(r.f("country"))))
			return fail("500", "请填写邮寄地址");
		double total = adults * Double.parseDouble(s(s, "price_low")) + children * Double.parseDouble(s(s, "cprice_low"));
		JSONObject o = new JSONObject();
		o.put("orderid", "S" + (1000 + ticketOrders.size() + 1));
		for (String k : new String[] { "id", "tknum", "ctknum", "surname", "firstname", "address", "houseno", "city",
				"country", "zip", "phonenum", "email", "request" })
			o.put(k, r.f(k));
		o.put("total", String.format(Locale.ROOT, "%.2f", total));
		o.put("time", String.valueOf(now()));
		ticketOrders.add(o);
		JSONObject res = ok(o);
		res.put("msg", "预订成功");
		return res;
	}

	// ---------------------------------------------------------------- common passengers

	private JSONObject passenger(Req r, String action) throws JSONException {
		if (action.equals("list")) {
			JSONArray data = new JSONArray();
			for (JSONObject p : mine(passengers, r.f("memberid")))
				data.put(passengerJson(p));
			return ok(data);
		}
		if (action.equals("add")) {
			if (userBy("userid", r.f("memberid")) == null)
				return fail("301", "请先登录");
			int id = 0;
			for (JSONObject p : passengers)
				id = Math.max(id, num(s(p, "id")));
			JSONObject p = new JSONObject();
			p.put("id", String.valueOf(id + 1));
			p.put("memberid", r.f("memberid"));
			for (String k : new String[] { "valid", "country", "phone", "email" })
				p.put(k, "");
			editPassenger(p, r);
			passengers.add(p);
			return ok(passengerJson(p));
		}
		JSONObject p = null;
		for (JSONObject x : passengers)
			if (s(x, "id").equals(r.f("id")))
				p = x;
		if (p == null)
			return fail("404", "旅客不存在");
		if (action.equals("update")) {
			editPassenger(p, r);
			return ok(passengerJson(p));
		}
		if (action.equals("remove")) {
			passengers.remove(p);
			return ok(passengerJson(p));
		}
		return fail("404", "未知的请求");
	}

	private static void editPassenger(JSONObject p, Req r) throws JSONException {
		for (String k : new String[] { "firstname", "lastname", "passport", "sex", "valid", "country", "phone", "email" })
			if (r.f.containsKey(k))
				p.put(k, r.f(k));
		if (r.f.containsKey("birthday"))
			p.put("birthday", String.valueOf(lng(r.f("birthday"))));
	}

	private static JSONObject passengerJson(JSONObject p) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "firstname", "lastname" })
			o.put(k, s(p, k));
		o.put("birthday", String.valueOf(secs(s(p, "birthday"))));
		for (String k : new String[] { "passport", "valid", "country", "phone", "email", "sex" })
			o.put(k, s(p, k));
		return o;
	}

	// ---------------------------------------------------------------- files

	private static boolean isFile(String path) {
		return path.matches("(?i).*\\.(png|jpe?g|gif|pdf)$");
	}

	/** Uploaded files as stored, anything else a placeholder: a PDF or a one-colour PNG. */
	private Reply file(Req r) {
		String key = r.host + r.path;
		String ext = r.path.substring(r.path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		Reply reply = new Reply();
		byte[] up = uploads.get(key.startsWith("www.tourshop.") ? key.replace("tourshop", "tourapp") : key);
		if (up != null) {
			reply.body = up;
			reply.type = ext.equals("pdf") ? "application/pdf" : ext.equals("png") ? "image/png" : "image/jpeg";
		} else if (ext.equals("pdf")) {
			reply.body = pdf(r.path.substring(r.path.lastIndexOf('/') + 1));
			reply.type = "application/pdf";
		} else {
			reply.body = png(hash(key));
			reply.type = "image/png";
		}
		return reply;
	}

	private static byte[] png(int seed) {
		int w = 96, h = 64;
		// The colour comes from the key's hash, so the same URL always gets the same colour, with
		// each channel between 60 and 209.
		int red = 60 + seed % 150, green = 60 + seed / 150 % 150, blue = 60 + seed / 22500 % 150;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			// Each PNG scanline starts with filter byte 0, meaning no filter, followed by the RGB
			// triples.
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(red);
				raw.write(green);
				raw.write(blue);
			}
		}
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream dz = new DeflaterOutputStream(z);
			dz.write(raw.toByteArray());
			dz.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.write(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}

	private static byte[] pdf(String title) {
		String text = title.replaceAll("[^A-Za-z0-9 ._-]", "");
		String stream = "BT /F1 18 Tf 72 760 Td (" + text + ") Tj ET";
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objs.length];
		for (int i = 0; i < objs.length; i++) {
			// These offsets feed the xref table. They are correct byte offsets because the text is
			// all ASCII, which the title filter keeps true.
			offsets[i] = sb.length();
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets)
			sb.append(String.format("%010d 00000 n \n", off));
		sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
				.append("\n%%EOF\n");
		return sb.toString().getBytes(StandardCharsets.US_ASCII);
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject ok(Object data) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("code", "100");
		o.put("msg", "成功");
		o.put("data", data instanceof List ? new JSONArray((List<?>) data) : data);
		return o;
	}

	private static JSONObject fail(String code, String msg) {
		try {
			JSONObject o = new JSONObject();
			o.put("code", code);
			o.put("msg", msg);
			return o;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** page counts from 1; a page past the end is empty; no page means the whole list. */
	private static List<Object> page(List<Object> all, String page, int size) {
		if (blank(page))
			return all;
		// For example, page 3 of size 10 gives items 20 to 29, and page 0 or a non-number counts
		// as page 1.
		int p = Math.max(1, num(page));
		int from = Math.min(all.size(), (p - 1) * size);
		return new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static List<JSONObject> list(JSONObject o, String key) throws JSONException {
		JSONArray a = o.getJSONArray(key);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			out.add(a.getJSONObject(i));
		return out;
	}

	private static String s(JSONObject o, String key) {
		return o.optString(key, "");
	}

	private static boolean blank(String v) {
		return v == null || v.trim().isEmpty() || v.equals("null");
	}

	private static int num(String v) {
		try {
			// Decimals are rounded, so 12.5 gives 13; anything that cannot be parsed, including an
			// empty string, gives 0.
			return (int) Math.round(Double.parseDouble(v.trim()));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static long lng(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static LocalDate date(String v) {
		try {
			return LocalDate.parse(v.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Unix seconds of "yyyy-MM-dd" (noon UTC), "yyyy-MM-dd HH:mm" (UTC) or a number of seconds. */
	private static long secs(String v) {
		v = v.trim();
		try {
			if (v.matches("-?\\d+"))
				return Long.parseLong(v);
			if (v.length() == 10)
				return LocalDate.parse(v).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
			return LocalDateTime.parse(v, MINUTES).toEpochSecond(ZoneOffset.UTC);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Reply json(Object o) {
		Reply r = new Reply();
		r.body = o.toString().getBytes(StandardCharsets.UTF_8);
		r.type = "application/json; charset=UTF-8";
		return r;
	}

	private static Reply text(String s) {
		Reply r = new Reply();
		r.body = s.getBytes(StandardCharsets.UTF_8);
		r.type = "text/plain; charset=UTF-8";
		return r;
	}

	private static class Reply {
		int status = 200;
		byte[] body;
		String type;
	}

	/** One request: host, path, query values (q) and form fields (f) decoded as UTF-8, file parts. */
	private static class Req {
		String host = "", path = "/";
		final Map<String, String> q = new HashMap<String, String>(), f = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Req(HttpExchange ex) throws IOException {
			URI u = ex.getRequestURI();
			String h = u.getHost();
			if (h == null) {
				h = ex.getRequestHeaders().getFirst("Host");
				// Without an absolute URI, the server is named by the Host header, with any port
				// removed.
				h = h == null ? "" : h.replaceFirst(":\\d+$", "");
			}
			host = h.toLowerCase(Locale.ROOT);
			if (u.getRawPath() != null && !u.getRawPath().isEmpty())
				path = u.getRawPath();
			form(u.getRawQuery(), q);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
				Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
				if (m.find())
					multipart(body, m.group(1));
			} else if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, StandardCharsets.UTF_8), f);
			}
		}

		String q(String k) {
			String v = q.get(k);
			return v == null ? "" : v;
		}

		String f(String k) {
			String v = f.get(k);
			return v == null ? "" : v;
		}

		private static void form(String raw, Map<String, String> into) {
			if (raw == null)
				return;
			for (String pair : raw.split("&")) {
				if (pair.isEmpty())
					continue;
				int i = pair.indexOf('=');
				into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}

		private static String decode(String s) {
			// Raw UTF-8 bytes in a request line reach here as Latin-1 characters.
			if (s.chars().anyMatch(c -> c > 0x7f && c <= 0xff))
				s = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
					break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd < 0)
					break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int end = indexOf(body, next, headEnd + 4);
				if (end < 0)
					break;
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
				String name = attr(head, "name"), fileName = attr(head, "filename");
				if (name != null) {
					// Parts with a filename go to files and the others to the form fields; a later
					// part with the same name replaces an earlier one.
					if (fileName != null)
						files.put(name, data);
					else
						f.put(name, new String(data, StandardCharsets.UTF_8));
				}
				// end points at the CRLF before the next delimiter, so skipping two bytes lands on
				// that delimiter.
				pos = end + 2;
			}
		}

		private static String attr(String head, String key) {
			Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] hay, byte[] needle, int from) {
			outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++)
					if (hay[i + j] != needle[j])
						continue outer;
				return i;
			}
			return -1;
		}
	}
}
