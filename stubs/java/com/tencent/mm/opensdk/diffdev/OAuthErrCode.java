package com.tencent.mm.opensdk.diffdev;

/**
 * Stand-in for WeChat's open SDK (a sign-in service, not rebuilt here): how a QR login ended.
 */
public enum OAuthErrCode {
    WechatAuth_Err_OK,
    WechatAuth_Err_Timeout
}
