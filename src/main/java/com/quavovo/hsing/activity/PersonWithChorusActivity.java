/*
 * Shows a chorus song with its owner, chorus count and join button, and lists the works of people
 * who sang it with them. The chorus item comes from the intent, or else from SongCache by song id,
 * and onSongInfo takes a result that is delivered later. Once the item is known, the activity
 * sends the GetChorusPartnerList request, binds the header and reports a SingClick event.
 * onResponse stores users in UserInfoManager before it reads songs, keeps only songs whose singer
 * is known, and switches between the list and the no-data view. Tapping a list item opens
 * FriendsSongActivity over the whole list; the join button starts KMusicActivity.
 */
package com.quavovo.hsing.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SongFriendsWorkAdapter;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.ui.recorded.KMusicActivity;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.SongCache;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RoundImageView1;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonWithChorusActivity extends BasicActivity implements HttpRequest.ResponseListener2, View.OnClickListener, SongCache.SongInfoCallback, OnIdValueListener {

  /**
   * Guards the join button. A click goes ahead only while this is true and clears it at once, so
   * repeated taps launch KMusicActivity once. Nothing in this file sets it back to true.
   */
  boolean joinEnabled = true;
  /**
   * Registered for UPDATE_DATA_ACTION in registerUpdateReceiver and unregistered in onDestroy.
   */
  private BroadcastReceiver updateReceiver = new PersonWithChorusReceiver(this);
  private RoundImageView1 headImage;
  private TextView songNameText;
  private TextView nickText;
  private TextView chorusCountText;
  private TextView joinButton;
  private NoDataView2 noDataView;
  private RecyclerView recyclerView;
  private LinearLayout noDataContainer;
  private ArrayList<SongFriendsCircleItem> songFriendsItems;
  SongFriendsWorkAdapter adapter;
  private SongFriendsCircleItem chorusItem;
  /**
   * Set only when the item is looked up by id; onSongInfo ignores callbacks for any other id.
   */
  private int songId;
  /**
   * A value of 1 from extra_from_type makes a private chorus item close the screen with a toast
   * instead of loading.
   */
  private int fromType;
  /**
   * Created in onCreate after loadData. A join click sends it message 0 one second later, and
   * onDestroy drops any pending messages.
   */
  private Handler handler7;

  /**
   * Broadcast action the update receiver listens for, prefixed with the app name.
   */
  public static final String UPDATE_DATA_ACTION = AppUrls.appName + "_updata_data_list";

  /**
   * Resolves the chorus item and starts the partner request. Without a network it shows the toast
   * and the error view but carries on, so an item passed in the intent is still bound.
   */
  private void loadData() {
    showWaitMessage(true);
    if (!NetworkUtils.isNetworkAvailable()) {
      AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
      showLoadError();
      dismissLoadingDialog();
    }
    registerUpdateReceiver();
    chorusItem = (SongFriendsCircleItem) getIntent().getSerializableExtra("chorus_list_sign");
    fromType = getIntent().getIntExtra("extra_from_type", 0);
    // With no item in the intent, the lookup uses extra_song_id (0 when absent) and passes this
    // activity as the SongInfoCallback. If the lookup returns null here, only onSongInfo can set
    // the item later.
    if (null == chorusItem) {
      songId = getIntent().getIntExtra("extra_song_id", 0);
      chorusItem = SongCache.getInstance().getSong(songId, this, null);
    }
    if (null != chorusItem) {
      if (fromType == 1 && chorusItem.isPrivacy()) {
        AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.privacy_not_allow_chorus));
        finish();
        return;
      }
      requestChorusPartners();
      bindChorusInfo();
      trackSingClick(chorusItem);
    }
  }

  /**
   * Fills the header. The count line is the number followed by a localized suffix: mChorusCount 12
   * gives "12" plus the person_with_chorus_count text. An empty head image URL falls back to the
   * default drawable.
   */
  private void bindChorusInfo() {
    if (chorusItem != null) {
      songNameText.setText(chorusItem.mSong.songName);
      nickText.setText(chorusItem.mUserInfo.nick);
      chorusCountText.setText(String.valueOf(chorusItem.mChorusCount) + ResourceHelper.getInstance().getString(R.string.person_with_chorus_count));
      String headImg = chorusItem.mUserInfo.headImg;
      if (TextUtils.isEmpty(headImg)) {
        headImage.setBackgroundResource(R.drawable.login_ic_hp_nor);
      } else {
        ImageLoader.getInstance().displayUrl(headImage, headImg);
      }
      joinButton.setText(ResourceHelper.getInstance().getString(R.string.chorus));
    }
  }

  private void initViews() {
    headImage = (RoundImageView1) findViewById(R.id.person_with_chorus_roundimage);
    headImage.setOnClickListener(this);
    songNameText = (TextView) findViewById(R.id.person_with_chorus_songname);
    nickText = (TextView) findViewById(R.id.person_with_chorus_nick);
    chorusCountText = (TextView) findViewById(R.id.person_with_chorus_count);
    joinButton = (TextView) findViewById(R.id.person_with_chorus_join_btn);
    joinButton.setOnClickListener(this);
    // The same list instance is handed to the adapter below, so onResponse refreshes the screen by
    // changing it and calling notifyDataSetChanged.
    songFriendsItems = new ArrayList<SongFriendsCircleItem>();
    recyclerView = (RecyclerView) findViewById(R.id.person_with_chorus_recycler_view);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    noDataContainer = (LinearLayout) findViewById(R.id.person_with_chorus_nodata);
    noDataView = new NoDataView2(this);
    noDataContainer.addView(noDataView);
    adapter = new SongFriendsWorkAdapter(songFriendsItems, 6);
    setResumeListener(adapter);
    adapter.setOnIdValueListener(this);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Opens FriendsSongActivity with the SongIds of every loaded item in list order plus the tapped
   * position, so the next screen can page through all of them. With five items and position 2 it
   * starts at the third id. A negative position does nothing.
   */
  public void openFriendsSong(int position, int scrollToComment) {
    if (position < 0) {
      return;
    }

    ArrayList<Integer> ids = new ArrayList<Integer>();
    if (songFriendsItems != null) {
      for (int i = 0; i < songFriendsItems.size(); i++) {
        ids.add(songFriendsItems.get(i).mSong.SongId);
      }
    }

    Intent intent = new Intent(this, FriendsSongActivity.class);

    intent.putExtra("extra_ids", ids);
    intent.putExtra("extra_position", position);
    intent.putExtra("extra_type", scrollToComment);
    ActivityLauncher.start(this, intent);
    HashMap<String,String> map = new HashMap<String,String>();
    map.put("click_content","\u5408\u5531\u8fc7\u7684\u4eba-\u70b9\u8fdb\u4f5c\u54c1\u9875");
    ReportUtil.trackClickContent(map);
  }

  /**
   * Sends GetChorusPartnerList for the current chorusItem as an HTTP GET with request code 1,
   * which onResponse matches. chorusItem must be non-null when this runs.
   */
  final void requestChorusPartners() {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("token", HSingApplication.getInstance().getToken());
    params.put("uid", HSingApplication.getInstance().getUid());
    params.put("action", "GetChorusPartnerList");
    params.put("chorus_id", chorusItem.mSong.getSongId());
    HttpRequest.request(AppUrls.indexPhpUrl, "GetChorusPartnerList",
            HttpRequest.HttpMethod.GET, params, this, 1, null);
  }

  private void registerUpdateReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(UPDATE_DATA_ACTION);
    registerReceiver(updateReceiver, filter);
  }

  /**
   * An empty list with a positive mChorusCount means the partners' works are gone, so the
   * works-deleted text is shown. With a count of zero it shows the plain no-data text.
   */
  private void showNoData() {
    if (chorusItem.mChorusCount > 0) {
      noDataView.setNoDataText(R.string.person_with_chorus_works_deleted);
    } else {
      noDataView.setNoDataText(R.string.person_with_chorus_no_data);
    }
    noDataView.showNoData();
    recyclerView.setVisibility(View.GONE);
    noDataContainer.setVisibility(View.VISIBLE);
  }

  private void showLoadError() {
    recyclerView.setVisibility(View.GONE);
    noDataView.showNetError();
    noDataContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Reports a SingClick event for the item. gosing_type depends on mIsDownloaded, song_type
   * depends on whether mType is 1, and musicid is mAccompanyId.
   */
  private void trackSingClick(SongFriendsCircleItem model) {
    HashMap<String,Object> map = new HashMap<String,Object>();
    map.put("click_from","\u5408\u5531\u8fc7\u7684\u4eba");
    if (model.mIsDownloaded) {
      map.put("gosing_type","\u6f14\u5531");
    } else {
      map.put("gosing_type","\u70b9\u5531");
    }
    map.put("musicid",model.mAccompanyId);
    if(model.mType != 1) {
      map.put("song_type","\u5e95\u7248\u4f5c\u54c1-\u666e\u901a\u6b4c\u66f2");
    }else{
      map.put("song_type","\u5e95\u7248MV");
    }
    ReportUtil.trackEvent("SingClick", map);  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is also handed to the adapter after the base class has seen it.
    adapter.onActivityResult(requestCode, resultCode, data);
  }

  @SensorsDataInstrumented
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.person_with_chorus_join_btn:
        if (chorusItem != null && joinEnabled) {
          joinEnabled = false;
          // The join sends a clone of the song carrying the chorus lyric URL and, when the owner
          // is known, the owner's nick as singer. The item's mType and the PERSON_WITH_CHORUS list
          // type's ordinal go along with it.
          Song s = (Song) chorusItem.mSong.clone();
          s.lyricUrl = chorusItem.mChorusLyric;
          UserInfo userInfo = chorusItem.mUserInfo;
          if (userInfo != null) {
            s.setSinger(userInfo.nick);
          }
          Intent intent = new Intent(this, KMusicActivity.class);
          intent.putExtra("song", s);
          intent.putExtra("extra_mode", 1);
          intent.putExtra("extra_type", chorusItem.mType);
          intent.putExtra("extra_from", AppUrls.SongListType.PERSON_WITH_CHORUS.ordinal());
          // startWithUid receives the owner's uid along with the intent.
          ActivityLauncher.startWithUid(intent, chorusItem.mUid);
          handler7.sendEmptyMessageDelayed(0, 1000);
        }
        ReportUtil.trackViewClick(v, "\u5408\u5531\u8fc7\u7684\u4eba-\u70b9\u51fb\u5408\u5531");
        break;
      case R.id.person_with_chorus_roundimage:
        if (chorusItem != null) {
          Intent intent = new Intent(this, UserSpaceActivity.class);
          intent.putExtra("uid", chorusItem.mUid);
          startActivity(intent);
        }
        ReportUtil.trackViewClick(v,"\u5408\u5531\u8fc7\u7684\u4eba-\u70b9\u5934\u50cf\u8df3\u4e2a\u4eba\u9875");
        break;
      // A retry tap on the no-data view reloads everything through loadData.
      case R.id.launch_no_data_view:
        loadData();
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_person_with_chorus);
    ToolbarHelper.showBackTitle(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.person_with_chorus_title), retryListener);
    initViews();
    loadData();
    handler7 = new PersonWithChorusHandler(this);
  }

  @Override
  protected void onDestroy() {
    unregisterReceiver(updateReceiver);
    super.onDestroy();
    // Pending messages, including the delayed one from a join click, are removed so none arrives
    // after destroy.
    if (handler7 != null) {
      handler7.removeCallbacksAndMessages(null);
      handler7 = null;
    }
    adapter.release();
  }

  @Override
  public void onResponse(int errorCode, String result, int requestCode, Object tag) {
    if (isFinishing()) {
      return;
    }
    switch (requestCode) {
      case 1:
        dismissLoadingDialog();
        if (errorCode != HttpURLConnection.HTTP_OK) {
          showLoadError();
          return;
        }
        try {
          JSONObject object = new JSONObject(result);
          int ret_code = ResponseParser.getResponseCode(object);
          switch (ret_code) {
            case 0:
              songFriendsItems.clear();
              JSONObject jsonObject = object.getJSONObject("response_data");
              JSONArray userArray = jsonObject.getJSONArray("user");
              JSONArray songArray = jsonObject.getJSONArray("song");
              int userLength = userArray.length();
              int songLength = songArray.length();
              // User records go to UserInfoManager first; each song entry takes its singer from
              // there, and one with no item or no known singer is dropped.
              for (int i = 0; i < userLength; i++) {
                UserInfo userInfo = UserInfo.parseFromJson(userArray.getJSONObject(i));
                UserInfoManager.getInstance().updateUserInfo(userInfo);
              }
              for (int i = 0; i < songLength; i++) {
                SongFriendsCircleItem item = SongFriendsCircleItem.parseSongFriendsItemFromJson(songArray.getJSONObject(i));
                if (item != null) item.mUserInfo = UserInfoManager.getInstance().getCachedUser(item.mUid);
                if (item != null && item.mUserInfo != null) {
                  songFriendsItems.add(item);
                }
              }
              // An empty result shows the no-data view, whether the server sent no songs or every
              // song was dropped for a missing singer.
              if (songFriendsItems.size() <= 0) {
                showNoData();
              } else {
                recyclerView.setVisibility(View.VISIBLE);
                noDataContainer.setVisibility(View.GONE);
              }
              adapter.notifyDataSetChanged();
              // All partners come in this one response, so the adapter is told there is nothing
              // more to page in.
              adapter.setHasMore(false);
              break;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
    }
  }

  @Override
  public void onSongInfo(boolean isCache, int ret, int id, SongFriendsCircleItem song, Object data) {
    if (isFinishing()) {
      return;
    }
    if (id != songId) {
      return;
    }
    if (!isCache || ret == 10010) {
      AppToast.showText(this, HttpRequest.getErrorMessage(10010));
      finish();
      return;
    }
    chorusItem = song;
    if (fromType == 1 && song.isPrivacy()) {
      AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.privacy_not_allow_chorus));
      finish();
      return;
    }
    requestChorusPartners();
    bindChorusInfo();
    trackSingClick(song);
  }

  @Override
  public void onActionSelected(int type, int position) {
    switch (type) {
      case R.id.song_friends_layout:
        openFriendsSong(position, 0);
        break;
      case R.id.song_friends_item_gift:
        openFriendsSong(position, 1);
        break;
      case R.id.song_friends_item_comment:
        openFriendsSong(position, 2);
        break;
    }
  }

}
