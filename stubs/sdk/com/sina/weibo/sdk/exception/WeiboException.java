// Stand-in for the Sina Weibo SDK: the SDK's error type.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
