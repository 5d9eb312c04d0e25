// Stand-in for the old WeChat SDK, which can't be had here.
package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's request base class.
 */
public abstract class BaseReq {
}
