// Stand-in for the Tencent QQ SDK's UiError: the error message is in b.
package com.tencent.tauth;

public class UiError {

	public final String b;

	public UiError(String message) {
		this.b = message;
	}
}
