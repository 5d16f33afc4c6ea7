package com.norvevex.premium.bean;

//Common bean class for error
public class ErrorInfo {
	private int level, code;
	private String message, detail;
	
	/**
	 * The two-argument and detail constructors both set level to 0.
	 */
	public ErrorInfo(int code, String message) {
		this.code = code;
		this.message = message;
		this.level = 0;
	}
	
	public ErrorInfo(int code, String message, String detail) {
		this.code = code;
		this.message = message;
		this.level = 0;
		this.detail = detail;
	}

	/**
	 * This constructor leaves detail null.
	 */
	public ErrorInfo(int level, int code, String message) {
		this.code = code;
		this.message = message;
		this.level = level;
	}
	
	/**
	 * Always returns 2, independent of any instance.
	 */
	public static int defaultCode() {
		return 2;
	}
	
	public int getCode() {
		return code;
	}

	public String getDetail() { return detail; }
	
	public String getMessage() {
		return message;
	}
	
	public int getLevel() {
		return level;
	}

	// Read as a menu entry: the level is the view type (1 = group title), the code the icon, the
	// message the text and the detail the right-hand text.
	public int getViewType() { return level; }
	public int getIconResId() { return code; }
	public String getText() { return message; }
	public String getRightText() { return detail; }
}
