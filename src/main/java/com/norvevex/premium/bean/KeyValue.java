/*
 * Pairs a string key with any value, both fixed by the constructor and returned unchanged.
 */
package com.norvevex.premium.bean;

public class KeyValue {

	private String key;
	private Object value;

	public KeyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getValue() {

		return value;
	}

	public String getKey() {

		return key;
	}
}
