/*
 * Parses a feedback response into a Result plus a list of FeedBack entries. Parsing first checks
 * the status through Result.parse, and only a success code leads to reading the data array item by
 * item. The start and end values arrive as numeric strings and are converted to Long, while the
 * other fields stay text.
 */
package com.beldatec.entity;

import com.beldatec.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackList implements Serializable {
    private static final long serialVersionUID = -989615682994178781L;
    private Result result;
    private List<FeedBack> feedBackList;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<FeedBack> getFeedBackList() {
        return feedBackList;
    }

    public void setFeedBackList(List<FeedBack> feedBackList) {
        this.feedBackList = feedBackList;
    }

    /**
     * Returns null for null input and also for any non-success code, so callers cannot tell a
     * failed request from missing input and never see the failure message. On success, every item
     * in data becomes one FeedBack in array order.
     */
    public static FeedBackList parse(String jsonStr) throws JSONException {
        FeedBackList feedBackList = null;
        if (jsonStr != null) {
            Result result = Result.parse(jsonStr);
            if (result != null && result.OK()) {
                feedBackList = new FeedBackList();
                List<FeedBack> mList = new ArrayList<FeedBack>();
                JSONObject json = new JSONObject(jsonStr);
                JSONArray jsonArr = json.getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    FeedBack feedBack = new FeedBack();
                    JSONObject obj = jsonArr.getJSONObject(i);
                    // JsonUtil.getString yields the raw text and Long.valueOf converts it, e.g.
                    // "1389800000" becomes 1389800000L; a non-numeric value raises
                    // NumberFormatException, which propagates to the caller uncaught.
                    feedBack.setEnd(Long.valueOf(JsonUtil.getString(obj, "end")));
                    feedBack.setEvgood(JsonUtil.getString(obj, "evgood"));
                    feedBack.setStart(Long.valueOf(JsonUtil.getString(obj, "start")));
                    feedBack.setSurname(JsonUtil.getString(obj, "surname"));
                    feedBack.setTeam(JsonUtil.getString(obj, "team"));
                    mList.add(feedBack);
                }
                // Result and list are attached only after the whole array is parsed, so an
                // exception mid-loop returns nothing at all.
                feedBackList.setResult(result);
                feedBackList.setFeedBackList(mList);
            }
        }
        return feedBackList;
    }

    /**
     * One feedback record; parse fills all five fields from a data element, and the class has no
     * parsing of its own.
     */
    public static class FeedBack implements Serializable {
        private static final long serialVersionUID = -8431312639572990868L;

        /**
         * {"end":"1389800000","evgood":"7","start":"1389801000",
         * "surname":"张三","team":"T20131124181944858197431"}
         */

        private Long end;
        /**
         * Kept as text, such as "7" in the sample, with no numeric conversion.
         */
        private String evgood;

        private Long start;
        private String surname;

        private String team;

        public String getEvgood() {
            return evgood;
        }

        public void setEvgood(String evgood) {
            this.evgood = evgood;
        }

        public String getTeam() {
            return team;
        }

        public void setTeam(String team) {
            this.team = team;
        }

        public Long getStart() {
            return start;
        }

        public void setStart(Long start) {
            this.start = start;
        }

        public Long getEnd() {
            return end;
        }

        public void setEnd(Long end) {
            this.end = end;
        }

        public String getSurname() {
            return surname;
        }

        public void setSurname(String surname) {
            this.surname = surname;
        }
    }
}
