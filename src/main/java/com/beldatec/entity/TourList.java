/*
 * Wraps a list of Tours together with the Result of the reply they came from. parse reads the
 * "data" array and builds each element with Tour.parseTourOrder when isOrder is true, or with
 * Tour.parseTour otherwise.
 */
package com.beldatec.entity;

import com.beldatec.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourList implements Serializable {

    private static final long serialVersionUID = 2379846264184894821L;

    private Result result;
    private List<Tour> tourList;



    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<Tour> getTourList() {
        return tourList;
    }

    public void setTourList(List<Tour> tourList) {
        this.tourList = tourList;
    }

    /**
     * @param jsonStr json格式字符串
     * @return TourList
     */
    public static TourList parse(String jsonStr, boolean isOrder) {
        TourList tourList = new TourList();
        List<Tour> list = null;
        // When StringUtils treats jsonStr as empty, the returned TourList has both result and
        // tourList unset.
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                // The result is stored even when it is not OK, so callers can read the status
                // while tourList stays null.
                Result result = Result.parse(jsonStr);
                tourList.setResult(result);
                if (result.OK()) {
                    list = new ArrayList<Tour>();

                    JSONArray arry = jsonObj.getJSONArray("data");
                    for (int index = 0; index < arry.length(); index++) {
                        JSONObject obj = arry.getJSONObject(index);
                        if (isOrder) {

                            list.add(Tour.parseTourOrder(obj));
                        } else {
                            list.add(Tour.parseTour(obj));
                        }
                    }
                    tourList.setTourList(list);
                    return tourList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Stores whatever tours were added before the failing element, or null if the
                // failure came before the list was created. Inside the loop only getJSONObject or
                // parseTourOrder can throw here, since parseTour catches its own JSONException.
                tourList.setTourList(list);
            }
        }
        return tourList;
    }

}
