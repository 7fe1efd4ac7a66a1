/*
 * Runs MainActivity against a SuggestionServer started on local port 80 before each test and
 * stopped after it. It checks the search bar end to end: suggestion rows appear, and the bar grows
 * to 500 or collapses to 150. It also checks that a picked row refills the field, that the list
 * hides after a quiet period, that the timer thread ends with the activity, and that a failed
 * fetch shows a toast.
 */
package com.pelnemex.develop.jkf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import suggestion.SuggestionServer;

@RunWith(RobolectricTestRunner.class)
public class LiveSuggestionTest {
    HttpServer server;
    MainActivity activity;
    EditText edit;
    ListView list;

    @Before
    public void start() throws Exception {
        server = SuggestionServer.start(80);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        edit = activity.findViewById(R.id.edittext_search);
        list = activity.findViewById(R.id.listview_select);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The reply comes on a pool thread and is posted to the main looper. */
    void await(BooleanSupplier done) throws InterruptedException {
        // This polls up to 300 times at 50 ms, about 15 seconds, idling the looper each round so
        // posted replies run. The final assert fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    void type(String text, int rows) throws InterruptedException {
        // Clearing the adapter first makes the await below wait for this edit's reply instead of
        // accepting the previous one.
        list.setAdapter(null);
        edit.setText(text);
        await(() -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getCount());
    }

    String row(int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.text)).getText().toString();
    }

    int barHeight() {
        return activity.findViewById(R.id.main).getLayoutParams().height;
    }

    @Test
    public void typingListsSuggestionsForTheTextWithoutSpaces() throws Exception {
        // 百度 is a prefix of three words in the server's list: 百度, 百度地图 and 百度翻译, so row 1 is 百度地图.
        type("百度", 3);
        assertEquals("百度地图", row(1));
        assertEquals(500, barHeight());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_search).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_cancel).getVisibility());

        // With the space dropped the query is ja, which matches java and javascript but not json.
        type("j a", 2);
        assertEquals("javascript", row(1));
        // Zero rows holds only if the server sees java# in full, since java alone would match two
        // words.
        type("java#", 0);
    }

    @Test
    public void noSuggestionsOrEmptyFieldCollapse() throws Exception {
        // zz matches nothing, and an empty reply collapses the bar just as an empty field does.
        type("zz", 0);
        assertEquals(150, barHeight());

        type("ja", 2);
        // Clearing the field hides the list at once; the asserts below run without waiting for any
        // reply.
        edit.setText("");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(150, barHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void pickingRowFillsFieldAndFetchesAgain() throws Exception {
        type("百度", 3);
        // Position 2 is 百度翻译. The field takes it with the cursor at its end, offset 4, and the new
        // text is fetched again, matching only itself.
        list.performItemClick(null, 2, 2);
        assertEquals("百度翻译", edit.getText().toString());
        assertEquals(4, edit.getSelectionStart());
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void listCollapsesTwoSecondsAfterLastEdit() throws Exception {
        type("ja", 2);
        // This advances looper time 1.9 s, then lets real time pass so any pending work lands. The
        // list must still show, so the quiet period is longer than 1.9 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());

        // Another 200 ms of looper time passes the two-second mark, and await then polls until the
        // list is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> list.getVisibility() == View.GONE);
        assertEquals(150, barHeight());
    }

    @Test
    public void destroyStopsQuietPeriodTimer() throws Exception {
        // Threads alive before this second activity is built, so the new Timer- thread found next
        // belongs to it.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-"))
                .findFirst().get();
        // Destroying must cancel that timer; join waits up to 1 s for its thread to end.
        controller.destroy();
        timer.join(1000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void failedFetchShowsTimeoutToast() throws Exception {
        // With the server stopped the fetch fails, and the toast text is polled because the
        // failure arrives through the main looper.
        server.stop(0);
        edit.setText("ja");
        await(() -> "联网超时".equals(ShadowToast.getTextOfLatestToast()));
    }
}
