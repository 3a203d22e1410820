/*
 * Holds the details of one sign-in as strings; SignInTest reads uid and provider back from the
 * stored entries.
 */
package com.selrirex.dnc.global.me.sdk;

public class User {

	public String uid;
	public String email;
	public String name;
	public String loginTime;
	public String provider;

	public User(String uid, String email, String name, String loginTime, String provider) {
		this.uid = uid;
		this.email = email;
		this.name = name;
		this.loginTime = loginTime;
		this.provider = provider;
	}
}
