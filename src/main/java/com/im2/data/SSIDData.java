package com.im2.data;

/**
 * One tb_ssid row. getSSIDList fills only SSID, SECURITY and STATUS, so PRIMARY stays null there.
 */
public class SSIDData {

	private String SSID;
	private String SECURITY;
	private String STATUS;
	private String PRIMARY;

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String sSID) {
		SSID = sSID;
	}

	public String getSECURITY() {
		return SECURITY;
	}

	public void setSECURITY(String sECURITY) {
		SECURITY = sECURITY;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getPRIMARY() {
		return PRIMARY;
	}

	public void setPRIMARY(String pRIMARY) {
		PRIMARY = pRIMARY;
	}
}
