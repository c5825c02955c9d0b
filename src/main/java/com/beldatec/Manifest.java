/*
 * Holds the name of the app's custom JPUSH_MESSAGE permission as a string constant.
 */
package com.beldatec;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.beldatec.permission.JPUSH_MESSAGE";
	}
}
