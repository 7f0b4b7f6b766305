/*
 * One entry of the other apps list, filled in by direct field writes.
 */
package com.sytetor.eidmessages.model;

public class App {
	public String name;
	public String icon;
	public String url;
	public boolean enabled;
}
