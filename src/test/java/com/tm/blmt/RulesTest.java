/*
 * Checks two small helpers on their own: the mainland phone-number check against good and bad
 * samples, and the count-down timer, whose ticks and finish come from advancing the Robolectric
 * main looper's clock.
 */
package com.tm.blmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.moon.account.util.CountDownTimer;
import com.moon.account.util.IsPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void onlyElevenDigitMainlandMobileNumbersArePhones() {
        assertTrue(IsPhone.isChinaPhone("13812345678"));
        assertTrue(IsPhone.isChinaPhone("19912345678"));
        // A leading 1 is not enough: with 2 as the second digit this number fails even though its
        // length is right.
        assertFalse(IsPhone.isChinaPhone("12812345678"));
        // Ten and twelve digits both fail, so the length must be exactly eleven.
        assertFalse(IsPhone.isChinaPhone("1381234567"));
        assertFalse(IsPhone.isChinaPhone("138123456789"));
        assertFalse(IsPhone.isChinaPhone("1381234567a"));
        assertFalse(IsPhone.isChinaPhone(""));
    }

    @Test
    public void theCountDownTicksEachSecondThenFinishesAndCancelStopsIt() {
        StringBuilder seen = new StringBuilder();
        CountDownTimer timer = new CountDownTimer(3, new CountDownTimer.ICountDownHandler() {
            @Override
            public void onTimer(int remaining) {
                seen.append(remaining).append(' ');
            }

            @Override
            public void onFinish() {
                seen.append("done");
            }
        });
        timer.start();
        // Five one-second steps of looper time cover the three ticks and the finish with time to
        // spare.
        for (int second = 0; second < 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("3 2 1 done", seen.toString());

        seen.setLength(0);
        // The same timer is started again after it has finished. One second in, it has given 3 and
        // 2, so its first tick comes at once, and cancel keeps the next five seconds silent.
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("3 2 ", seen.toString());
    }
}
