/*
 * Represents one flight segment parsed from a JSON object shaped like the sample in the field
 * comment. The static parse method is the only builder here: it copies fourteen string keys
 * through JsonUtil.getString into matching fields, then stamps the caller-supplied type, which the
 * JSON itself never carries. Every value stays a string, including times such as 2014-01-26 12:45
 * and the duration text, so no date or number conversion happens in this class. Callers read the
 * result back through the getters.
 */
package com.beldatec.entity;

import com.beldatec.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AirSingle implements Serializable {

    /**
     * A fixed serial id keeps previously serialized instances readable as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = -139908607941021744L;

    /**
	 * {"airname":"国泰港龙航空","arrivalAirName":"新加坡","arrivalAirPort":"SIN","arrivalTime":
	 * "2014-01-26 12:45",
	 * "classCode":"F","classOfService":"头等","displaytime":"1小时50分钟","fareBase"
	 * :"RFL251ZZ27W","flightNumber":"CX758"
	 * ,"marketingCarrier":"CX","operatingCarrier"
	 * :"CX","startAirName":"香港","startAirPort":"HKG","startTime":"2014-01-26 10:55"}
	 */
        
    private String airname;
    private String arrivalAirName;
    /**
     * Filled from the JSON key arrivalAirPort, whose capital P differs from this field's name, so
     * renaming either side breaks the mapping in parse.
     */
    private String arrivalAirport;
    /**
     * Kept as raw text, for example 2014-01-26 12:45 in the sample, so ordering or arithmetic on
     * it needs the caller to parse it first.
     */
    private String arrivalTime;
    private String classCode;
    private String classOfService;
    private String displaytime;
    private String fareBase;
    /**
     * Filled from the JSON key flightNumber, while the field and its accessors keep the spelling
     * filghtNumber, so callers must use getFilghtNumber and setFilghtNumber.
     */
    private String filghtNumber;
    private String marketingCarrier;
    private String operatingCarrier;
    private String startAirName;
    private String startAirPort;
    private String startTime;
        
    
    /**
     * 表示是去程还是返程
     */
    private String type;
    

    public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getStartAirPort() {
        return startAirPort;
    }
    public void setStartAirPort(String startAirPort) {
        this.startAirPort = startAirPort;
    }
    public String getStartAirName() {
        return startAirName;
    }
    public void setStartAirName(String startAirName) {
        this.startAirName = startAirName;
    }
    public String getArrivalAirport() {
        return arrivalAirport;
    }
    public void setArrivalAirport(String arrivalAirport) {
        this.arrivalAirport = arrivalAirport;
    }
    public String getArrivalAirName() {
        return arrivalAirName;
    }
    public void setArrivalAirName(String arrivalAirName) {
        this.arrivalAirName = arrivalAirName;
    }
    public String getOperatingCarrier() {
        return operatingCarrier;
    }
    public void setOperatingCarrier(String operatingCarrier) {
        this.operatingCarrier = operatingCarrier;
    }
    public String getMarketingCarrier() {
        return marketingCarrier;
    }
    public void setMarketingCarrier(String marketingCarrier) {
        this.marketingCarrier = marketingCarrier;
    }
    public String getAirname() {
		return airname;
	}
	public void setAirname(String airname) {
		this.airname = airname;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getArrivalTime() {
		return arrivalTime;
	}
	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}
	public String getFilghtNumber() {
		return filghtNumber;
	}
	public void setFilghtNumber(String filghtNumber) {
		this.filghtNumber = filghtNumber;
	}
	public String getClassCode() {
		return classCode;
	}
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
	public String getClassOfService() {
		return classOfService;
	}
	public void setClassOfService(String classOfService) {
		this.classOfService = classOfService;
	}
	public String getFareBase() {
		return fareBase;
	}
	public void setFareBase(String fareBase) {
		this.fareBase = fareBase;
	}
	public String getDisplaytime() {
		return displaytime;
	}
	public void setDisplaytime(String displaytime) {
		this.displaytime = displaytime;
	}

    /**
     * Returns null when jsonObj is null, otherwise a new instance with every field assigned;
     * whatever JsonUtil.getString yields for a key is stored unchanged. The type argument is
     * copied as given and is the only value not taken from jsonObj, so two segments from the same
     * JSON can be tagged differently by the caller.
     */
    public static AirSingle parse(JSONObject jsonObj,String type) throws JSONException {
        AirSingle air = null;
        if (jsonObj != null) {
            air = new AirSingle();
            air.setAirname(JsonUtil.getString(jsonObj, "airname"));
            air.setArrivalAirName(JsonUtil.getString(jsonObj, "arrivalAirName"));
            air.setArrivalAirport(JsonUtil.getString(jsonObj, "arrivalAirPort"));
            air.setArrivalTime(JsonUtil.getString(jsonObj, "arrivalTime"));
            air.setClassCode(JsonUtil.getString(jsonObj, "classCode"));
            air.setClassOfService(JsonUtil.getString(jsonObj, "classOfService"));
            air.setDisplaytime(JsonUtil.getString(jsonObj, "displaytime"));
            air.setFareBase(JsonUtil.getString(jsonObj, "fareBase"));
            air.setFilghtNumber(JsonUtil.getString(jsonObj, "flightNumber"));
            air.setMarketingCarrier(JsonUtil.getString(jsonObj, "marketingCarrier"));
            air.setOperatingCarrier(JsonUtil.getString(jsonObj, "operatingCarrier"));
            air.setStartAirName(JsonUtil.getString(jsonObj, "startAirName"));
            air.setStartAirPort(JsonUtil.getString(jsonObj, "startAirPort"));
            air.setStartTime(JsonUtil.getString(jsonObj, "startTime"));
            // Set last and independently of the JSON, so the same object can represent an outbound
            // or a return segment.
            air.setType(type);
        }
        return air;
    }
}
