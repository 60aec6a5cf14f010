/*
 * Song-choosing panel of the live room: it embeds an AccompanyFragment and opens a
 * SearchSongFragment dialog from the search bar. Songs arrive as bus events 6153 or 6154 and are
 * added to a PlayListViewModel that is scoped to the live room service's store owner rather than
 * to this fragment, so the playlist is shared beyond it. The bus subscription is made in
 * onActivityCreated and removed in onDestroyView, and clicks are throttled to one per second.
 */
package com.quavovo.hsing.room.live.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LiveHotSongBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.SearchSongFragment;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.AccompanyFragment;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.PlayListViewModel;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.AppToast;

public class LiveHotSongFragment extends Fragment implements View.OnClickListener, EventBus.Subscriber {

    private PlayListViewModel viewModel;
    private LiveHotSongBinding binding;

    private SearchSongFragment songSearchFragment;

    /**
     * The view model is taken from LiveRoomService's store owner at construction, so that service
     * instance must already provide one when this fragment is created.
     */
    public LiveHotSongFragment() {
        viewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(PlayListViewModel.class);
    }

    private void setupAccompanyFragment() {
        BackgroundBuilder.Companion.create(binding.searchBar).roundRect(Color.parseColor("#FFF0F0F0"), DensityUtils.dpToPx(16F));
        // If the container already holds a child, for example one restored by the child fragment
        // manager after recreation, no second AccompanyFragment is added.
        if (getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId()) != null) return;
        AccompanyFragment accompanyFragment = new AccompanyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_from_type", 6);
        accompanyFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(binding.fragmentContainer.getId(), accompanyFragment);
        // commitAllowingStateLoss does not throw when state was already saved; in that case the
        // added child can be lost.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Both codes add the song; only 6153 passes true and shows the "already added" toast.
        // Example: a 6154 event calls addSong(song, false) with no toast.
        if (event.code == 6153 ||
                event.code == 6154) {
            // The payload is cast without a check, so any other payload type throws
            // ClassCastException.
            Song song = (Song) event.payload;
            viewModel.addSong(song, event.code == 6153);
            if (event.code == 6153) {
                AppToast.showTextRes(getActivity(), R.string.already_add);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // binding was created in onCreateView, which runs before onActivityCreated.
        binding.setClickListener(this);

        setupAccompanyFragment();

        EventBus.getDefault().subscribe(this, new int[]{6153, 6154});
    }

    /**
     * Click gate shared by all clicks; it is cleared in onClick and set again by
     * resetClickRunnable.
     */
    private boolean clickEanbled = true;
    Runnable resetClickRunnable = ()->{clickEanbled  = true;};

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // A click while the gate is closed is still reported to analytics but does nothing else.
        if (!clickEanbled) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // Any click closes the gate for a second, not only the search bar.
        clickEanbled  = false;

        if (view.getId() == R.id.tv_kroom_search_songlist) {

            // One SearchSongFragment is kept and reused; its type is set to 6 on every show.
            if(songSearchFragment == null) {
                songSearchFragment = new SearchSongFragment();
            }
            songSearchFragment.setType(6);
            songSearchFragment.show(getChildFragmentManager(),"SearchSongFragment");
        }

        // Reopens the gate 1000 ms later by posting to the fragment's root view.
        getView().postDelayed(resetClickRunnable, 1000);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the returned root is the fragment's view.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_live_room_hot_song, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unsubscribing with the view keeps it paired with the subscribe in onActivityCreated, so
        // a recreated view subscribes again.
        EventBus.getDefault().unsubscribe(this);
    }

    /**
     * This and the following overrides only call super and report the lifecycle change to Sensors
     * analytics.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint( boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}
