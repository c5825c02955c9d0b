/*
 * Holds one tour, read either as a product listing or as an order line, and builds it from JSON.
 * parse checks the reply with Result and hands its "data" object to parseTour, while
 * parseTourOrder reads a different key set for orders. Both fill caption, summary, startTime,
 * endTime, up and down, but order number, time, name, price, currency and state are set only by
 * parseTourOrder. parseTour also turns the "beforebook" object into a list of BeforeBook entries.
 */
package com.beldatec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tour implements Serializable {

    private static final long serialVersionUID = -4663160587332931475L;

    private String travelPeople;

    private String evPeople;
    private String evGrade;

    // 是否开发票
    private String isBill;

    // 订单钱数
    private int orderPrice;

    // 订单币种
    private String orderCurrencyCode;

    // 订单状态
    private String orderState;

    // 订单时间
    private Long orderTime;

    // 订单人名字
    private String orderName;

    /**
     * Order number, set only by parseTourOrder from "ordernum".
     */
    private String no;

    /**
     * Kept as the raw text of "signup", while Team reads the same key as an int.
     */
    private String signUp;

    /**
     * Read as text and converted to int in parseTour.
     */
    private int mpFloat;

    private String content;

    //留言
    private String feedback;

    // 行程记录
    private String journey;

    // 旅游主题ID
    private Integer pid;

    // 旅游主题名称
    private String caption;

    // 旅游币种
    private String currency_code;

    // 旅游图片
    private String thumbimg;

    // 旅游信息描述
    private String summary;

    private String childAge;

    private String childDiscount;

    // 价格
    private String price;

    // 优惠价
    private String fiveprice;

    // 出发时间
    private Long startTime;

    // 结束时间
    private Long endTime;

    /**
     * up and down are read from the "up" and "down" keys in both parse modes.
     */
    private String up;

    private String down;

    private String ahead20;
    private String ahead40;

    // 提前预定的天数与对应的值
    private List<BeforeBook> beforeBook;

    public Tour() {
    }

    public String getTravelPeople() {
        return travelPeople;
    }

    public void setTravelPeople(String travelPeople) {
        this.travelPeople = travelPeople;
    }

    public String getEvPeople() {
        return evPeople;
    }

    public void setEvPeople(String evPeople) {
        this.evPeople = evPeople;
    }

    public String getEvGrade() {
        return evGrade;
    }

    public void setEvGrade(String evGrade) {
        this.evGrade = evGrade;
    }

    public String getIsBill() {
        return isBill;
    }

    public void setIsBill(String isBill) {
        this.isBill = isBill;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderCurrencyCode() {
        return orderCurrencyCode;
    }

    public void setOrderCurrencyCode(String orderCurrencyCode) {
        this.orderCurrencyCode = orderCurrencyCode;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getSignUp() {
        return signUp;
    }

    public void setSignUp(String signUp) {
        this.signUp = signUp;
    }

    public int getMpFloat() {
        return mpFloat;
    }

    public void setMpFloat(int mpFloat) {
        this.mpFloat = mpFloat;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getJourney() {
        return journey;
    }

    public void setJourney(String journey) {
        this.journey = journey;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getThumbimg() {
        return thumbimg;
    }

    public void setThumbimg(String thumbimg) {
        this.thumbimg = thumbimg;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<BeforeBook> getBeforeBook() {
        return beforeBook;
    }

    public void setBeforeBook(List<BeforeBook> beforeBook) {
        this.beforeBook = beforeBook;
    }

    public String getChildAge() {
        return childAge;
    }

    public void setChildAge(String childAge) {
        this.childAge = childAge;
    }

    public String getChildDiscount() {
        return childDiscount;
    }

    public void setChildDiscount(String childDiscount) {
        this.childDiscount = childDiscount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFiveprice() {
        return fiveprice;
    }

    public void setFiveprice(String fiveprice) {
        this.fiveprice = fiveprice;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getDown() {
        return down;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public String getAhead20() {
        return ahead20;
    }

    public void setAhead20(String ahead20) {
        this.ahead20 = ahead20;
    }

    public String getAhead40() {
        return ahead40;
    }

    public void setAhead40(String ahead40) {
        this.ahead40 = ahead40;
    }

    /**
     * @param jsonStr json格式字符串
     * @return Tour
     */
    public static Tour parse(String jsonStr) {
        // Left null when the reply is not OK, when "data" is an empty object, or when reading the
        // reply throws; only parseTour's result replaces it.
        Tour tour = null;
        try {
            Result result = Result.parse(jsonStr);
            if (result.OK()) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONObject data = jsonObj.getJSONObject("data");
                // An empty "data" object yields null instead of a Tour with every field unset.
                if (data.length() == 0) return tour;
                tour = parseTour(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tour;
    }

    /**
     * Fills a new Tour from one tour object. Every key is read with strict org.json getters in the
     * order below; a missing or mistyped key throws JSONException, which is caught and printed,
     * and the tour is returned with only the fields set before that key. When it returns normally
     * the result is therefore never null, even for an empty object.
     */
    public static Tour parseTour(JSONObject data) {
        Tour tour = new Tour();
        try {

            tour.setPid(data.getInt("pid"));

            tour.setCaption(data.getString("caption"));
            tour.setCurrency_code(data.getString("currency_code"));
            tour.setThumbimg(data.getString("thumbimg"));
            tour.setSummary(data.getString("summary"));
            tour.setChildAge(data.getString("childage"));
            tour.setChildDiscount(data.getString("childdiscount"));
            tour.setTravelPeople(data.getString("travelpeople"));
            tour.setEvPeople(data.getString("evpeople"));
            tour.setEvGrade(data.getString("evgrade"));

            // The listing price comes from "pricea" and the discounted price from "niceprice".
            tour.setPrice(data.getString("pricea"));
            tour.setFiveprice(data.getString("niceprice"));

            // In this mode the dates come from "start" and "end"; parseTourOrder fills the same
            // fields from "up_time" and "down_time".
            tour.setStartTime(data.getLong("start"));
            tour.setEndTime(data.getLong("end"));
            tour.setUp(data.getString("up"));
            tour.setDown(data.getString("down"));

            tour.setSignUp(data.getString("signup"));

            tour.setAhead20(data.getString("ahead20"));

            // mpfloat
            tour.setMpFloat(Integer.parseInt(data.getString("mpfloat")));

            tour.setAhead40(data.getString("ahead40"));

            // beforebook is read last, so a tour whose beforebook is missing still has every
            // scalar field filled, but its beforeBook list stays null.
            JSONObject obj = data.getJSONObject("beforebook");
            List<BeforeBook> beforeBook = new ArrayList<BeforeBook>();
            // Each key of beforebook becomes one BeforeBook: the key is its day, the key's string
            // value its count, and the tour's own currency_code its currency. For example,
            // {"7":"50"} gives one entry with day "7" and count "50".
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                BeforeBook be = new BeforeBook();
                String day = iterator.next();
                be.setDay(day);
                be.setCount(obj.getString(day));
                be.setCurrencyCode(data.getString("currency_code"));
                beforeBook.add(be);
            }
            tour.setBeforeBook(beforeBook);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tour;
    }

    /**
     * Builds a Tour from one order object. Unlike parseTour it lets JSONException propagate, so a
     * missing key aborts the whole call and the handler in TourList.parse deals with it.
     */
    public static Tour parseTourOrder(JSONObject data) throws JSONException {
        Tour tour = new Tour();
        tour.setNo(data.getString("ordernum"));

        tour.setCaption(data.getString("caption"));
        tour.setSummary(data.getString("summary"));
        tour.setStartTime(data.getLong("up_time"));
        tour.setEndTime(data.getLong("down_time"));
        tour.setUp(data.getString("up"));
        tour.setDown(data.getString("down"));

        tour.setOrderTime(data.getLong("time"));
        tour.setOrderName(data.getString("name"));
        // The order price must be an int in the JSON, while parseTour keeps the listing price as a
        // string.
        tour.setOrderPrice(data.getInt("price"));
        tour.setOrderCurrencyCode(data.getString("currency_code"));
        tour.setOrderState(data.getString("state"));
        tour.setIsBill(data.getString("is_bill"));

        return tour;
    }
}
