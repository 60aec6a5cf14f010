/*
 * Loads a user's album photos page by page through a background request whose reply comes back as
 * bus event 106, and shows them in a grid. onActivityCreated reads the user from the host
 * UserSpaceActivity, subscribes, wires the adapter and sends the first page. onLoadMore asks for
 * more, starting at the current photo count. bindFooter then appends the page, or replaces the
 * list when requestStart is 0. requestStart records only the page asked for last, so each reply is
 * applied as if it answers that request.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.valtemex.hsing.R;
import com.quavovo.hsing.activity.AlbumDetailActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.PhotoGridAdapter;
import com.quavovo.hsing.background.AlbumPhotoRequest;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

/**
 * Album page of a user space: the user's photos in pages of 18 (GetAlbumPhoto, event 106), three
 * columns. A photo opens the photo viewer; the empty view retries.
 */
public class UserAlbumFragment extends Fragment implements EventBus.Subscriber, LoadMoreListener, OnIdValueListener {
    /**
     * Used both as the page size sent and as the has-more test, so a page of fewer than 18 ends
     * paging.
     */
    private static final int PAGE_SIZE = 18;

    UserInfo userInfo;
    NoDataView2 noDataView;
    private LoadingDialogView loadingView;
    private RecyclerView recyclerView;
    private PhotoGridAdapter adapter;
    private final ArrayList<Photo> photos = new ArrayList<>();
    /** Start of the page asked for last; 0 replaces the list. */
    private int requestStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_album, container, false);
        recyclerView = view.findViewById(R.id.user_album_rv);
        noDataView = view.findViewById(R.id.user_album_no_data);
        loadingView = view.findViewById(R.id.user_album_loading);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created by UserSpaceActivity once its user is known.
        userInfo = ((UserSpaceActivity) getActivity()).userInfo;
        EventBus.getDefault().subscribe(this, 106);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new PhotoGridAdapter(getActivity(), photos);
        adapter.setClickListener(this);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        noDataView.setOnClickListener(new UserAlbumClickListener(this));
        noDataView.hide();
        showLoading();
        requestPage(0);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unsubscribe(this);
        super.onDestroy();
    }

    void showLoading() {
        loadingView.show();
    }

    private void requestPage(int start) {
        // It is recorded before sending, so the reply knows whether to replace the list or append
        // to it.
        requestStart = start;
        new AlbumPhotoRequest(userInfo.uid, start, PAGE_SIZE).send();
    }

    @Override
    public void onLoadMore() {
        // With 36 photos held, the next request starts at 36.
        requestPage(photos.size());
    }

    @Override
    public void onActionSelected(int id, int position) {
        Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
        // The viewer gets a copy of the list as it is now, plus the index that was tapped.
        intent.putExtra("photo_list", new ArrayList<>(photos));
        intent.putExtra("photo_position", position);
        ActivityLauncher.launch(getActivity(), intent);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Replies for other users' albums (another open space) are not ours.
        if (getActivity() == null || event.code != 106 || userInfo == null
                || !Integer.valueOf(userInfo.uid).equals(event.payload)) {
            return;
        }
        loadingView.hide();
        if (event.showToast) {
            ArrayList<Photo> page = (ArrayList<Photo>) event.extraB;
            if (requestStart == 0) {
                photos.clear();
            }
            photos.addAll(page);
            // A full page of 18 leaves paging on; a shorter page turns it off.
            adapter.setHasMore(page.size() >= PAGE_SIZE);
            adapter.refresh();
            noDataView.hide();
            return;
        }
        // On failure with nothing shown, a parse or network failure shows the error view and any
        // other failure shows no data; with photos already shown, paging stops so the footer stops
        // asking.
        if (photos.isEmpty()) {
            if (event.parseFailed || event.netInvalid) {
                noDataView.showError();
            } else {
                noDataView.showNoData();
            }
        } else {
            adapter.setHasMore(false);
            adapter.refresh();
        }
    }
}
