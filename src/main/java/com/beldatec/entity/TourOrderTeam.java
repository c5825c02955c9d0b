/*
 * Holds the details of one booked tour: guide, bus, lodging, each traveller, the contact person,
 * remarks, notices and the pickup point. parseToutOrderTeam reads them from the reply's "data"
 * object in a fixed order: guide, bus, "rentalinfo", the "tourlist" array, contacts, remark,
 * notices and finally "cityup". Each read uses strict org.json getters, so a missing key stops
 * filling at that point and every later field stays null.
 */
package com.beldatec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourOrderTeam implements Serializable {

    private static final long serialVersionUID = 2711375898588562908L;

    /**
     * Pickup address and coordinates, kept as text from the "cityup" object; they are the last
     * fields filled, so they stay null whenever an earlier key fails.
     */
    private String cityUp_address;
    private String cityUp_longitude;
    private String cityUp_latitude;

    private String guideName;
    private String guidePhone;
    private String guideEmail;

    private String bus;

    /**
     * Filled from the "rentalinfo" key.
     */
    private String hotelInfo;

    /**
     * One OrderTourList per element of "tourlist", in array order.
     */
    private List<OrderTourList> listTourList;

    private String contactFirstName;
    private String contactLastName;
    private String contactPhone;
    private String contactEmail;

    // 备注
    private String remark;

    // 特别提醒
    private String notices;

    public String getCityUp_address() {
        return cityUp_address;
    }

    public void setCityUp_address(String cityUp_address) {
        this.cityUp_address = cityUp_address;
    }

    public String getCityUp_longitude() {
        return cityUp_longitude;
    }

    public void setCityUp_longitude(String cityUp_longitude) {
        this.cityUp_longitude = cityUp_longitude;
    }

    public String getCityUp_latitude() {
        return cityUp_latitude;
    }

    public void setCityUp_latitude(String cityUp_latitude) {
        this.cityUp_latitude = cityUp_latitude;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public String getGuidePhone() {
        return guidePhone;
    }

    public void setGuidePhone(String guidePhone) {
        this.guidePhone = guidePhone;
    }

    public String getGuideEmail() {
        return guideEmail;
    }

    public void setGuideEmail(String guideEmail) {
        this.guideEmail = guideEmail;
    }

    public String getBus() {
        return bus;
    }

    public void setBus(String bus) {
        this.bus = bus;
    }

    public String getHotelInfo() {
        return hotelInfo;
    }

    public void setHotelInfo(String hotelInfo) {
        this.hotelInfo = hotelInfo;
    }

    public List<OrderTourList> getListTourList() {
        return listTourList;
    }

    public void setListTourList(List<OrderTourList> listTourList) {
        this.listTourList = listTourList;
    }

    public String getContactFirstName() {
        return contactFirstName;
    }

    public void setContactFirstName(String contactFirstName) {
        this.contactFirstName = contactFirstName;
    }

    public String getContactLastName() {
        return contactLastName;
    }

    public void setContactLastName(String contactLastName) {
        this.contactLastName = contactLastName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNotices() {
        return notices;
    }

    public void setNotices(String notices) {
        this.notices = notices;
    }

    /**
     * @param jsonStr json格式字符串
     * @return TourOrderTeam
     */
    public static TourOrderTeam parseToutOrderTeam(String jsonStr) {
        // Null is returned when the status code differs from Result.SUCCESS, or when the reply
        // text or its "code" cannot be read.
        TourOrderTeam tot = null;

        try {

            JSONObject jo = new JSONObject(jsonStr);

            // The status is read directly from "code" and compared with Result.SUCCESS, rather
            // than going through Result.parse as the other entity parsers do.
            int code = jo.getInt("code");

            if (code != Result.SUCCESS) return tot;

            // From here on a JSONException no longer yields null: the catch below returns this
            // object with only the fields set before the failing key.
            tot = new TourOrderTeam();
            JSONObject data = jo.getJSONObject("data");

            // 导游信息
            JSONObject guide = data.getJSONObject("guide");
            tot.setGuideName(guide.getString("name"));
            tot.setGuidePhone(guide.getString("phone"));
            tot.setGuideEmail(guide.getString("email"));

            // 汽车信息
            tot.setBus(data.getString("bus"));

            // 住宿信息
            tot.setHotelInfo(data.getString("rentalinfo"));

            // 游客信息
            List<OrderTourList> listTourList = new ArrayList<OrderTourList>();
            // If this array is missing, no traveller list is set and the contact, remark, notices
            // and pickup fields are all left null too, since the exception skips every later step.
            JSONArray tourist = data.getJSONArray("tourlist");
            for (int index = 0; index < tourist.length(); index++) {
                OrderTourList otl = new OrderTourList();

                JSONObject joTour = tourist.getJSONObject(index);
                otl.setFirstName(joTour.getString("firstname"));
                otl.setLastName(joTour.getString("lastname"));
                otl.setSex(joTour.getString("sex"));
                otl.setBirthday(joTour.getString("birthday"));
                otl.setPassport(joTour.getString("passport"));
                otl.setRoom(joTour.getString("room"));

                listTourList.add(otl);
            }
            // The list is attached only after every element has been read, so one bad element
            // leaves listTourList null rather than partly filled.
            tot.setListTourList(listTourList);

            // 联系人信息
            JSONObject contacts = data.getJSONObject("contacts");
            tot.setContactFirstName(contacts.getString("firstname"));
            tot.setContactLastName(contacts.getString("lastname"));
            tot.setContactPhone(contacts.getString("phone"));
            tot.setContactEmail(contacts.getString("email"));

            // 备注
            tot.setRemark(data.getString("remark"));
            // 特别提醒
            tot.setNotices(data.getString("notices"));

            // 城市上车信息
            JSONObject cityUp = data.getJSONObject("cityup");
            // Returns without pickup fields when no cityup object is obtained; every other field
            // is already set by this point.
            if (cityUp == null) return tot;

            tot.setCityUp_address(cityUp.getString("address"));
            // If "latitude" is missing, the exception also leaves longitude null, though the
            // address set just above is kept.
            tot.setCityUp_latitude(cityUp.getString("latitude"));
            tot.setCityUp_longitude(cityUp.getString("longitude"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tot;
    }

}
