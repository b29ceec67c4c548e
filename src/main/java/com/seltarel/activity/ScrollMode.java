/*
 * Scroll modes, each carrying a lowercase code that fromCode maps back case-insensitively.
 */
package com.seltarel.activity;

public enum ScrollMode {
	NONE("none"),
	VERTICAL("vertical"),
	HORIZONTAL("horizontal"),
	BOTH("both");
	
	private String statusCode;
	
	private ScrollMode(String statusCode){
		this.statusCode = statusCode;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	
	/**
	 * Compares against each constant's current statusCode, so setStatusCode changes what is
	 * matched; an unknown code throws RuntimeException and a null one throws NullPointerException.
	 */
	public static ScrollMode fromCode(String code) {
		ScrollMode scrollMode;
		if (code.equalsIgnoreCase(NONE.statusCode)) {
			scrollMode = NONE;
		} else if (code.equalsIgnoreCase(VERTICAL.statusCode)) {
			scrollMode = VERTICAL;
		} else if (code.equalsIgnoreCase(HORIZONTAL.statusCode)) {
			scrollMode = HORIZONTAL;
		} else if (code.equalsIgnoreCase(BOTH.statusCode)) {
			scrollMode = BOTH;
		} else {
			throw new RuntimeException("no ScrollMode for code: " + code);
		}
		return scrollMode;
	}
}
