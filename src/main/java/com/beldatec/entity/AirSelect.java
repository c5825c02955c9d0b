/*
 * Serializable holder for three nullable Integer selection values with plain getters and setters;
 * nothing is validated or defaulted, so each stays null until set.
 */
package com.beldatec.entity;

import java.io.Serializable;

public class AirSelect implements Serializable {
	
	private Integer com;
	
	/**
	 * 去程（Outbound）表示当前选择了去程机票
	 */
	private Integer go;
	
	/**
	 * 返程（Return）表示当前选择了返程机票
	 */
	private Integer re;

	public Integer getCom() {
		return com;
	}

	public void setCom(Integer com) {
		this.com = com;
	}

	public Integer getGo() {
		return go;
	}

	public void setGo(Integer go) {
		this.go = go;
	}

	public Integer getRe() {
		return re;
	}

	public void setRe(Integer re) {
		this.re = re;
	}
	
	

}
