package com.openfeint.api;

/** Stand-in for the sign-in service's settings: the game's name, key, secret and id. */
public class OpenFeintSettings {

	public String name;
	public String key;
	public String secret;
	public String id;

	public OpenFeintSettings(String name, String key, String secret, String id) {
		this.name = name;
		this.key = key;
		this.secret = secret;
		this.id = id;
	}
}
