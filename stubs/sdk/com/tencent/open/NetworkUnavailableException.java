// Stand-in for the Tencent QQ open SDK: no network for an API request.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
	public NetworkUnavailableException(String message) {
		super(message);
	}
}
