/*
 * Drives the account panel end to end under Robolectric through Play's helpers. Each test starts
 * the game and logs in as a guest, then works the phone binding dialog, sign-out or log-off. It
 * checks toasts, the stored InitUtil state, which accounts SERVER holds, and the thread that
 * printed each native call. Dialogs are found through the fragment managers under the tags "gt"
 * and "sd". Time moves forward by idling the main looper, so countdowns are checked without real
 * waiting.
 */
package com.tm.blmt;

import static com.tm.blmt.Play.SERVER;
import static com.tm.blmt.Play.printed;
import static com.tm.blmt.Play.printedBy;
import static com.tm.blmt.Play.select;
import static com.tm.blmt.Play.toast;
import static com.tm.blmt.Play.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanritro.libchannel.InitUtil;
import com.lqd.blmt.blmt;
import com.moon.account.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Presses the phone icon of the panel and gives the phone binding dialog. */
    private static Dialog openPhoneBinding(blmt game, Dialog panel) {
        select(panel.findViewById(R.id.phone_icon));
        // The binding dialog is child fragment "sd" of the panel fragment "gt", so it is looked up
        // in gt's child manager.
        return ((DialogFragment) game.getFragmentManager().findFragmentByTag("gt")
                .getChildFragmentManager().findFragmentByTag("sd")).getDialog();
    }

    /** Presses the view and closes the phone binding dialog before any answer is taken in. */
    private static void pressThenClose(blmt game, View view) {
        Play.pressAtOnce(view, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK);
        // Running the pending transactions makes the close take effect now, so later lookups find
        // the dialog gone.
        game.getFragmentManager().findFragmentByTag("gt").getChildFragmentManager().executePendingTransactions();
    }

    private static void opensLoginScreen(blmt game) {
        // Sign-out and log-off both close the panel; the started activity is read from what
        // Robolectric recorded on the game activity.
        assertNull(Play.panel());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestLoginIsStoredAndHandedToTheGame() {
        Play.startGame();
        Play.clearPrinted();
        long uid = Play.loginAsGuest();
        assertTrue(SERVER.hasAccount(uid));
        assertEquals(3, InitUtil.getInstance().getLoginType());
        // printedBy gives the name of the thread that printed the line; "GLThread" is the single
        // daemon thread behind blmt.runOnGLThread.
        assertEquals("GLThread", printedBy("native JniCall.loginSuccess(" + uid + ", "));
    }

    @Test
    public void thePanelShowsTheBindPromptsAndBackClosesIt() {
        Play.startGame();
        Play.loginAsGuest();
        Dialog panel = Play.openPanel();
        assertEquals("绑定手机号", ((TextView) panel.findViewById(R.id.phone_num)).getText().toString());
        assertEquals("绑定微信", ((TextView) panel.findViewById(R.id.wechat_num)).getText().toString());
        // BACK with focus on the phone icon closes the whole panel, not just the icon's action.
        Play.press(panel.findViewById(R.id.phone_icon), KeyEvent.KEYCODE_BACK);
        assertNull(Play.panel());
    }

    @Test
    public void phoneBindingChecksTheNumberAndCodeThenShowsTheMaskedNumber() {
        blmt game = Play.startGame();
        Play.loginAsGuest();
        Dialog panel = Play.openPanel();
        Dialog phone = openPhoneBinding(game, panel);
        EditText number = phone.findViewById(R.id.bind_input_phone);
        EditText code = phone.findViewById(R.id.bind_input_code);
        TextView getCode = phone.findViewById(R.id.bind_code_btn);

        // Three cases in order: an empty number, a five-digit number that fails the 11-digit
        // check, then a valid number that gets a code.
        select(getCode);
        toast("手机号不能为空");
        number.setText("12345");
        select(getCode);
        toast("请输入正确的手机号");
        number.setText("13812345678");
        select(getCode);
        waitFor(() -> "59s后重新获取".equals(getCode.getText().toString()));
        // printed returns the matching line; the code is its last six characters, which are
        // entered at the bind step below.
        String sent = printed("SMS to 13812345678: ");
        // Fifty-nine one-second idles run the countdown out, and the button then offers to send a
        // new code.
        for (int second = 0; second < 59; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("重新获取验证码", getCode.getText().toString());

        select(phone.findViewById(R.id.user_bind));
        toast("验证码不能为空");
        // "0" can never match a six-character code, so the bind must be refused.
        code.setText("0");
        select(phone.findViewById(R.id.user_bind));
        toast("验证码错误");
        code.setText(sent.substring(sent.length() - 6));
        select(phone.findViewById(R.id.user_bind));
        toast("手机号绑定成功");
        assertFalse(phone.isShowing());
        // The mask keeps the first three and last four digits: 13812345678 shows as 138****5678.
        assertEquals("138****5678", ((TextView) panel.findViewById(R.id.phone_num)).getText().toString());
    }

    @Test
    public void aBoundAccountSignsOutWithoutWarningAndItsNumberGetsNoCode() {
        blmt game = Play.startGame();
        Play.loginAsGuest();
        Dialog phone = openPhoneBinding(game, Play.openPanel());
        ((EditText) phone.findViewById(R.id.bind_input_phone)).setText("13912345678");
        select(phone.findViewById(R.id.bind_code_btn));
        String sent = printed("SMS to 13912345678: ");
        ((EditText) phone.findViewById(R.id.bind_input_code)).setText(sent.substring(sent.length() - 6));
        // Closed before the answer: the number is still stored and shown.
        pressThenClose(game, phone.findViewById(R.id.user_bind));
        toast("手机号绑定成功");
        assertEquals("139****5678", ((TextView) Play.panel().findViewById(R.id.phone_num)).getText().toString());

        // A bound account is no guest: signing out needs no warning.
        select(Play.panel().findViewById(R.id.sign_out));
        // With no alert dialog at all, no guest warning came before the login screen opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        opensLoginScreen(game);
        Play.loginAsGuest();
        phone = openPhoneBinding(game, Play.openPanel());
        ((EditText) phone.findViewById(R.id.bind_input_phone)).setText("13912345678");
        select(phone.findViewById(R.id.bind_code_btn));
        // The number now belongs to the first account, so the second guest's code request is
        // refused as already registered.
        toast("当前手机号已注册，无法继续绑定");
    }

    @Test
    public void closingPhoneBindingLeavesNoCountdownRunning() {
        blmt game = Play.startGame();
        Play.loginAsGuest();
        Dialog panel = Play.openPanel();
        Dialog phone = openPhoneBinding(game, panel);
        TextView getCode = phone.findViewById(R.id.bind_code_btn);
        ((EditText) phone.findViewById(R.id.bind_input_phone)).setText("13712345678");
        // Two centre presses at once request a code twice; the label must still settle into a
        // single countdown.
        Play.pressAtOnce(getCode, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> "59s后重新获取".equals(getCode.getText().toString()));
        Play.settle();
        Play.press(getCode, KeyEvent.KEYCODE_BACK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The label has not moved after two seconds past closing, which shows that closing stopped
        // the countdown.
        assertEquals("59s后重新获取", getCode.getText().toString());

        // Closed before the answer: no countdown starts on the closed dialog.
        phone = openPhoneBinding(game, panel);
        ((EditText) phone.findViewById(R.id.bind_input_phone)).setText("13612345678");
        // The code reply now arrives after the dialog is closed; a full 60 seconds of idling must
        // pass while the panel stays open.
        pressThenClose(game, phone.findViewById(R.id.bind_code_btn));
        Play.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(panel.isShowing());
    }

    @Test
    public void signingOutAGuestWarnsFirstThenLogsOutOnTheGlThread() {
        blmt game = Play.startGame();
        Play.loginAsGuest();
        Dialog panel = Play.openPanel();
        Play.clearPrinted();
        select(panel.findViewById(R.id.sign_out));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(warning).getMessage().toString().startsWith("当前账号仍是游客账号"));
        // The negative button of the guest warning signs out here; afterwards uid and login type
        // are back at 0.
        select(warning.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(0, InitUtil.getInstance().getUid());
        assertEquals(0, InitUtil.getInstance().getLoginType());
        assertEquals("GLThread", printedBy("native JniCall.loginOut()"));
        opensLoginScreen(game);
    }

    @Test
    public void logOffDeletesTheAccountThenLogsOut() {
        blmt game = Play.startGame();
        long uid = Play.loginAsGuest();
        select(Play.openPanel().findViewById(R.id.log_off));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("若注销账号将会无法找到您的游戏数据\n是否仍要注销", shadowOf(confirm).getMessage().toString());
        select(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        toast("账号注销成功");
        // The account is gone from SERVER, so log-off reached the server and did more than clear
        // local state.
        assertFalse(SERVER.hasAccount(uid));
        assertEquals(0, InitUtil.getInstance().getUid());
        opensLoginScreen(game);
    }
}
