package com.tm.blmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.core.ui.DialogShow;
import com.lanritro.libchannel.InitUtil;
import com.lqd.blmt.blmt;
import com.moon.account.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AccountServer;

/**
 * What the tests share: the local account server, the console that the native stand-in and the
 * server print to (with the thread of each line), and the remote control.
 */
final class Play {
    static final AccountServer SERVER = new AccountServer();
    private static final List<String[]> printed = new ArrayList<>();

    static {
        try {
            SERVER.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                synchronized (printed) {
                    printed.add(new String[] {Thread.currentThread().getName(), line});
                }
                super.println(line);
            }
        });
    }

    static void clearPrinted() {
        synchronized (printed) {
            printed.clear();
        }
    }

    /** The first printed line that contains text, waiting up to 5 s for it. */
    static String printed(String text) {
        waitFor(() -> find(text) != null);
        return find(text)[1];
    }

    /** The thread that printed the first line that contains text, waiting up to 5 s for it. */
    static String printedBy(String text) {
        waitFor(() -> find(text) != null);
        return find(text)[0];
    }

    private static String[] find(String text) {
        synchronized (printed) {
            for (String[] line : printed) {
                if (line[1] != null && line[1].contains(text)) {
                    return line;
                }
            }
            return null;
        }
    }

    /** Runs the main looper until done holds, failing after 5 s. */
    static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits up to 5 s for the toast text. */
    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void networkDown() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper for half a second, for answers that are to change nothing. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Focuses the view and presses the keys on it, before the main looper runs again. */
    static void pressAtOnce(View view, int... keyCodes) {
        view.requestFocus();
        View root = view.getRootView();
        for (int keyCode : keyCodes) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    /** Focuses the view and presses the key on it, as the remote control does. */
    static void press(View view, int keyCode) {
        pressAtOnce(view, keyCode);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void select(View view) {
        press(view, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    static blmt startGame() {
        return Robolectric.buildActivity(blmt.class).setup().get();
    }

    /** Logs in as a new guest on the login screen and gives the uid. */
    static long loginAsGuest() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        select(login.findViewById(R.id.guest_login));
        waitFor(login::isFinishing);
        return InitUtil.getInstance().getUid();
    }

    /** Opens the account panel as the game does. */
    static Dialog openPanel() {
        DialogShow.showBindDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return panel();
    }

    static Dialog panel() {
        DialogFragment panel = (DialogFragment) blmt.mInstance.getFragmentManager().findFragmentByTag("gt");
        return panel == null ? null : panel.getDialog();
    }
}
