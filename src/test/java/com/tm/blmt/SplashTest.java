package com.tm.blmt;

import static com.tm.blmt.Play.printed;
import static com.tm.blmt.Play.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.core.ui.SplashActivity;
import com.lanritro.libchannel.InitUtil;
import com.lqd.blmt.blmt;
import com.moon.account.Dialog.FirstOpenAppTipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void withoutNetworkTheSplashOnlyOffersToQuit() {
        // Clearing the active network info makes the app see no connection before the splash is
        // built.
        Play.networkDown();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络连接已断开，请检查网络连接", shadowOf(dialog).getMessage());
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // A dialog that cannot be cancelled leaves back no way to dismiss it, so quitting is the
        // only choice.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void firstStartShowsThePrivacyTipsThenTheAdThenTheGame() {
        // The printed lines are static and shared by every test, so they are cleared here;
        // otherwise printed() could match a line left by an earlier test.
        Play.clearPrinted();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof FirstOpenAppTipsDialog && tips.isShowing());
        assertEquals("首次进入请先阅读隐私指引", ShadowToast.getTextOfLatestToast());

        select(tips.findViewById(R.id.btn_agree));
        assertFalse(tips.isShowing());
        // Agreeing clears the first-open flag, which is what lets later starts skip the tips.
        assertFalse(InitUtil.getInstance().isOpenFirst());

        // The first child of adRoot is the placeholder, and it must stay visible until the ad
        // reports it is displaying.
        View placeholder = ((ViewGroup) splash.findViewById(R.id.adRoot)).getChildAt(0);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, placeholder.getVisibility());
        printed("data point 18,9");
        printed("data point 18,10");
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The further three seconds carry the looper past that finish, after which the splash
        // starts the game and finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        printed("data point 18,12");
        assertEquals(blmt.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartsGoStraightToTheAdAndKeepBack() {
        // Clearing the first-open flag stands for a start after the tips have already been
        // accepted.
        InitUtil.getInstance().setOpenFirst(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.adRoot)).getChildCount());
        // Returning true means the back key is consumed, so the splash keeps running through the
        // ad.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void theGameActivityHandsBillItsPaySdk() {
        // Cleared so that the two Bill lines have to come from this start of the game.
        Play.clearPrinted();
        blmt game = Play.startGame();
        assertSame(game, blmt.mInstance);
        // printed waits up to 5 s for the line and then fails with an AssertionError.
        printed("native Bill.setUsePayUI(1)");
        printed("native Bill.setJiFeiSDK(2)");
    }
}
