/*
 * EAPProfile extended with an IMSI string that is set once in the constructor and only read
 * afterwards.
 */
package com.im2.wifiutil;

public class AutoEAPProfile extends EAPProfile {
	
	private String imsi;

	public AutoEAPProfile(String profileName, String SSIDName, String eapMethod, String userName, String password, String imsi) {
		super(profileName, SSIDName, eapMethod, userName, password);
		this.imsi = imsi;
	}

	/**
	 * @return the imsi
	 */
	public String getImsi() {
		return imsi;
	}
}
