package com.tencent.mm.opensdk.diffdev;

/**
 * Stand-in for WeChat's open SDK (a sign-in service, not rebuilt here): a QR login's progress.
 */
public interface OAuthListener {
    void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
