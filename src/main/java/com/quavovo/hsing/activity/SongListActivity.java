/*
 * Shows one song list inside a HotMusicRecomFragment under a toolbar whose title depends on the
 * song_type intent extra. onCreate reads the type, defaulting to 1, builds the title, then adds
 * the fragment with that same type passed as extra_from_type. onDestroy removes the same fragment
 * again.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.HotMusicRecomFragment;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.ToolbarHelper;

public class SongListActivity extends BasicUmengReportActivity {
    private HotMusicRecomFragment songFragment;
    private Unbinder unbinder;
    /**
     * Read from the song_type extra; values 1, 2, 3 and 13 have titles.
     */
    private int songType;
    private String title;

    private void addSongFragment() {
        songFragment = new HotMusicRecomFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the same type under extra_from_type, so the title and the list
        // content follow one value.
        bundle.putInt("extra_from_type", songType);
        songFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_song_list, songFragment, "HotMusicRecomFragment");
        // commitAllowingStateLoss commits even after the activity's state has been saved, at the
        // cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void initTitleBar() {

        // For example, song_type 2 selects the chorus_recommend string. Any value other than 1, 2,
        // 3 or 13 leaves title null when it reaches the toolbar.
        switch (songType) {
            case 3:
                title = HSingApplication.getResString(R.string.new_song);
                break;
            case 2:
                title = HSingApplication.getResString(R.string.chorus_recommend);
                break;
            case 1:
                title = HSingApplication.getResString(R.string.hot_song);
                break;
            case 13:
                title = HSingApplication.getResString(R.string.actual_song);
                break;
        }
        StatusBarUtils.setStatusBar(this, true);
        ToolbarHelper.setTitleWithNavigation(getToolbar(), this, title,
                getResources().getDrawable(R.drawable.clan_left_arrow),
                super.retryListener,
                R.style.BlackTitleStyle3);
        hideToolbarLine();
    }

    /**
     * Empty overrides: this screen reports nothing through these base-class hooks.
     */
    @Override
    protected void canFinish() {
    }

    @Override
    protected void unregisterLogoutReceiver() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        unbinder = ButterKnife.bind(this);
        // Must be read before both initTitleBar and addSongFragment, since both depend on it.
        songType = getIntent().getIntExtra("song_type", 1);
        initTitleBar();
        addSongFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // songFragment is the instance that addSongFragment created in onCreate.
        transaction.remove(songFragment);
        transaction.commitAllowingStateLoss();
        if (unbinder != null) {
            unbinder = null;
        }
    }
}
