/*
 * Models a pushed message and parses the server's message list. The server sends a type from 0 to
 * 4; parseMyMessage translates 0 to 3 into the local push constants and copies only the optpar
 * keys each type needs into a map. paseMyMessages checks the response code, parses each data
 * element, and stamps every message with the response-level time. JSON errors are logged and
 * swallowed at both levels, leaving partly filled results.
 */
package com.beldatec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Not filled by either parser; only set_id writes it.
     */
    private String _id; // _id: '0',
    private String id; // id: '0', // 消息编号
    private String msg; // 消息内容
    private long time; // 发送时间，时间戳
    private int type; // 消息类型
    private Map<String, Object> optpar; // 消息选填参数
    private long stime; // 消息有效期开始时间戳
    private long etime; // 消息有效期结束时间戳
    /**
     * Set by paseMyMessages from the response's top-level time, so every message from one response
     * shares the same value.
     */
    private long requestTime;

    // 现在的设定是type=0就转到webview页面，type=1就转到团详情页
    public static final int WEBVIEW_FROM_HOME = 0;
    public static final int TOUR_DETAIL_FROM_HOME = 1;
    public static final int TOURLIST_FILTER_FROM_HOME = 2;
    public static final int TOURLIST_QUERY_FROM_HOME = 3;
    /**
     * Values 4 to 7 are the ones parseMyMessage assigns; an unmatched incoming type leaves the
     * field at its default 0, which equals WEBVIEW_FROM_HOME.
     */
    public static final int WEBVIEW_FROM_PUSH = 4;
    public static final int TOUR_DETAIL_FROM_PUSH = 5;
    public static final int AIR_TICKET_FROM_PUSH = 6;
    public static final int JUST_MESSAGE = 7;
    public static final int LAST_MINUTE_FROM_HOME = 8;
    public static final int FEED_BACK_FROM_TOUR_DETAIL = 9;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, Object> getOptpar() {
        return optpar;
    }

    public void setOptpar(Map<String, Object> map) {
        this.optpar = map;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * Returns null for null input, otherwise a message even if parsing fails part way: a
     * JSONException leaves later fields unset, so optpar may be null and stime and etime 0.
     */
    public static MyMessage parseMyMessage(JSONObject jo) {
        MyMessage m = null;
        if (jo == null) {
            return m;
        } else {
            m = new MyMessage();
        }
        JSONObject joOptpar = null;
        Map<String, Object> optpars = null;
        try {
            m.setId(jo.getString("id"));
            m.setMsg(jo.getString("msg"));
            m.setTime(jo.getLong("time"));
            optpars = new HashMap<String, Object>();
             // Incoming type 4 skips both the optpar read and the switch, so the message gets an
             // empty optpar map and type 0.
             if (jo.getInt("type") != 4) {
                 joOptpar = jo.getJSONObject("optpar");

                // Translates incoming codes to local constants, e.g. incoming 2 becomes
                // AIR_TICKET_FROM_PUSH (6) with four route keys copied; any value outside 0 to 4
                // still needs optpar but matches no case, leaving type 0 and an empty map.
                switch (jo.getInt("type")) {
                case 0:
                    m.setType(WEBVIEW_FROM_PUSH);
                    optpars.put("url", joOptpar.getString("url"));
                    break;
                case 1:
                    m.setType(TOUR_DETAIL_FROM_PUSH);
                    optpars.put("pid", joOptpar.getString("pid"));
                    break;
                case 2:
                    m.setType(AIR_TICKET_FROM_PUSH);
                    optpars.put("fromcity", joOptpar.getString("fromcity"));
                    optpars.put("tocity", joOptpar.getString("tocity"));
                    optpars.put("starttime", joOptpar.getString("starttime"));
                    optpars.put("endtime", joOptpar.getString("endtime"));
                    break;
                // No keys are copied for this type, yet the optpar object was already required
                // above, so a type 3 message without it throws and stays partly parsed.
                case 3:
                    m.setType(JUST_MESSAGE);
                    break;
                }
            }

            // Reached only if everything above succeeded, so optpar is null whenever an earlier
            // key was missing.
            m.setOptpar(optpars);
            m.setStime(jo.getLong("stime"));
            m.setEtime(jo.getLong("etime"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    /**
     * Returns null when the code is not "100" or the data array is empty, so both cases look the
     * same to callers. Otherwise it returns one message per data element in array order.
     */
    public static List<MyMessage> paseMyMessages(String json) {
        List<MyMessage> list = new ArrayList<MyMessage>();
        MyMessage message = new MyMessage();
        try {
            JSONObject jo = new JSONObject(json);

          // The code is compared as text against "100", unlike Result.parse, which reads it as an
          // int.
          if (!jo.getString("code").equals("100")) {
              list = null;
          }else {
                JSONArray datas = jo.getJSONArray("data");
                if (datas.length() == 0) {
                    list = null;
                }else{
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject data = datas.getJSONObject(i);

                    message = MyMessage.parseMyMessage(data);
                    // The response-level time is read once per element and copied into each
                    // message.
                    message.setRequestTime(jo.getLong("time"));
                    list.add(message);
                }
            }
            }
        } catch (JSONException e) {
            // After a caught exception the list keeps the messages parsed before the failure and
            // is returned as is.
            e.printStackTrace();
        }

        return list;
    }
}
