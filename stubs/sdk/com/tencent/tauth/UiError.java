// Stand-in for the Tencent QQ open SDK: the error handed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
