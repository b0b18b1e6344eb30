package com.tm.blmt;

import static com.tm.blmt.Play.select;
import static com.tm.blmt.Play.toast;
import static com.tm.blmt.Play.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanritro.libchannel.InitUtil;
import com.lqd.blmt.blmt;
import com.moon.account.util.SHA1;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    /** Presses the WeChat icon and waits for the QR image. */
    private static Dialog showQrCode() {
        Dialog panel = Play.openPanel();
        select(panel.findViewById(R.id.wechat_icon));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.wxlogin_bg).getVisibility());
        ImageView qr = panel.findViewById(R.id.wxlogin);
        // The QR image reaches the listener through a post to the main looper, and waitFor idles
        // that looper until the image view turns visible.
        waitFor(() -> qr.getVisibility() == View.VISIBLE);
        assertNotNull(qr.getDrawable());
        assertEquals(View.GONE, panel.findViewById(R.id.wx_progress).getVisibility());
        return panel;
    }

    @Test
    public void aScannedQrCodeBindsWeChatOnceAndNotForASecondAccount() {
        Play.startGame();
        Play.loginAsGuest();
        Dialog panel = showQrCode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        toast("微信绑定成功");
        TextView wechatNum = panel.findViewById(R.id.wechat_num);
        assertFalse(InitUtil.getInstance().getWxOpenId().isEmpty());
        assertEquals(InitUtil.getInstance().getWxOpenId(), wechatNum.getText().toString());
        assertEquals(View.GONE, panel.findViewById(R.id.wxlogin_bg).getVisibility());
        // Once WeChat is bound, pressing the icon again does not bring the QR code back.
        select(panel.findViewById(R.id.wechat_icon));
        assertEquals(View.GONE, panel.findViewById(R.id.wxlogin_bg).getVisibility());

        // After signing out and logging in as a new guest, the same scan resolves to the openid
        // the first guest already owns. The server then answers with that owner's uid and
        // newRegister false, and the app shows the refusal toast and stores no openid.
        select(panel.findViewById(R.id.sign_out));
        Play.loginAsGuest();
        showQrCode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        toast("当前微信已注册，无法继续绑定");
        assertEquals("", InitUtil.getInstance().getWxOpenId());
    }

    @Test
    public void backClosesTheQrPanelAndStopsTheLogin() {
        Play.startGame();
        Play.loginAsGuest();
        Dialog panel = showQrCode();
        // Back is pressed on the icon itself; it hides only the QR area and leaves the panel open.
        Play.press(panel.findViewById(R.id.wechat_icon), KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, panel.findViewById(R.id.wxlogin_bg).getVisibility());
        assertTrue(panel.isShowing());
        // Five seconds runs well past the three-second scan time, so a success toast or a bound
        // label here would show that the login was still going.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals("微信绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("绑定微信", ((TextView) panel.findViewById(R.id.wechat_num)).getText().toString());
    }

    @Test
    public void aLoginThatIsClosedOrTimesOutBindsNothing() {
        Play.startGame();
        Play.loginAsGuest();
        // Closed while the token and ticket are on their way, then by a touch outside the QR code.
        Play.pressAtOnce(Play.openPanel().findViewById(R.id.wechat_icon),
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK);
        // The icon press and both backs are dispatched before the looper runs, so the panel closes
        // while the token and ticket requests are still on their way; settle then lets their
        // answers arrive and change nothing.
        Play.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Cancelling the dialog goes through the same close path as a touch outside the QR code.
        showQrCode().cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("", InitUtil.getInstance().getWxOpenId());

        // The QR code expires unscanned.
        Dialog panel = showQrCode();
        // Toasts are reset so that the null check below proves the timeout itself shows no toast;
        // the panel fragment tagged "gt" is the OAuthListener that receives it.
        ShadowToast.reset();
        ((OAuthListener) blmt.mInstance.getFragmentManager().findFragmentByTag("gt"))
                .onAuthFinish(OAuthErrCode.WechatAuth_Err_Timeout, null);
        Play.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.findViewById(R.id.wxlogin_bg).getVisibility());
    }

    @Test
    public void withoutNetworkOrServerThePanelClosesWithItsToast() throws IOException {
        Play.startGame();
        Play.loginAsGuest();
        // The saved URL is the local server's, set when Play starts it; the finally block restores
        // it so that later tests reach the server again.
        String server = System.getProperty("blmt.game.url");
        // Binding port 0 picks a free port and closing it at once leaves nothing listening there,
        // so requests to that URL are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("blmt.game.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            Dialog panel = Play.openPanel();
            select(panel.findViewById(R.id.wechat_icon));
            // A server that cannot be reached gives the busy toast and no QR area.
            toast("系统繁忙，请稍后重试");
            assertEquals(View.GONE, panel.findViewById(R.id.wxlogin_bg).getVisibility());

            // With no network the panel shows its own message instead of calling the server.
            Play.networkDown();
            select(panel.findViewById(R.id.wechat_icon));
            assertEquals("网络连接已断开，请检查网络连接", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, panel.findViewById(R.id.wxlogin_bg).getVisibility());
        } finally {
            System.setProperty("blmt.game.url", server);
        }
    }

    @Test
    public void theSignatureIsSha1InLowerCaseHex() {
        // This is the well-known SHA-1 value for "abc", written as 40 lowercase hex digits.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1.encode("abc"));
    }
}
