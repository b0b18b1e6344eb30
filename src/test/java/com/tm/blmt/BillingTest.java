/*
 * Exercises the billing side under Robolectric: the feedback and progress dialogs, and which
 * thread carries pay and ad-reward results to the native Bill calls. It also covers the
 * isUseInfobip flag read by Bill.onCreate, and ImageButton2's scaled size and delayed click.
 * Native calls are seen through the lines Play records and the thread that printed each one.
 */
package com.tm.blmt;

import static com.tm.blmt.Play.printed;
import static com.tm.blmt.Play.printedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belletra.gui.ImageButton2;
import com.core.ui.DialogShow;
import com.drarevo.bill.AnimRoundProcessDialog;
import com.drarevo.bill.Bill;
import com.lqd.blmt.blmt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static Dialog showFeedback(blmt game) {
        DialogShow.showFeedbackDialog();
        // Idling the main looper lets the show take effect before the "gt" fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) game.getFragmentManager().findFragmentByTag("gt")).getDialog();
    }

    @Test
    public void feedbackClosesOnBackOrItsCancelButton() {
        blmt game = Play.startGame();
        Dialog feedback = showFeedback(game);
        Play.press(feedback.findViewById(R.id.btn_cancel), KeyEvent.KEYCODE_BACK);
        // A null lookup means the fragment was removed, not merely hidden.
        assertNull(game.getFragmentManager().findFragmentByTag("gt"));
        feedback = showFeedback(game);
        Play.select(feedback.findViewById(R.id.btn_cancel));
        assertNull(game.getFragmentManager().findFragmentByTag("gt"));
    }

    @Test
    public void payStartsTheItemOnTheUiThreadAndTheUnpaidAnswerReachesTheGame() {
        Play.startGame();
        Play.clearPrinted();
        Bill.pay(18);
        Bill.pay(23);
        // Both pays are called from the test thread; idling runs the work queued for the UI
        // thread, and each item's line must come from that thread.
        shadowOf(Looper.getMainLooper()).idle();
        String uiThread = Thread.currentThread().getName();
        assertEquals(uiThread, printedBy("pay stand-in: 金币礼包 200 -> unpaid"));
        assertEquals(uiThread, printedBy("pay stand-in: 战车大礼包 800 -> unpaid"));
        // The unpaid answer must end in the native setPayFail call.
        printed("native Bill.setPayFail()");
    }

    @Test
    public void infobipIsChosenOnlyWhenSetBeforeOnCreate() {
        Play.startGame();
        Play.clearPrinted();
        Bill.isUseInfobip = true;
        try {
            Bill.onCreate();
        } finally {
            // The flag is reset in finally so later tests keep the default; sdkType is read after
            // the reset, which shows onCreate fixed the choice when it ran.
            Bill.isUseInfobip = false;
        }
        assertEquals(Bill.JiFeiSdkType.SDK_INFOBIP, Bill.sdkType);
        printed("native Bill.setJiFeiSDK(1)");
    }

    @Test
    public void adRewardResultsReachTheGameFromAWorkerAndToast() {
        Play.startGame();
        Play.clearPrinted();
        Bill.dummySuccess();
        // The result must be printed by a thread other than the test's own, not inline in the
        // call.
        assertNotEquals(Thread.currentThread().getName(), printedBy("native Bill.setPayOK()"));
        Play.toast("show ad Success");
        Bill.dummyFail();
        assertNotEquals(Thread.currentThread().getName(), printedBy("native Bill.setPayFail()"));
        Play.toast("show ad fail");
    }

    @Test
    public void theProgressDialogIgnoresBackUntilClosed() {
        blmt game = Play.startGame();
        // The feedback layout is reused only to have a cancel view to press inside the progress
        // dialog.
        AnimRoundProcessDialog.showRoundProcessDialog(game, R.layout.dialog_feedback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.btn_cancel));
        Play.press(dialog.findViewById(R.id.btn_cancel), KeyEvent.KEYCODE_BACK);
        // BACK leaves the dialog open; only closeRoundProcessDialog dismisses it.
        assertTrue(dialog.isShowing());
        AnimRoundProcessDialog.closeRoundProcessDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void imageButton2ClicksOnlyWhenItsPressAnimationEnds() {
        blmt game = Play.startGame();
        ImageButton2 button = new ImageButton2(game, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/ic_phone").build());
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);
        game.setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected width is the picture's intrinsic width times widthPixels / 1920, rounded;
        // for example, a 96-pixel picture on a 1280-pixel-wide screen gives 64.
        float scale = game.getResources().getDisplayMetrics().widthPixels / 1920f;
        assertEquals(Math.round(button.getDrawable().getIntrinsicWidth() * scale), button.getMeasuredWidth());

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The release is 50 pixels below the button, outside it, so no click follows even after a
        // second.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, button.getHeight() + 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, clicks[0]);

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // A release inside starts the press animation, and the click is held back until that
        // animation ends within the next second.
        assertNotNull(button.getAnimation());
        assertEquals(0, clicks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, clicks[0]);
    }
}
