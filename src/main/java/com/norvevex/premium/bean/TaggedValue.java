/*
 * Pairs a string tag with any value, both fixed by the constructor and returned unchanged.
 */
package com.norvevex.premium.bean;

public class TaggedValue {

	private String tag;
	private Object value;

	public TaggedValue(String tag, Object value) {
		this.tag = tag;
		this.value = value;
	}

	public Object getValue() {

		return value;
	}

	public String getTag() {

		return tag;
	}
}
