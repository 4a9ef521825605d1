// Stand-in for the QQ SDK: an error reported to an IUiListener.
package com.tencent.tauth;

public class UiError {
}
