package com.tencent.mm.opensdk.diffdev;

/**
 * Stand-in for WeChat's open SDK (a sign-in service, not rebuilt here): a QR login on another
 * device.
 */
public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String noncestr, String timestamp, String signature,
                 OAuthListener listener);

    boolean stopAuth();

    void removeAllListeners();
}
