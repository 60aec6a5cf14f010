/*
 * Lists the user's collected songs from CollectSongManager one page at a time, and lets each row
 * open FriendsSongActivity or start a delete. onCreate registers the activity as a manager
 * listener before canFinish requests the first page. Answers arrive in onSongsLoaded, which
 * replaces songItems and sets hasMore, and delete results arrive in onDeleteResult. songItems is
 * the same list held by SongFriendsWorkAdapter, so it is changed in place and then the adapter is
 * notified. onDestroy removes the listener, clears the list and the pending handler messages, and
 * releases the adapter.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.SongFriendsWorkAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.CollectSongManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;

public class OnlineRecordActivity extends BasicActivity implements CollectSongManager.CollectSongListener, OnIdValueListener, LoadMoreListener {
    /**
     * Comes from CollectSongManager.getSongs in canFinish, is shared with the adapter, and is set
     * to null in onDestroy.
     */
    ArrayList<SongFriendsCircleItem> songItems;
    private RecyclerView recyclerView;
    private SongFriendsWorkAdapter adapter;
    private NoDataView2 noDataView; // 无数据视图
    /**
     * The page number that the next loadSongs call will request.
     */
    private int pageIndex; // 页数索引
    private Handler handler6;
    /**
     * hasMore becomes false once a page returns fewer than 20 songs; loadingMore blocks a second
     * request until onSongsLoaded arrives.
     */
    private boolean hasMore = true;
    private boolean loadingMore = false;
    boolean firstLoad = true;
    TipDialog deleteDialog; // 删除对话框
    /**
     * Set on every row action; onDeleteResult removes this index, so it must still point to the
     * chosen row when the delete result arrives.
     */
    int clickedPosition; // 点击Item 的位置

    private void canFinish() { // 在下面准备 是一个无数据 页面, 还有一个 RecyclerView 控件
        noDataView = (NoDataView2) findViewById(R.id.no_data_view);
        recyclerView = (RecyclerView) findViewById(R.id.activity_online_record_lv);
        songItems = CollectSongManager.getInstance().getSongs();
        // The first page is requested before the adapter is created; onSongsLoaded checks adapter
        // for null, so an answer that early only fills songItems.
        unregisterLogoutReceiver();
        adapter = new SongFriendsWorkAdapter(songItems, 2);
        setResumeListener(adapter);
        adapter.setEventListener(this); // 设置 Item监听
        adapter.setLoadMoreListener(this); // 设置 加载 监听
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);//内容改变不会影响到布局
        recyclerView.setAdapter(adapter);
    }

    // 加载下一页收藏的歌曲
    private void unregisterLogoutReceiver() {
        // The post-increment sends the current index and then advances it: pageIndex 0 requests
        // page 0 and leaves 1 for the next call.
        CollectSongManager.getInstance().loadSongs(pageIndex++);

    }

    /**
     * The dialog is built once and reused; the isShowing check stops a second tap from calling
     * show again.
     */
    public void showDeleteDialog() {
        // 如果删除对话框 为 空的情况下,
        if (deleteDialog == null) {
            // buildDeleteDialog 声明一个 删除对话框
            deleteDialog = buildDeleteDialog(this); // 获取当前的上下文,来赋值给 删除对话框
        }

        if (!deleteDialog.isShowing()) {
            deleteDialog.show(); // 并且让删除的对话框显示
        }
    }

    @Override
    public void onLoadMore() { // 加载更多的方法
        // Does nothing after a short page has set hasMore to false, or while a request is still
        // pending.
        if (hasMore && !loadingMore) {
            loadingMore = true; // 标记正在加载更多
            unregisterLogoutReceiver(); // 加载下一页
        }
    }

    @Override
    public void onDeleteResult(boolean successful) { // 删除结果
        // A result that arrives while the activity is finishing is dropped before any view is
        // touched.
        if (isFinishing()) { // 如果完成
            return; // 直接返回
        }
        DialogHelper.dismissCurrent(); // 此处是 取消显示当前的 对话框
        if (successful) { // 如果成功了
            // Only an index inside the list is removed; for example, clickedPosition 3 in a
            // three-item list is skipped.
            if (songItems != null && songItems.size() > clickedPosition)
                songItems.remove(clickedPosition);// 删除点击的那一项
            if (songItems.isEmpty()) {
                noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.no_collected_song_tip));
                noDataView.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged(); // 更新列表
            }
        }
    }

    public void openFriendsSong(int position, int from) {
        // The new screen gets the ids of every loaded song plus the clicked index. from is 0 for a
        // row tap, 1 for the gift button and 2 for the comment button, and extra_myself is always
        // true from this screen.
        ArrayList<Integer> mSongIds = new ArrayList<>();
        if (songItems != null) {
            for (int i = 0; i < songItems.size(); i++) {
                mSongIds.add(songItems.get(i).mSong.SongId);
            }
        }
        // 关键类 FriendsSongActivity我的歌曲跳转的对应页
        Intent intent = new Intent(this, FriendsSongActivity.class); // 从当前类跳转到 FriendsSongActivity 朋友歌曲这个类中
        intent.putExtra("extra_ids", mSongIds);
        intent.putExtra("extra_position", position);
        intent.putExtra("extra_myself", true);
        intent.putExtra("extra_type", from);  // from 的0 1 2 是在FriendsSongActivity 定位
        ActivityLauncher.launch(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered, and the adapter decides what each request code
        // means.
        adapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_record);// 加载布局文件
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.my_collected_songs, retryListener);
        CollectSongManager.getInstance().addListener(this);
        canFinish(); // 调用canFinish 方法
        handler6 = new OnlineRecordHandler(this); // 这里是声明handler6
    }

    // 我收藏的歌曲 停止的时候
    @Override
    protected void onDestroy() {
        super.onDestroy();

        CollectSongManager.getInstance().removeListener(this);

        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        if (songItems != null) {
            songItems.clear();
            songItems = null;
        }

        if (handler6 != null) { // 如果handler6 不为空的情况下
            // Passing null removes every pending callback and message, so none of them runs after
            // destruction.
            handler6.removeCallbacksAndMessages(null); // 取消回调和消息

            handler6 = null;
        }

        // adapter is created in canFinish during onCreate, so it is set here.
        adapter.release(); // 释放适配器
    }

    /**
     * Assigns the field and also returns it. The no button goes to OnlineRecordCancelListener and
     * the yes button to OnlineRecordDeleteListener.
     */
    private TipDialog buildDeleteDialog(Context context) {
        deleteDialog = new TipDialog(this); // 这里是实例化了一个、自己构建的对话框
        deleteDialog.setGravity(Gravity.CENTER); // 设置中间的对话框Gravity重力
        deleteDialog.setTitle(StringResolver.getInstance().getString(R.string.tip)); // 这里是定义了对话框的标题
        deleteDialog.setMessage(StringResolver.getInstance().getString(R.string.delete_collected_song_tip)); // 这里是定义了提示信息
        deleteDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.no), new OnlineRecordCancelListener(this));
        deleteDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.yes), new OnlineRecordDeleteListener(this));
        return deleteDialog;
    }

    @Override
    public void onAddResult(boolean successful) {
    }

    @Override
    public void onSongsLoaded(ArrayList<SongFriendsCircleItem> items, int count) {
        // 从SongManager中的loadSongs (装载歌曲的过程中)
        if (isFinishing()) {
            return;
        }

        noDataView.setVisibility(View.GONE); // 设置无数据页面为不可见
        // A null or empty answer shows the no-songs tip; the list is still cleared below, so only
        // the tip remains.
        if (items == null || items.size() <= 0) {
            noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.no_collected_song_tip));
            noDataView.setVisibility(View.VISIBLE);
        }
        // The list is replaced rather than added to, so each answer must contain every song to
        // show.
        songItems.clear(); // 把 songItems 清空
        if (items != null) {
            songItems.addAll(items); // 重新把items 中的数据添加进来
        }

        loadingMore = false; // 设置不在是加载时
        hasMore = true;// 设置有更多数据的
        // A full page keeps load-more on: a count of 20 leaves hasMore true, and a count of 7
        // turns it off.
        if (count < 20) {
            hasMore = false; // 返回的数量不足一页时,不再加载更多
        }

        if (adapter != null) {
            adapter.setHasMore(hasMore); // 设置是否有更多数据
            adapter.notifyDataSetChanged(); // 添加进来的数据,需要通知数据更新
        }
    }

    @Override
    public void onActionSelected(int actionId, int position) { // RecyclerView Item点击
        // get runs before the switch, so position must be a valid index even for actions that do
        // not use the item.
        SongFriendsCircleItem item = songItems.get(position);
        clickedPosition = position; // 定义点击了选择的位置
        switch (actionId) { // actionId 是对应的当前子项id
            // 如果id == R.id.song_friends_layout
            case R.id.song_friends_layout:
                openFriendsSong(position, 0); // 跳转到FriendsSongActivity这个类 // from 的0 1 2 是在FriendsSongActivity 定位
                break;
            case R.id.song_friends_item_gift: // 送礼物按钮
                openFriendsSong(position, 1);
                break;
            case R.id.song_friends_item_comment: // 评论按钮
                openFriendsSong(position, 2);
                break;
            case R.id.song_friends_other: // 弹出删除对话框
                showDeleteDialog();
                break;
            default:
                break;
        }
    }
}
