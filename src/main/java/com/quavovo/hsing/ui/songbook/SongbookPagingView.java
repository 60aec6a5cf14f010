/*
 * A song-book section view: a title row over a horizontal grid of up to three rows of songs, which
 * snaps page by page. setData stores the list, title and section type, then builds the adapter.
 * setFrom has to come first, because the source type picks songType during that build, with type 3
 * meaning chorus. Tapping the title opens the full list, ChorusRecommendActivity for type 3 and
 * AccompaniesActivity otherwise, passing the title and songType; release frees the adapter.
 */
package com.quavovo.hsing.ui.songbook;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.SongLibraryAdapter;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.HSingTextXView;

import java.util.List;

public class SongbookPagingView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private List<Song> songs;
    private String title;
    private int type;
    /**
     * Stays 0 when from is outside 0 to 2, or when the list is empty.
     */
    private int songType;
    private RecyclerView recyclerView;
    private SongLibraryAdapter adapter;
    private HSingTextXView titleView;
    private HSingTextXView allTitleView;
    public LinearLayout titleLayout;
    private int from;

    public SongbookPagingView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fragment_songbook_paging, this);
        bindViews();
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rv_like);
        titleLayout = findViewById(R.id.ll_title);
        titleView = findViewById(R.id.tv_title);
        allTitleView = findViewById(R.id.tv_title_all);
        allTitleView.setText(ResourceHelper.getInstance().getString(R.string.all));
        titleLayout.setOnClickListener(this);
    }

    private void bindAdapter() {
        if (null != titleView) {
            titleView.setText(title);
        }
        // With no songs only the title is set; no adapter is created, so release has nothing to
        // free.
        if (songs == null || songs.size() == 0) {
            return;
        }

        // Chorus sections map from 0, 1, 2 to 2, 20, 14; other sections map to 1, 7, 14.
        if (type == 3) {
            switch (from) {
                case 0:
                    songType = 2;
                    break;
                case 1:
                    songType = 20;
                    break;
                case 2:
                    songType = 14;
                    break;
                default:
                    break;
            }
        } else {
            switch (from) {
                case 0:
                    songType = 1;
                    break;
                case 1:
                    songType = 7;
                    break;
                case 2:
                    songType = 14;
                    break;
                default:
                    break;
            }
        }
        // In horizontal orientation the span count is the number of rows, capped at 3: two songs
        // give two rows and ten songs give three.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, songs.size() > 3 ? 3 : songs.size());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SongLibraryAdapter(context, songs, songType);//传入类型
        adapter.setViewType(1);
        adapter.setLayoutMode(1);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        PagingSnapHelper snapHelper = new PagingSnapHelper();
        // The snap helper's item width is the screen width less 20 dp.
        snapHelper.setItemWidth(DensityUtils.getScreenWidth() - DensityUtils.dp2px(20.0F));
        snapHelper.attachToRecyclerView(recyclerView);
        // Rounds up to whole pages of three: seven songs give 2 plus 1, so 3 pages.
        int pageCount = songs.size() / 3;
        if (songs.size() % 3 != 0) {
            pageCount++;
        }
        snapHelper.setPageCount(pageCount);
    }

    public void setData(List<Song> list, String title, int type) {
        this.type = type;
        this.songs = list;
        this.title = title;
        bindAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                Intent intent;
                if (type == 3) {
                    intent = new Intent(context, ChorusRecommendActivity.class);
                    // The friend chorus option is hidden for K-room and live-room sources.
                    intent.putExtra("isHideFriendChorus", from > 0);
                    intent.putExtra("from", from);
                    intent.putExtra("title", title);
                    intent.putExtra("songType", songType);
                } else {
                    intent = new Intent(context, AccompaniesActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("type", type);
                    intent.putExtra("songType", songType);//作为点歌入口来源类型，跟type意义不一样
                }
                context.startActivity(intent);
                break;
        }
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Called from SongbookFragment.onDestroy for every section.
     */
    public void release() {
        if (null != adapter) {
            adapter.release();
        }
    }
}
