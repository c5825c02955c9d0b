/*
 * Carries one string taken from the "data" key of a reply, together with the reply's Result. parse
 * returns null for a null string, or for a reply whose Result is null or not OK, and passes
 * JSONException to the caller instead of catching it.
 */
package com.beldatec.entity;

import com.beldatec.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Web implements Serializable {

    private Result result;

    private String web;

    public Web() {
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    /**
     * @param jsonStr json格式字符串
     * @return Web
     */
    public static Web parse(String jsonStr) throws JSONException {
        Web web = null;
        if (jsonStr != null) {
            Result result = Result.parse(jsonStr);
            if (result != null && result.OK()) {
                web = new Web();

                JSONObject jsonObj = new JSONObject(jsonStr);

                // The data value is read through JsonUtil rather than the strict org.json
                // getString.
                web.setWeb(JsonUtil.getString(jsonObj, "data"));
                web.setResult(result);

            }
        }
        return web;
    }
}
