/*
 * Shows the live room's song list with a play/stop button. It works through a PlayListViewModel
 * that comes from the store owner held by LiveRoomService, so any other code asking that owner
 * gets the same list and playback state. onCreateView inflates the binding. onActivityCreated then
 * builds the adapter in setupViews before observeViewModel subscribes, because the observers call
 * the adapter. Row clicks and the button forward to the view model, and its LiveData updates flow
 * back into the adapter, the empty view and the button text. The remaining overrides only pass
 * lifecycle events to the Sensors Data tracker.
 */
package com.quavovo.hsing.room.live.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LiveMySongBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.live.adapter.MySongAdapter;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.PlayListViewModel;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.views.AppToast;

import java.util.List;

public class LiveMySongFragment extends Fragment implements View.OnClickListener {

    private MySongAdapter adapter;
    private PlayListViewModel viewModel;
    private LiveMySongBinding binding;

    /**
     * Needs adapter and binding to exist, so it runs after setupViews. All observers use the view
     * lifecycle owner, so they stop receiving updates once the fragment's view is destroyed.
     */
    private void observeViewModel() {
        //注意这里，用的是 LiveRoomService 持有的 StoreOwner
        viewModel = new ViewModelProvider(LiveRoomService.Companion.getLazyInstance().getStoreOwner())
                .get(PlayListViewModel.class);

        // The adapter gets the list in both branches. An empty list hides the play button and
        // shows the no-data view, and any non-empty list reverses both.
        viewModel.getPlayListLive().observe(getViewLifecycleOwner(), songs -> {
            adapter.setSongs(songs);
            if (songs.isEmpty()) {
                binding.tvPlay.setVisibility(View.GONE);
                binding.noDataView.show();
            } else {
                binding.tvPlay.setVisibility(View.VISIBLE);
                binding.noDataView.hide();

            }
        });


        // Only the first value of the pair picks the action. Codes 710, 711 and 713 just redraw
        // all rows, 714 redraws and shows the play-error toast, 715 scrolls to the playing row,
        // and any other code does nothing.
        viewModel.getStatePair().observe(getViewLifecycleOwner(), pair -> {
            int state = pair.getFirst();
            int position = pair.getSecond();
            switch (state) {
                case 710:
                case 711:
                case 713:
                    adapter.notifyDataSetChanged();
                    break;
                case 714:
                    adapter.notifyDataSetChanged();
                    AppToast.showText(getActivity(), HSingApplication.getResString(R.string.play_error));
                    break;
                case 715:
                    adapter.scrollToPlaying();
                    break;
            }
        });

        // Rows are redrawn on every change, whether the new value is true or false, not only when
        // the text flips.
        viewModel.getIsPlaying().observe(getViewLifecycleOwner(), isPlaying -> {
            if (isPlaying) {
                binding.tvPlay.setText(HSingApplication.getResString(R.string.stop_play));
            } else {
                binding.tvPlay.setText(HSingApplication.getResString(R.string.start_play));
            }
            adapter.notifyDataSetChanged();
        });
    }

    private void setupViews() {

        binding.noDataView.setNoDataText(R.string.song_list_empty);

        // Gives the play button a white solid background with a stroke, passing 13 dp and 1 dp
        // sizes converted to pixels by DimenUtil.dp2px.
        BackgroundBuilder.Companion.bindView(binding.tvPlay)
                .setSolidBackgroundWithStroke(
                        Color.WHITE,
                        DimenUtil.dp2px(13f),
                        DimenUtil.dp2px(1f),
                        HSingApplication.getResColor(R.color.color_fc3a3a));

        binding.recyclerView.setHasFixedSize(true);
        // With no item animator, the frequent notifyDataSetChanged calls from the observers redraw
        // rows without change animations.
        binding.recyclerView.setItemAnimator(null);
        adapter = new MySongAdapter();
        // Only a click on the cancel icon removes the song; clicks on any other view id are
        // ignored. The lambdas return null because these adapter callbacks must return a value.
        adapter.setOnViewClick((view, song) -> {
            if (view.getId() == R.id.ivCancel) {
                viewModel.removeSong(song);
            }
            return null;
        });

        // Selecting a row calls toggleSong with true, the same call the play button makes for the
        // current song.
        adapter.setOnSongSelected(song -> {
            viewModel.toggleSong(song, true);
            return null;
        });

        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: setupViews creates the adapter that the observers registered in
        // observeViewModel dereference.
        setupViews();
        observeViewModel();
        binding.setLifecycleOwner(this);
        // The layout's data binding sends clicks to onClick through this listener.
        binding.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_live_my_song, container, false);
        return binding.getRoot();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // While playing, the button stops playback. While stopped, it resumes the current song if
        // there is one, otherwise it shows a toast when the list is empty, or starts with playNext
        // when it is not.
        if (v.getId() == R.id.tvPlay) {
            boolean isPlaying = viewModel.getIsPlaying().getValue();
            Song pos = viewModel.getCurrentSong().getValue();
            if (isPlaying) {
                viewModel.stopPlaying();
            } else {
                if (pos != null) {
                    viewModel.toggleSong(pos, true);
                } else {
                    List<Song> playing = viewModel.getPlayListLive().getValue();
                    if (playing.isEmpty()) {
                        AppToast.showText(getActivity(), HSingApplication.getResString(R.string.play_list_empty));
                    } else {
                        viewModel.playNext();
                    }
                }
            }
        }
        // Tracking runs after the branch, so every click is recorded, including clicks on views
        // other than tvPlay.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
