/*
 * Serializable holder for five private string fields, with no accessors or parsing methods.
 */
package com.beldatec.entity;

import java.io.Serializable;

/**
 * 启动图实体类
 */
public class LaunchImg implements Serializable{
	
	private static final long serialVersionUID = 578599977764310425L;
	private String id;
	private String platform;
	private String time;
	private String md5;
	private String size;

}
