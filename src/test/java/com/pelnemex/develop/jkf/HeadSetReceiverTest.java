/*
 * Drives MainActivity's headset receiver with ordered media-button broadcasts that carry a
 * KEYCODE_HEADSETHOOK event. It checks that only a key release reaches the app's listener. On
 * release, the receiver logs the key name under tag HEADSET and stops the broadcast before any
 * lower-priority receiver.
 */
package com.pelnemex.develop.jkf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeadSetReceiverTest {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    boolean lowerReceived;

    void press(int action) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
        // The broadcast is ordered so that abortBroadcast in the receiver takes effect; a plain
        // broadcast would still reach the lower receiver.
        activity.sendOrderedBroadcast(intent, null);
        // Delivery is queued on the main looper, so receivers run only once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void releaseCallsAppListenerOnceAndAbortsBroadcast() {
        IntentFilter lower = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Priority -1 ranks below the default 0, so this receiver runs after the app's receiver,
        // and only if the broadcast was not aborted.
        lower.setPriority(-1);
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                lowerReceived = true;
            }
        }, lower);

        press(KeyEvent.ACTION_UP);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("耳机按键", ShadowToast.getTextOfLatestToast());
        assertEquals("KEYCODE_HEADSETHOOK", ShadowLog.getLogsForTag("HEADSET").get(0).msg);
        assertFalse(lowerReceived);
    }

    @Test
    public void pressGivesNoCallback() {
        press(KeyEvent.ACTION_DOWN);
        // With no toast shown, the press-down did not reach the listener.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
