/*
 * Holds the current Wi-Fi version string and a list of update entries from the server, with plain
 * getters and setters.
 */
package com.norvidor.galanzair.data;

import java.util.ArrayList;

public class VersionAndUpdateInfo {

	/**
	 * Defaults to the string "19" until the setter replaces it; the value is kept as text, not a
	 * number.
	 */
	private String wifi_version_now = "19";
	/**
	 * Null until setWifi_version_new is called, and the getter hands back the stored list itself.
	 */
	private ArrayList<VersionUpdateFromServer> wifi_version_new;
	
	public String getWifi_version_now() {
		return wifi_version_now;
	}
	
	public void setWifi_version_now(String wifi_version_now) {
		this.wifi_version_now = wifi_version_now;
	}
	
	public ArrayList<VersionUpdateFromServer> getWifi_version_new() {
		return wifi_version_new;
	}
	
	public void setWifi_version_new(
			ArrayList<VersionUpdateFromServer> wifi_version_new) {
		this.wifi_version_new = wifi_version_new;
	}
	
	
}
