/*
 * Shows one song topic: a header with the topic image, background, title, listen count and song
 * count, and a 3-column grid of its songs. onCreate reads the topic from the intent and builds the
 * grid and adapter in canFinish. It then requests the first page. The adapter's load-more hook
 * repeats the request with the current lastId. The TopicDataCallback listener hands results to
 * showTopicData, which appends songs and fills the header. Tapping a song opens
 * FriendsSongActivity with the ids of every loaded song.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SongFriendsAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.TopicModel;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class TopicActivity extends BasicActivity implements SongFriendsAdapter.OnSongItemClickListener, LoadMoreListener {
    TextView mAmount;
    ImageView mBack;
    ImageView mBackground;
    RoundImageView1 mHeadImg;
    RecyclerView mRecyclerView;
    TextView mTitle;
    TextView tvSongNum;
	/**
	 * Paging cursor sent with each request. A negative value makes showTopicData hide the footer
	 * and stop load-more.
	 */
	int lastId;
	private String topic;
    private Unbinder unbinder;
    SongFriendsAdapter adapter;
    private ArrayList<SongFriendsCircleItem> songList = new ArrayList<>();
    int page = 1;

    /**
     * Returns false as soon as any loaded song has the given id, and true for an empty list.
     */
    final boolean isSongNotAdded(int songId) {
        Iterator<SongFriendsCircleItem> it = songList.iterator();
        while (it.hasNext()) {
            SongFriendsCircleItem songFriend = it.next();
            if (songFriend.mSong.getSongId() == songId) {
                return false;
            }
        }
        return true;
    }

	/**
	 * Stops load-more and hides the footer without touching the loaded songs.
	 */
	final void refreshAdapter() {
		this.adapter.setHasMore(false);
		this.adapter.setFooterHidden(true);
		this.adapter.notifyDataSetChanged();
	}

	private void canFinish() {
		// The topic must be read here, before the first request, because requestTopicPage sends it
		// as a parameter.
		this.topic = getIntent().getStringExtra("topic");
		GridLayoutManager manager = new GridLayoutManager(this, 3);
		manager.setSpanSizeLookup(new TopicSpanSizeLookup(this));
		this.mRecyclerView.setLayoutManager(manager);
		// The top spacing is 10dp and the horizontal gap between columns is 7dp, in pixels, across
		// 3 columns.
		this.mRecyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dpToPx(10.0f), DensityUtils.dpToPx(7.0f), 3));
		this.adapter = new SongFriendsAdapter(this, this.songList);
		// The adapter must exist before any response arrives, because showTopicData updates it.
		this.adapter.bindFooter(this);
		this.adapter.setLoadMoreListener(this);
		this.mRecyclerView.setAdapter(this.adapter);
	}

	private void requestTopicPage(int lastId, String topic) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("action", "songTopic.getTopicPage");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("lastId", Integer.valueOf(lastId));
		params.put("topic", topic);
		params.put("page", Integer.valueOf(this.page));
		// Each request carries the uid and token from HSingApplication along with lastId, topic
		// and page.
		HttpRequest.request(AppUrls.indexPhpUrl, "songTopic.getTopicPage", HttpRequest.HttpMethod.POST, params, new TopicDataCallback(this), 0, null);
	}

    @Override // com.quavovo.hsing.callback.LoadMoreListener
    public void onLoadMore() {
		this.requestTopicPage(lastId, this.topic);
    }

    @Override // com.quavovo.hsing.activity.BasicActivity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes false to setTranslucentStatusBar when translucency is supported. Otherwise it
        // uses the one-argument overload.
        if (StatusBarUtils.isTranslucentSupported()) {
            StatusBarUtils.setTranslucentStatusBar(this, false);
        } else {
            StatusBarUtils.setTranslucentStatusBar(this);
        }
        setContentView(R.layout.activity_topic);
        // Views are bound before canFinish, because canFinish configures mRecyclerView.
        this.unbinder = ButterKnife.bind(this);
        canFinish();
		this.requestTopicPage(lastId, this.topic);
    }

    @Override // com.quavovo.hsing.activity.BasicActivity, android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        this.unbinder = null;
    }

    /**
     * Wired to the back view by TopicActivity_ViewBinding.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Spaces grid items evenly across the columns and adds extra padding above the first
     * and below the last row.
     */
    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount;
        private int topSpacing;

        GridSpacingDecoration(int topSpacing, int spacing, int spanCount) {
            this.topSpacing = topSpacing;
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Rows other than the first get topSpacing above them, and no row gets bottom space
            // except the last.
            outRect.top = this.topSpacing;
            outRect.bottom = 0;
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            if (isFirstRow(position)) {
                outRect.top = DensityUtils.dpToPx(20.0f);
            }
            if (isLastRow(position, count)) {
                outRect.bottom = DensityUtils.dpToPx(20.0f);
            }
            // Each item gives up total/spanCount pixels so that all columns stay the same width.
            // For example, with spacing 21 and 3 spans, total is 42 and left is 14. Column 0 gets
            // left 0 and right 14, column 1 gets 7 and 7, and column 2 gets 14 and 0. Each gap
            // between columns is then 21.
            float total = ((this.spanCount - 1) * this.spacing) * 1.0f;
            float left = total / this.spanCount;
            // The column is taken as position modulo spanCount.
            outRect.left = (int) ((position % this.spanCount) * (this.spacing - left));
            outRect.right = (int) (left - ((position % this.spanCount) * (this.spacing - left)));
        }

        boolean isFirstRow(int position) {
            return position < this.spanCount;
        }

        boolean isLastRow(int position, int count) {
            // The last row holds count % spanCount items, or a full spanCount when the count
            // divides evenly. With 7 items in 3 spans, only position 6 is in the last row. With 6
            // items, positions 3 to 5 are.
            if (count % this.spanCount == 0) {
                if (count - position <= this.spanCount) {
                    return true;
                }
                return false;
            } else if (count - position <= count % this.spanCount) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override // com.quavovo.hsing.adapter.SongFriendsAdapter.OnSongItemClickListener
    public void onItemClick(SongFriendsCircleItem item, int position) {
        Intent intent = new Intent(this, FriendsSongActivity.class);
        // Every loaded song id is passed in list order, together with the tapped position, so the
        // next screen can index into the same sequence.
        ArrayList<Integer> list = new ArrayList<>();
        if (this.songList != null) {
            for (int i = 0; i < this.songList.size(); i++) {
                list.add(Integer.valueOf(songList.get(i).mSong.SongId));
            }
        }
		intent.putExtra("extra_ids", list);
		intent.putExtra("extra_position", position);
		intent.putExtra("extra_type", 0);
        ActivityLauncher.start(this, intent);
    }

    // Gives classes of this package access to the private showTopicData.
    static void access$7400(TopicActivity activity, ArrayList list, TopicModel model) {
        activity.showTopicData(list, model);
    }

    void showTopicData(ArrayList<SongFriendsCircleItem> songList, TopicModel topicModel) {
		// A negative lastId means there are no more pages, so load-more is switched off and the
		// footer hidden.
		this.adapter.setHasMore(this.lastId >= 0);
		this.adapter.setFooterHidden(this.lastId < 0);
		// New songs are appended, so songList grows page by page rather than being replaced.
		this.songList.addAll(songList);
		this.adapter.notifyDataSetChanged();
        // Without a model only the list changes and the header is left as it was.
        if (topicModel != null) {
            String img = topicModel.getImg();
            if (!TextUtils.isEmpty(img)) {
                ImageLoader.getInstance().displayUrl(this.mHeadImg, img);
            }
            String bgImg = topicModel.getBgImg();
            if (!TextUtils.isEmpty(bgImg)) {
                ImageLoader.getInstance().displayUrl(this.mBackground, bgImg);
            }
            this.mTitle.setText(topicModel.getTopic());
            // Locale.US keeps the number formatting the same whatever the device locale is.
            this.mAmount.setText(String.format(Locale.US, HSingApplication.getResString(R.string.topic_song_listen_amount), topicModel.getListenNum()));
            this.tvSongNum.setText(String.format(Locale.US, HSingApplication.getResString(R.string.topic_song_num), topicModel.getSongNum()));
        }
    }
}
