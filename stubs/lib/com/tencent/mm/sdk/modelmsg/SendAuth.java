// Stand-in for the old WeChat SDK, which can't be had here.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK's authorisation request.
 */
public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
	}
}
