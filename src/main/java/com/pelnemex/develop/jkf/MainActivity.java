/*
 * Makes a ViewSearch the whole screen and points the shared headset listener at a short toast. It
 * then registers a HeadSetReceiver for media-button broadcasts, which stays registered from
 * onCreate until onDestroy.
 */
package com.pelnemex.develop.jkf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.pelnemex.develop.jkf.BDSearch.ViewSearch;
import com.pelnemex.develop.jkf.Helper.HeadSetHelper;
import com.pelnemex.develop.jkf.Helper.HeadSetReceiver;

/**
 * Launcher: shows the search bar and listens for the headset button.
 */
public class MainActivity extends Activity {
    HeadSetReceiver headSetReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ViewSearch(this));
        // This replaces any listener set earlier, so a later instance of this activity takes the
        // callback over from an earlier one.
        HeadSetHelper.getInstance().setOnHeadSetListener(new HeadSetHelper.OnHeadSetListener() {

            @Override
            public void onReceiverSignal() {
                Toast.makeText(MainActivity.this, "耳机按键", Toast.LENGTH_SHORT).show();
            }
        });
        // The receiver reads the listener when it is built, so it is built after the listener is set.
        headSetReceiver = new HeadSetReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // From Android 14 a receiver for a broadcast that others may send must say it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(headSetReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(headSetReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate; without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(headSetReceiver);
        super.onDestroy();
    }
}
