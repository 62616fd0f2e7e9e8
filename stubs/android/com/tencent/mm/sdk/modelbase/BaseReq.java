/*
 * Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), which no registry
 * serves. A small replacement written from the app's callers: the supertype of requests.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
