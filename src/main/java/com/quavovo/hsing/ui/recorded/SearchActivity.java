/*
 * Runs a song search screen that shows hot keywords, recent searches and hot topics until a search
 * returns, then replaces them with a paged result list. onCreate builds each part in turn and
 * registers the activity with DownloadTaskManager. Hot keywords come from a cached settings
 * string, or from a request whose answer arrives in onResponse with action 1. Searches started
 * here go through searchKeyword, which sends the page request and rewrites the local history file;
 * action 2 in onResponse then fills the list. pageIndex is shared between the request and response
 * sides, and onDestroy unregisters the download listener and releases the adapter.
 */
package com.quavovo.hsing.ui.recorded;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.activity.FeedbackMusicActivity;
import com.quavovo.hsing.adapter.HotTopicAdapter;
import com.quavovo.hsing.adapter.SongLibraryAdapter;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.remote.SearchViewModel;
import com.quavovo.hsing.event.SongListener;
import com.quavovo.hsing.callback.SongSelectListener;
import com.quavovo.hsing.model.HotTopic;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.DownloadTaskManager;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.MusicSearchApi;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Song search page. It shows hot keywords, up to five recent searches and hot topics, then swaps
 * them for a paged result list once a search returns. It listens to download progress and takes
 * both the hot-keyword response and the song-search response through onResponse.
 */
public class SearchActivity extends BasicUmengReportActivity implements SongListener, SongSelectListener, HttpRequest.ResponseListener2, View.OnClickListener, LoadMoreListener {
    /**
     * Read from the "extar_from" extra, with 6 as the default. It is passed to the adapter, and
     * the value 18 turns on returning a song by long press and marks every result with download
     * state 1.
     */
    private int searchSource;
    private EditText searchEditText;
    private MenuItem searchMenuItem;

    private TextView hotSearchTitle;
    private TextView searchHistoryTitle;

    /**
     * Parsed from the cached string or the response; it stays null when nothing is cached and the
     * response json is null.
     */
    private String[] hotSearchKeywords;
    /**
     * Entries split from the history file, cut to the last five by initSearchHistoryViews.
     */
    private String[] searchHistory;

    private RecyclerView searchRecyclerView;
    private NoDataView2 noDataView;
    private TextView feedbackButton;
    private RelativeLayout noDataLayout;

    private FlexboxLayout hotSearchFlexbox;  //热门搜索FlexboxLayout
    private FlexboxLayout searchHistoryFlexbox;  //搜索历史FlexboxLayout_collapsed
    FlexboxLayout searchHistoryMoreFlexbox;  //搜索历史FlexboxLayout_full
    private CheckBox searchHistoryMoreCheckBox;
    private ImageView clearHistoryImage;

    /**
     * Created lazily by onCreate or searchKeyword and shared by both request kinds; onResponse
     * dismisses it for every action.
     */
    LoadingDialog loadingDialog = null;

    /**
     * The same list instance is handed to the adapter, so clear and addAll in onResponse show up
     * after refresh; reassigning it would detach the adapter.
     */
    ArrayList<Song> searchResults = null;
    SongLibraryAdapter songAdapter;
    /**
     * Page number sent with the next search request; see searchKeyword for how it advances.
     */
    private int pageIndex = 0;

    /**
     * Kept so onDestroy can dismiss the sheet if it is still showing.
     */
    CountdownDialog actionSheetDialog;

    TextView hotTopicTitle;
    private RecyclerView hotTopicRecyclerView;
    HotTopicAdapter hotTopicAdapter;
    private SearchViewModel searchViewModel;
    /**
     * Replaced in initHotTopicViews, and that new list is the one given to HotTopicAdapter.
     */
    List<HotTopic> hotTopics = new ArrayList<>();

    /**
     * Passes empty text so searchKeyword reads the keyword from the toolbar field.
     */
    private void reportSearchButtonClick() {
        ReportUtil.reportEventLater(100056);
        searchKeyword(true,"");
        HashMap<String, String> screenTrackMap = new HashMap<>();
        screenTrackMap.put("click_content", "搜索歌曲-点击搜索");
        ReportUtil.trackAppClick(screenTrackMap);
    }

    private void hideHotSearch() {
        hotSearchTitle.setVisibility(View.GONE);
        hotSearchFlexbox.setVisibility(View.GONE);
    }

    private void hideHotTopics() {
        hotTopicTitle.setVisibility(View.GONE);
        hotTopicRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Also removes the 24dp top padding that initSearchHistoryViews adds to the hot-search title
     * when history exists, so hot search moves up to the top.
     */
    final void hideSearchHistory() {
        hotSearchTitle.setPaddingRelative(0, 0, 0, 0);
        searchHistoryTitle.setVisibility(View.GONE);
        searchHistoryFlexbox.setVisibility(View.GONE);
        searchHistoryMoreFlexbox.setVisibility(View.GONE);
        searchHistoryMoreCheckBox.setVisibility(View.GONE);
        clearHistoryImage.setVisibility(View.GONE);
    }

    private void initHotSearchViews() {
        hotSearchTitle = findViewById(R.id.hot_search_tv);
        hotSearchTitle.setText(StringResolver.getInstance().getString(R.string.hot_search));
        hotSearchFlexbox = findViewById(R.id.hot_search_fb);
    }

    //供监听器调用的搜索入口
    static void startSearch(SearchActivity activity, boolean first, String text) {
        activity.searchKeyword(first, text);
    }

    private void initHotTopicViews() {
        hotTopicTitle = findViewById(R.id.tvHotTopic);
        hotTopicTitle.setText(HSingApplication.getResString(R.string.hot_topic));

        hotTopicRecyclerView = findViewById(R.id.rvHotTopic);
        hotTopicRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        hotTopicRecyclerView.setItemAnimator(null);
        hotTopicRecyclerView.setHasFixedSize(true);
        hotTopics = new ArrayList<>();
        hotTopicAdapter = new HotTopicAdapter(hotTopics);
        hotTopicRecyclerView.setAdapter(hotTopicAdapter);

        // The view model is scoped to this activity; the load is started first and
        // HotTopicObserver receives the list through LiveData, which delivers its latest value
        // when the observer attaches.
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        searchViewModel.loadHotTopics();
        searchViewModel.getHotTopics().observe(this, new HotTopicObserver(this));
    }

    private void initSearchHistoryViews() {
        searchHistoryTitle = findViewById(R.id.search_history_tv);
        searchHistoryTitle.setText(StringResolver.getInstance().getString(R.string.search_history));
        searchHistoryFlexbox = findViewById(R.id.search_history_fb1);
        searchHistoryMoreFlexbox = findViewById(R.id.search_history_fb2);
        searchHistoryMoreCheckBox = findViewById(R.id.search_history_more);
        clearHistoryImage = findViewById(R.id.search_history_clear);
        // Expanding the history is handled by SearchToggleListener; the clear icon is handled in
        // onClick.
        searchHistoryMoreCheckBox.setOnCheckedChangeListener(new SearchToggleListener(this));
        clearHistoryImage.setOnClickListener(this);

        //从本地文件中获取最近最多5条搜索历史
        String searchHistoryFilePath = StorageUtil.getDataPath() + "/local_search_history";
        File searchHistoryFile = new File(searchHistoryFilePath);
        // String.split treats the separator resource as a regular expression, and an empty file
        // gives a single empty entry, which is why the check below tests
        // searchHistory[0].isEmpty().
        String historyString = StorageUtil.readFile(searchHistoryFile, false);
        searchHistory = historyString.split(StringResolver.getInstance().getString(R.string.split_symbol));
        // Keeps only the newest five entries and writes them back. For example, seven entries a..g
        // make the loop run i from 2 to 6, joining c..g, which is saved and split again.
        if (searchHistory.length > 5) {
            historyString = "";
            for (int i = searchHistory.length - 5; i < searchHistory.length; i++) {
                if (i == searchHistory.length - 5) {
                    historyString = searchHistory[i];
                } else {
                    historyString = historyString + StringResolver.getInstance().getString(R.string.split_symbol) + searchHistory[i];
                }
            }
            StorageUtil.writeFile(searchHistoryFile, historyString, false);
            searchHistory = historyString.split(StringResolver.getInstance().getString(R.string.split_symbol));
        }

        // An empty or missing history hides the whole history block.
        if (searchHistory == null || searchHistory.length <= 0 || searchHistory[0].isEmpty()) {
            hideSearchHistory();
        } else {
            hotSearchTitle.setPaddingRelative(0, DensityUtils.dp2px(24f), 0, 0);
            searchHistoryTitle.setVisibility(View.VISIBLE);
            searchHistoryFlexbox.setVisibility(View.VISIBLE);
            searchHistoryMoreCheckBox.setVisibility(View.VISIBLE);
            clearHistoryImage.setVisibility(View.VISIBLE);

            //屏幕宽度 - 左右margin33dp - 展开按钮19dp - 展开按钮右侧外边距14dp
            int minWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(33f) - DensityUtils.dp2px(14f) - DensityUtils.dp2px(19f);
            //FlexboxLayout每一个textView小方块两侧的扩充宽度(16dp*2+小方块中间外重叠的边距14dp)
            int padding = DensityUtils.dp2px(16f) * 2 + DensityUtils.dp2px(14f);

            // Running total of chip widths, each chip counted as its text width plus padding. A
            // chip goes to the collapsed box while the total stays under minWidth, otherwise to
            // the full box with a 10dp top margin. With minWidth 300px, padding 46px and texts of
            // 100, 120 and 80px: 0+100+46=146 fits; 146+120+46=312 does not; the third also
            // overflows. Because width only grows, every chip after the first overflow goes to the
            // full box.
            int width = 0;
            for (String text : searchHistory) {
                // Each chip is 33dp tall with a 14dp end margin, the same sizes used for
                // hot-keyword chips.
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(33f));
                params.setMarginEnd(DensityUtils.dp2px(14f));
                HSingTextXView textView = createKeywordView(text,false);
                // Measured with the chip's own paint, so the width matches the 13dip text size set
                // in createKeywordView.
                float f = textView.getPaint().measureText(text);
                if (width + f + padding < minWidth) {
                    searchHistoryFlexbox.addView(textView, params);
                } else {
                    params.topMargin = DensityUtils.dp2px(10f);
                    searchHistoryMoreFlexbox.addView(textView, params);
                }
                width += (f + padding);
            }
        }
    }

    @Override
    protected void canFinish() {
        // This hook and the one below only send enter and leave report events here; when they run
        // is decided by BasicUmengReportActivity.
        ReportUtil.reportEventType("singsong_search_access", "");
        ReportUtil.reportEventLater(100054);
    }

    @Override
    protected void unregisterLogoutReceiver() {
        ReportUtil.reportEventType("singsong_search_out", "");
        ReportUtil.reportEventLater(100055);
    }

    private void initSearchInput() {
        // The field is added to the toolbar, with the base class's retryListener passed along.
        searchEditText = ToolbarHelper.addSearchEditText(getToolbar(), this, super.retryListener);

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEditText.setCompoundDrawablePadding(DensityUtils.dp2px(8f));

        searchEditText.setHint(StringResolver.getInstance().getString(R.string.input_search));
        searchEditText.setHintTextColor(Color.parseColor("#b2b2b2"));
        // The size is given in px after converting 13dp, so it scales with screen density.
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(13f));

        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        KeyboardUtils.showKeyboardDelayed(searchEditText);
    }

    private void initSearchResultViews() {
        searchRecyclerView = findViewById(R.id.search_rv);
        searchResults = new ArrayList<Song>();
        // The adapter gets searchSource so it can vary by mode, and this activity as
        // SongSelectListener, so both onSongSelected overloads receive item events.
        songAdapter = new SongLibraryAdapter(this, searchResults, searchSource);
        songAdapter.setSongSelectListener(this);
        if (searchSource == 18) {
            // The long-press path returns the song the same way onSongSelected does. The bounds
            // check ignores positions outside the list, such as -1, and returning true consumes
            // the press in both cases.
            songAdapter.setOnItemLongClickListener((parent, view, position, id) -> {
                if (position < 0 || position >= searchResults.size()) {
                    return true;
                }
                Intent intent = new Intent();
                intent.putExtra("song", searchResults.get(position));
                setResult(RESULT_OK, intent);
                finish();
                return true;
            });
        }
        searchRecyclerView.setAdapter(songAdapter);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setItemAnimator(null);
        searchRecyclerView.setHasFixedSize(true);
        feedbackButton = findViewById(R.id.feedback_action_btn);
        feedbackButton.setText(StringResolver.getInstance().getString(R.string.i_want_feedback));
        noDataLayout = findViewById(R.id.no_data_rl);

        feedbackButton.setOnClickListener(this);

        noDataView = findViewById(R.id.search_no_data);
        noDataView.setNoDataText(R.string.no_data_search_for_song);
        noDataView.setBackgroundImg(R.drawable.load_no_search);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade animation to every finish, including the ones after a song is picked.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReportUtil.reportEventLater(100060);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the feedback button and the clear-history icon are handled; the tracking call after
        // the switch runs for every click.
        switch (v.getId()) {
            case R.id.feedback_action_btn:
                Intent feedback = new Intent(this, FeedbackMusicActivity.class);
                startActivity(feedback);
                break;
            case R.id.search_history_clear:
                String clear_history = HSingApplication.getResString(R.string.clear_search_history);
                String cancel = HSingApplication.getResString(R.string.cancel);
                ArrayList<ListDialogs.ListItem> listItems= new ArrayList<>();
                // Clear is the first entry and cancel the second; SearchHistoryItemClickListener
                // handles the chosen entry.
                listItems.add(new ListDialogs.ListItem(clear_history, false, 2, 15.33f,null));
                listItems.add(new ListDialogs.ListItem(cancel, false, 0, 15.33f, null));
                actionSheetDialog = ListDialogs.createListDialog(this, listItems, new SearchHistoryItemClickListener(this));
                actionSheetDialog.show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must be read before initSearchResultViews, which gives it to the adapter.
        searchSource = getIntent().getIntExtra("extar_from", 6);

        //初始化所有控件
        initSearchInput();
        // initHotSearchViews must run before initSearchHistoryViews, which sets padding on
        // hotSearchTitle; the input is built first because later searches read searchEditText.
        initHotSearchViews();
        initSearchHistoryViews();
        initHotTopicViews();
        initSearchResultViews();
        // Paired with removeListener in onDestroy.
        DownloadTaskManager.getInstance().addListener(this);

        // Raw JSON saved by onResponse action 1. Only when it is absent does a request go out with
        // the loading dialog; once cached, this path builds chips from it and makes no request.
        String searchList = SettingsStore.getInstance().getString("save_hot_search", null);
        if (searchList == null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            MusicSearchApi.requestHotSearch(this);
        } else {
            hotSearchKeywords = MusicSearchApi.parseHotSearch(searchList);
            if (hotSearchKeywords != null && hotSearchKeywords.length > 0) {
                for (String text : hotSearchKeywords) {
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(33f));
                    params.setMarginEnd(DensityUtils.dp2px(14f));
                    params.topMargin = DensityUtils.dp2px(10f);
                    HSingTextXView textView = createKeywordView(text,true);
                    hotSearchFlexbox.addView(textView, params);
                }
            } else {
                hideHotSearch();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the cancel_id id but shows the search label; onOptionsItemSelected maps it to a
        // search.
        searchMenuItem = menu.add(0, R.id.cancel_id, 0, StringResolver.getInstance().getString(R.string.search));
        androidx.core.view.MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        searchMenuItem.setEnabled(true);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses dialogs so no window outlives the activity, and removes the download listener
        // so the manager stops calling this instance.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (actionSheetDialog != null) {
            actionSheetDialog.dismiss();
            actionSheetDialog = null;
        }
        if (songAdapter != null) {
            songAdapter.release();
        }
        DownloadTaskManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cancel_id) {
            reportSearchButtonClick();
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        // Returns true for any item, so every menu selection counts as handled here.
        return true;
    }

    /**
     * fromServer is true for hot keywords and false for history entries; the flag is stored as the
     * view tag and picks which report the click sends.
     */
    private HSingTextXView createKeywordView(String text, boolean fromServer) {
        HSingTextXView textView = new HSingTextXView(this);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#2A2A2A"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setPaddingRelative(DensityUtils.dp2px(16f), 0, DensityUtils.dp2px(16f), 0);
        BackgroundBuilder.Companion.with(textView).setColorAndRadius(HSingApplication.getResColor(R.color.pure_white), DensityUtils.dp2px(16f));
        if (fromServer) {
            textView.setTag(true);
        } else {
            textView.setTag(false);
        }
        // The chip text is searched directly and also copied into the field, so a later load-more,
        // which reads the field, continues with the same keyword.
        textView.setOnClickListener((View view) -> {
            searchKeyword(true,text);
            searchEditText.setText(text);
            if (fromServer) {
                ReportUtil.reportEventType("singsong_search_keyword", "");
                ReportUtil.reportEventLater(100057);
                ReportUtil.setViewContent(view, "搜索歌曲-点击热搜关键词");
            } else {
                ReportUtil.setViewContent(view, "搜索歌曲-点击搜索历史");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        return textView;
    }


    protected void hideSoftKeyboard(EditText input) {
        if (input == null) {
            return;
        }
        InputMethodManager imm = ((InputMethodManager) (getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)));
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
    @Override
    public void onLoadMore() {
        // Empty text makes searchKeyword read the field, and first=false keeps pageIndex running
        // so the next page is requested.
        searchKeyword(false, "");
    }

    /**
     * Runs a search and records the keyword in the local history file. The post-increment below is
     * what onResponse relies on. A first search sends page 0 and leaves pageIndex at 1, so the
     * result handler clears old results only when pageIndex is 1. Load-more then sends page 1 and
     * leaves pageIndex at 2.
     */
    private void searchKeyword(boolean first, String text) {
        // Checks run in this order: finishing activity, network, then keyword; any failure returns
        // before pageIndex or the history file change.
        if (isFinishing()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showToast(HSingApplication.getAppContext(), R.string.net_is_invalid_tip);
            return;
        }
        // Only a first search resets pageIndex; the check must come before the increment in the
        // request.
        if (first) {
            pageIndex = 0;
        }
        // Empty text means the caller wants the trimmed content of the toolbar field.
        if (text.isEmpty()) {
            text = searchEditText.getText().toString().trim();
        }
        if (text == null || text.equals("")) {
            AppToast.showTip(this, null, null, R.string.input_singer_tips);
            return;
        }
        //隐藏键盘
        hideSoftKeyboard(searchEditText);
        //显示加载框
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Dismissed at the start of onResponse, whatever the result.
        loadingDialog.show();
        //从服务器获取搜索列表
        MusicSearchApi.searchSongs(pageIndex++, text, this);

        //存入本地搜索历史缓存
        boolean hasSame = false;
        // The history is written right after the request is sent, not after a result arrives, so
        // load-more writes it too; a repeated keyword takes the matching branch below.
        String searchHistoryFilePath = StorageUtil.getDataPath() + "/local_search_history";
        File searchHistoryFile = new File(searchHistoryFilePath);
        String historyString = StorageUtil.readFile(searchHistoryFile, false);
        String[] oldHistory = historyString.split(StringResolver.getInstance().getString(R.string.split_symbol));
        // A file with content is searched for the first exact match; an empty file takes the last
        // branch.
        if (!oldHistory[0].isEmpty()) {
            int sameIndex = -1;
            for (int i=0; i<oldHistory.length; i++) {
                if (oldHistory[i].equals(text)) {
                    hasSame = true;
                    sameIndex = i;
                    break;
                }
            }
            // Moves the matched entry to the end and keeps the length. For example, [a,b,c,d] with
            // text b gives sameIndex 1, and the loop builds [a,c,d,b].
            if (hasSame) {
                String[] resultStrings = new String[oldHistory.length];
                for (int i=0; i<oldHistory.length; i++) {
                    if (i < sameIndex) {
                        resultStrings[i] = oldHistory[i];
                    } else if (i >= sameIndex){
                        if (i == oldHistory.length - 1) {
                            resultStrings[i] = text;
                        } else {
                            resultStrings[i] = oldHistory[i+1];
                        }
                    }
                }
                StringBuilder resultSB = new StringBuilder();
                for (int i=0; i<resultStrings.length; i++){
                    resultSB.append(resultStrings[i]);
                    if (i != resultStrings.length - 1) {
                        resultSB.append(StringResolver.getInstance().getString(R.string.split_symbol));
                    }
                }
                StorageUtil.writeFile(searchHistoryFile, resultSB.toString(), false);

            } else {
                // A new keyword is appended with a leading separator, so the file can grow past
                // five entries until initSearchHistoryViews trims it next time.
                StorageUtil.writeFile(searchHistoryFile, StringResolver.getInstance().getString(R.string.split_symbol) + text, true);
            }
        } else {
            // Appends the keyword alone with no separator, since the file holds no entries yet.
            StorageUtil.writeFile(searchHistoryFile, text, true);
        }
    }

    @Override
    public void onSongChanged(int position, int progress) {

    }

    /** A song picked in pick mode (source 18): it goes back to the caller as "song". */
    @Override
    public void onSongSelected(Song song) {
        Intent intent = new Intent();
        intent.putExtra("song", song);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSongSelected(Song song, boolean selected) {
        // SongDownloadUpdater is posted with runOnUiThread so its view work runs on the UI thread.
        runOnUiThread(new SongDownloadUpdater(this, song));
    }

    /**
     *
     * @param action 1:热门搜索列表  2:搜索歌曲
     */
    @Override
    public void onResponse(int tag, String json, int action, Object source) {
        // Dismissed for both actions, including a null json.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        switch (action) {
            case 1:
                // With a null json, hotSearchKeywords keeps its earlier value, which is null on a
                // first run, so the hot block is hidden.
                if (json != null) {
                    hotSearchKeywords = MusicSearchApi.parseHotSearch(json);
                }
                if (hotSearchKeywords != null && hotSearchKeywords.length > 0) {
                    // The raw JSON is cached only when it parsed to at least one keyword, so the
                    // next onCreate can skip the request.
                    SettingsStore.getInstance().putString("save_hot_search", json);

                    for (String text : hotSearchKeywords) {
                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(33f));
                        params.setMarginEnd(DensityUtils.dp2px(14f));
                        params.topMargin = DensityUtils.dp2px(10f);
                        HSingTextXView textView = createKeywordView(text,true);
                        hotSearchFlexbox.addView(textView, params);
                    }
                } else {
                    hideHotSearch();
                }
                break;
            case 2:
                if (json != null) {
                    ArrayList<Song> resultList = MusicSearchApi.parseSongs(json, false);
                    // pageIndex is 1 only when the first page has just come back, so old results
                    // are dropped only then and load-more pages are appended.
                    if (pageIndex == 1) {
                        searchResults.clear();
                    }
                    HashMap<String, String> map = new HashMap<>();
                    // search_result is "1" for an empty page and "0" otherwise; the failure branch
                    // below sends "2".
                    map.put("search_result", resultList.isEmpty() ? "1": "0");
                    map.put("$screen_name", "搜索歌曲-搜索结果");  //神策页面标识名称
                    ReportUtil.trackScreenView(map);

                    searchResults.addAll(resultList);
                    // The loop marks the whole accumulated list, not just the new page.
                    if (searchSource == 18) {
                        for (Song song : searchResults) {
                            song.setDownloadState(1);
                        }
                    } else {  //本地已有的歌曲标记为1, 下载中的标记为2并同步进度
                        // Local matches by songId get state 1, and download matches get state 2
                        // with their progress. The download check runs second, so state 2 wins
                        // when both match. This marking runs only when localSongs is not null.
                        ArrayList<Song> localSongs = AccompanimentManager.getInstance().getLocalSongs(false);
                        ArrayList<Song> downloadedSongs = DownloadTaskManager.getInstance().getDownloadingSongs();
                        if (localSongs != null) {
                            for (Song song : searchResults) {
                                for (Song localSong : localSongs) {
                                    if (song.getSongId() == localSong.getSongId()) {
                                        song.setDownloadState(1);
                                        break;
                                    }
                                }
                                for (Song downloadedSong : downloadedSongs) {
                                    if (song.getSongId() == downloadedSong.getSongId()) {
                                        song.setDownloadState(2);
                                        song.setDownloadProgress(downloadedSong.getDownloadProgress());
                                        // The matched entry is removed so it matches no later
                                        // song; the break right after avoids a
                                        // ConcurrentModificationException from the for-each loop.
                                        downloadedSongs.remove(downloadedSong);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Any successful response hides the idle panels, even when the result is
                    // empty.
                    hideHotSearch();
                    hideSearchHistory();
                    hideHotTopics();

                    // An empty accumulated list shows the no-data view with the feedback button.
                    if (searchResults == null || searchResults.size() == 0) {
                        songAdapter.refresh();
                        noDataView.showNoData();
                        feedbackButton.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.hideNoData();
                        feedbackButton.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);

                        // A page of 20 or more songs is treated as full, so load-more stays on: 20
                        // gives true and 13 gives false.
                        if (resultList != null && resultList.size() >= 20) {
                            songAdapter.setHasMore(true);
                        } else {
                            songAdapter.setHasMore(false);
                        }

                        songAdapter.refresh();
                    }
                } else {  //返回未成功
                    // On failure the list and the views stay as they were; only the report is
                    // sent.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("search_result", "2");
                    map.put("$screen_name", "搜索歌曲-搜索结果");  //神策页面标识名称
                    ReportUtil.trackScreenView(map);
                }
                break;
        }
    }
}
