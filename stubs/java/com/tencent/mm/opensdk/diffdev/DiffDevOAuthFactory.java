// Stand-in for the QR login of WeChat's open SDK: a real QR image, then a scan by its one user.
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for WeChat's open SDK (a sign-in service, not rebuilt here). auth hands its listener,
 * on the main thread, a real QR image (PNG bytes); SCAN_MILLIS later, as if the stand-in's one
 * WeChat user SCANNER had scanned it, the login finishes with a fresh code that names that user.
 * stopAuth and removeAllListeners stop it.
 */
public class DiffDevOAuthFactory {
    private static final String SCANNER = "wx_scanner";
    private static final long SCAN_MILLIS = 3000;

    public static IDiffDevOAuth getDiffDevOAuth() {
        return new IDiffDevOAuth() {
            private final Handler handler = new Handler(Looper.getMainLooper());
            private final List<OAuthListener> listeners = new ArrayList<>();

            @Override
            public boolean auth(String appId, String scope, String noncestr, String timestamp, String signature,
                                OAuthListener listener) {
                listeners.add(listener);
                final String uuid = UUID.randomUUID().toString();
                final byte[] png;
                try {
                    png = qrPng("wxqrlogin:" + appId + ":" + uuid);
                } catch (WriterException e) {
                    return false;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OAuthListener l : new ArrayList<>(listeners)) {
                            l.onAuthGotQrcode(null, png);
                        }
                    }
                });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (OAuthListener l : new ArrayList<>(listeners)) {
                            l.onQrcodeScanned();
                            l.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, SCANNER + ":" + uuid);
                        }
                    }
                }, SCAN_MILLIS);
                return true;
            }

            @Override
            public boolean stopAuth() {
                handler.removeCallbacksAndMessages(null);
                return true;
            }

            @Override
            public void removeAllListeners() {
                listeners.clear();
            }
        };
    }

    private static byte[] qrPng(String content) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
