// Stand-in for the Tencent QQ open SDK: HTTP status error of an API request.
package com.tencent.open;

public class HttpStatusException extends Exception {
	public HttpStatusException(String message) {
		super(message);
	}
}
