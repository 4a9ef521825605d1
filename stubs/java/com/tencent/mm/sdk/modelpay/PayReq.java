// Stand-in for the WeChat SDK: a pay request (the stand-in never pays it).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId, partnerId, timeStamp, nonceStr, packageValue;
}
