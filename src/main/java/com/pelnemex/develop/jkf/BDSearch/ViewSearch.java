/*
 * Builds a compound search bar that inflates its own layout and fetches keyword suggestions from
 * the Baidu suggestion service as the user types. It lists them and opens WebActivity with a Baidu
 * results URL when the search button is pressed. Each text change stamps lastSearchTime and starts
 * a request. A Timer thread polls every 100 ms and, once two seconds pass with the list showing,
 * posts to the handler, which collapses the list on the UI thread. The field search carries the
 * latest text shared by the listeners, the request callback and the search button.
 */
package com.pelnemex.develop.jkf.BDSearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelnemex.develop.jkf.R;
import com.pelnemex.develop.jkf.WebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class ViewSearch extends RelativeLayout {
    RelativeLayout baidu_logo;
    EditText edittext_search;
    RelativeLayout btn_search;
    RelativeLayout btn_cancel;
    ListView listview_select;
    RelativeLayout baidu_main;
    Context mContext;
    /**
     * Latest field text, rewritten by the focus and text listeners and read by the search button
     * and the stale-reply check.
     */
    String search;
    SuggestionAdapter mAdapter;
    /**
     * Last parsed reply, replaced on every accepted response.
     */
    Suggestion res;
    Timer timer;

    public ViewSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    public ViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public ViewSearch(Context context) {
        super(context);
        initData(context);
    }


    private void initData(Context context) {
        // In the layout editor nothing is inflated or wired and no timer starts, which is why
        // onDetachedFromWindow checks timer for null.
        if (isInEditMode()) return;
        this.mContext = context;
        setWillNotDraw(false);
        // Attaching with true makes this view the parent, so the findViewById calls below find the
        // children inside it.
        LayoutInflater.from(context).inflate(R.layout.widget_search, this, true);
        baidu_logo = findViewById(R.id.baidu_logo);
        edittext_search = findViewById(R.id.edittext_search);
        btn_search = findViewById(R.id.btn_search);
        btn_cancel = findViewById(R.id.btn_cancel);
        listview_select = findViewById(R.id.listview_select);
        baidu_main = findViewById(R.id.main);
        // Starts collapsed: logo and both buttons hidden, bar height 150 px.
        isShowWidget(true);
        timer = new Timer();
        // The task runs on the timer's own thread, so it only reads state and leaves view changes
        // to the handler; handler and lastSearchTime are field initializers, which Java runs
        // before the constructor body, so both exist by the first tick.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Example: typing at t=1000 ms lets ticks pass until t=3000; the first tick after
                // that with the list visible sends message 0, and once the handler hides the list
                // the condition fails and sending stops.
                if (System.currentTimeMillis() - lastSearchTime > 2000 && listview_select.getVisibility() == VISIBLE) {
                    handler.sendEmptyMessage(0);
                }
            }
        }, 0, 100);

        edittext_search.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the cancel button; with text already present the search
                // button replaces it, and losing focus changes nothing.
                search = edittext_search.getText().toString();
                if (hasFocus) {
                    isShowWidget(false);
                    if (search != null && search.length() > 0) {
                        btn_search.setVisibility(VISIBLE);
                        btn_cancel.setVisibility(GONE);
                    }
                }
            }
        });
        edittext_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke pushes back the two-second auto-collapse.
                lastSearchTime = System.currentTimeMillis();
                search = edittext_search.getText().toString();
                // Clearing the text shrinks the bar to 150 px and offers cancel instead of search.
                if (search.length() == 0) {
                    btn_search.setVisibility(GONE);
                    btn_cancel.setVisibility(VISIBLE);
                    listview_select.setVisibility(GONE);
                    baidu_main.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                            150));
                } else if (search.length() > 0) {
                    btn_search.setVisibility(VISIBLE);
                    btn_cancel.setVisibility(GONE);
                    listview_select.setVisibility(VISIBLE);
                    // One network request per change; replies for older text are discarded in
                    // onSuccess.
                    suggestionWord();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Inner spaces are kept and only the ends trimmed, unlike the suggestion
                    // request; URLEncoder turns a space into + under GB2312.
                    Intent it = new Intent(mContext, WebActivity.class);
                    it.putExtra("url", "http://www.baidu.com/s?word="
                            + URLEncoder.encode(search.trim(), "GB2312"));
                    StatService.onEvent(mContext,"jkf_baidu","百度搜索关键词:"+search.trim());
                    mContext.startActivity(it);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collapses the bar, then drops focus and the soft keyboard so the field stops
                // taking input.
                isShowWidget(true);
                edittext_search.clearFocus();
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext_search.getWindowToken(), 0);
            }
        });

    }

    /**
     * Time in ms of the last text change; at 0 the timer condition is met from the start, but
     * nothing is sent while the list is hidden.
     */
    long lastSearchTime = 0;
    /**
     * A Handler given no Looper binds to the Looper of the constructing thread. The view must be
     * built on the UI thread for the collapse to touch views safely.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Resets the height to 150 px and clears the background; returning false lets
            // Handler's own handleMessage run as well.
            listview_select.setVisibility(View.GONE);
            baidu_main.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    150));
            baidu_main.setBackgroundColor(Color.TRANSPARENT);
            return false;
        }
    });

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the polling thread when the view leaves the window; a cancelled Timer cannot be
        // rescheduled and nothing here recreates it, so a reattached view no longer
        // auto-collapses.
        if (timer != null) timer.cancel();
    }

    /**
     * Both modes hide the logo and search button; true also hides cancel and resets height to 150
     * px, while false shows cancel and keeps the current height.
     */
    public void isShowWidget(boolean collapse) {
        if (collapse) {
            baidu_logo.setVisibility(GONE);
            btn_search.setVisibility(GONE);
            btn_cancel.setVisibility(GONE);
            baidu_main.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    150));
        } else {
            baidu_logo.setVisibility(GONE);
            btn_search.setVisibility(GONE);
            btn_cancel.setVisibility(VISIBLE);
        }
    }

    public void suggestionWord() {
        // Example: typed text "new york" is sent as wd=newyork, while query keeps "new york" for
        // the comparison in onSuccess.
        String temp = search;
        final String query = search;
        while (temp.indexOf(" ") >= 0) {
            temp = temp.replace(" ", "");
        }
        // A fresh client per call, so overlapping requests may finish in any order; the equality
        // check in onSuccess filters out replies for old text.
        AsyncHttpClient oneClient = new AsyncHttpClient();
        oneClient.get(mContext, "http://suggestion.baidu.com/su", new RequestParams("wd", temp),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Any failure shows the same timeout toast.
                        Toast.makeText(mContext, "联网超时", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // A reply for text that has since changed is dropped.
                        if (!query.equals(search)) return;
                        // Example: a body window.baidu.sug({...}); yields the text between the
                        // prefix and the first ); after it, that is {...}; a missing prefix or
                        // closing gives "", which Suggestion.parse turns into status -1 with no
                        // items.
                        String prefix = "window.baidu.sug(";
                        int start = content == null ? -1 : content.indexOf(prefix);
                        int end = start < 0 ? -1 : content.indexOf(");", start + prefix.length());
                        String str = end < 0 ? "" : content.substring(start + prefix.length(), end);
                        res = Suggestion.parse(str);
                        // A missing item array becomes empty so the adapter and click handler
                        // never index null.
                        final String[] items = res.getS() == null ? new String[0] : res.getS();
                        mAdapter = new SuggestionAdapter(mContext, items);
                        // With items the bar grows to 500 px to make room for the list, otherwise
                        // it stays at 150 px.
                        if (items.length > 0) {
                            baidu_main.setLayoutParams(new LayoutParams(
                                    LayoutParams.MATCH_PARENT, 500));
                        } else {
                            baidu_main.setLayoutParams(new LayoutParams(
                                    LayoutParams.MATCH_PARENT, 150));
                        }
                        listview_select.setAdapter(mAdapter);
                        listview_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // Picking an item writes it into the field, which fires
                                // onTextChanged and so requests suggestions for the chosen text;
                                // the cursor then moves to its end.
                                if (position < 0 || position >= items.length || items[position] == null) {
                                    return;
                                }
                                edittext_search.setText(items[position]);
                                edittext_search.setSelection(items[position]
                                        .length());
                            }
                        });
                        listview_select.setVisibility(VISIBLE);
                        // The parent callback receives the extracted payload rather than the raw
                        // body.
                        super.onSuccess(statusCode, str);
                    }
                });
    }

    /**
     * Shows each suggestion string in one list_item_suggestion row, reusing recycled rows through
     * a ViewHolder tag so findViewById runs once per row view.
     */
    public class SuggestionAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        // 上下文
        Context mContext;
        String[] mData;

        public SuggestionAdapter(Context context, String[] data) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
        }

        @Override
        public int getCount() {
            // mData must be non-null; onSuccess passes an empty array when there are no items.
            return mData.length;
        }

        @Override
        public Object getItem(int position) {
            return mData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its holder stored as the tag for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.list_item_suggestion, null);
                holder.text = convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(mData[position]);
            return convertView;
        }

        public final class ViewHolder {
            public TextView text;
        }
    }


    /**
     * Returns the inflated field that the focus and text listeners were attached to in initData.
     */
    public EditText getEdittext_search() {
        return edittext_search;
    }

    public void setEdittext_search(EditText edittext_search) {
        this.edittext_search = edittext_search;
    }

}
