/*
 * Checks MainActivity without a network: the start state of the search bar and the headset
 * receiver, and a search that opens WebActivity with a GB2312-encoded URL and logs an analytics
 * event. It also checks the focus rules that choose between the cancel and search buttons.
 */
package com.pelnemex.develop.jkf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pelnemex.develop.jkf.BDSearch.ViewSearch;
import com.pelnemex.develop.jkf.Helper.HeadSetReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set-up activity and
     * field.
     */
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    EditText edit = activity.findViewById(R.id.edittext_search);

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    int barHeight() {
        return activity.findViewById(R.id.main).getLayoutParams().height;
    }

    @Test
    public void startShowsCollapsedBarAndRegistersHeadSetReceiver() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ViewSearch);
        // 150 is the collapsed bar height; LiveSuggestionTest sees 500 while suggestions are
        // listed.
        assertEquals(150, barHeight());
        assertEquals(View.GONE, visibility(R.id.btn_search));
        assertEquals(View.GONE, visibility(R.id.btn_cancel));
        // Index 0 assumes the headset receiver is the only one registered for media-button intents
        // at this point.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON)).get(0)
                instanceof HeadSetReceiver);
    }

    @Test
    public void searchOpensWebActivityWithGb2312UrlAndRecordsEvent() {
        // The outer spaces are trimmed, the inner one becomes + in the query, and 百度 is
        // percent-encoded as GB2312 bytes while ab stays as it is.
        edit.setText(" 百度 ab ");
        activity.findViewById(R.id.btn_search).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        String url = "http://www.baidu.com/s?word=%B0%D9%B6%C8+ab";
        assertEquals(url, started.getStringExtra("url"));
        // The event label keeps the inner space but drops the outer ones, so it is built from the
        // trimmed text.
        assertEquals("jkf_baidu: 百度搜索关键词:百度 ab",
                ShadowLog.getLogsForTag("StatService").get(0).msg);

        // Starting WebActivity from the captured intent checks that the exact URL in the extra is
        // the one loaded.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        FrameLayout content = web.findViewById(android.R.id.content);
        assertEquals(url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void focusShowsCancelOrSearchAndCancelCollapses() {
        // Focusing the empty field shows cancel, not search.
        edit.requestFocus();
        assertEquals(View.VISIBLE, visibility(R.id.btn_cancel));
        assertEquals(View.GONE, visibility(R.id.btn_search));

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is shown first so the test can see that cancel hides it again.
        imm.showSoftInput(edit, 0);
        edit.setText("ab");
        // Cancel collapses the bar, hides both buttons, clears focus and hides the keyboard even
        // while the field holds text.
        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals(150, barHeight());
        assertEquals(View.GONE, visibility(R.id.btn_search));
        assertEquals(View.GONE, visibility(R.id.btn_cancel));
        assertFalse(edit.hasFocus());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        edit.requestFocus();
        // With ab still in the field, refocusing shows search rather than cancel, as it does
        // whenever the field holds text.
        assertEquals(View.VISIBLE, visibility(R.id.btn_search));
        assertEquals(View.GONE, visibility(R.id.btn_cancel));
    }
}
