/*
 * Turns a JSON reply into a list of Team objects, one per element of its "data" array, and holds
 * each team's fields as plain bean properties. The static parse first asks Result whether the
 * reply is OK, then parses the same string again to read the array, so both steps work on the same
 * text.
 */
package com.beldatec.entity;

import com.beldatec.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队
 */
public class Team implements Serializable {

    private static final long serialVersionUID = -6113654665489215543L;

    private int tid;

    private String team;

    private int amount;

    private int signup;

    /**
     * Filled from the "start" key of each data element.
     */
    private long startTime;

    private int mpfloat;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    // 价格
    private String price;
    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getSignup() {
        return signup;
    }

    public void setSignup(int signup) {
        this.signup = signup;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long start_time) {
        this.startTime = start_time;
    }

    public int getMpfloat() {
        return mpfloat;
    }

    public void setMpfloat(int mpfloat) {
        this.mpfloat = mpfloat;
    }

    /**
     * json格式转化为bean
     *
     * @param jsonStr json格式字符串
     * @return List<Team>
     */
    public static List<Team> parse(String jsonStr) {
        // Stays null unless the reply is OK, so callers get null rather than an empty list for a
        // failed reply or one whose first parse step throws.
        List<Team> list = null;
        try {
            Result result = Result.parse(jsonStr);
            if (result.OK()) {
                // Once created here, the list is returned even if a later element throws, holding
                // only the teams parsed before that element.
                list = new ArrayList<Team>();
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray arry = jsonObj.getJSONArray("data");
                for (int index = 0; index < arry.length(); index++) {

                    Team team = new Team();

                    JSONObject obj = arry.getJSONObject(index);
                    // Every key but "pricea" is read with the strict org.json getters, which throw
                    // JSONException when the key is missing or of the wrong type, ending the loop
                    // at that element.
                    team.setTid(obj.getInt("tid"));
                    team.setAmount(obj.getInt("amount"));
                    team.setSignup(obj.getInt("signup"));
                    team.setTeam(obj.getString("team"));
                    team.setStartTime(obj.getLong("start"));
                    // The price comes from the "pricea" key through JsonUtil rather than from a
                    // key named after the field.
                    team.setPrice(JsonUtil.getString(obj, "pricea"));
                    team.setMpfloat(obj.getInt("mpfloat"));

                    list.add(team);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


}
