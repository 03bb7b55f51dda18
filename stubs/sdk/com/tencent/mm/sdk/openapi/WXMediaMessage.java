// Stand-in for the WeChat SDK (libammsdk): a shared message.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public String description;
	public IMediaObject mediaObject;
}
