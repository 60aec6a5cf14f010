/*
 * Manages the user's photo album as a three-column grid, with paging, uploading and multi-select
 * deletion. Results arrive as EventBus events handled in bindFooter: 105 rebuilds the list and
 * then asks the server for page 0, 106 delivers pages of up to 18, 107 inserts an uploaded photo,
 * 108 starts an upload, and 101 removes deleted photos. Outside edit mode, index 0 of the list is
 * an empty Photo shown as the add tile. It is removed while editing, so adapter positions shift by
 * one between the two modes. Loading starts from onCreateOptionsMenu, so the edit menu item exists
 * before any event handler touches it.
 */
package com.quavovo.hsing.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.ButterKnife;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.PhotoGridAdapter;
import com.quavovo.hsing.background.AlbumPhotoDeleter;
import com.quavovo.hsing.background.AlbumPhotoRequest;
import com.quavovo.hsing.background.AlbumPhotoUploader;
import com.quavovo.hsing.background.LocalPhotoLoader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.GridSpacingDecoration;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumGridActivity extends BasicActivity implements EventBus.Subscriber,
        LoadMoreListener, OnIdValueListener {
    /**
     * onCreate calls ButterKnife.bind before the setup helper that reads these views.
     */
    RecyclerView mActivityAlbumRv;
    ConstraintLayout mActivityAlbumLayout;
    ImageView mIvDeletePic;
    NoDataView2 mActivityAlbumNoData;

    private PhotoGridAdapter adapter;
    /**
     * This is the list handed to PhotoGridAdapter, and changes to it are followed by
     * adapter.refresh().
     */
    private ArrayList<Photo> photos;
    private Dialog loadingDialog2;
    private StaggeredGridLayoutManager layoutManager;
    private MenuItem editMenuItem;
    /**
     * Holds the photos ticked in edit mode. The contains checks in onActionSelected keep it free
     * of duplicates, and it is cleared whenever edit mode is entered or left.
     */
    private ArrayList<Photo> selectedPhotos;
    private boolean editMode = false;
    /**
     * Zero-based index of the last server page requested. onLoadMore advances it and failed
     * requests step it back.
     */
    private int currentPage;

    private void dismissDialog() {
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
    }

    /**
     * Toggles edit mode from the menu item. Entering drops the tile at index 0, switches the
     * adapter to layout mode 1 and disables delete until something is selected. If nothing but the
     * tile was there, the tile is put back and edit mode is undone at once. Leaving clears every
     * isSelect flag, restores the tile and switches back to layout mode 0.
     */
    private void canFinish() {
        selectedPhotos.clear();
        editMode = !editMode;
        if (editMode) {
            mActivityAlbumLayout.setBackgroundColor(HSingApplication.getAppColor(R.color.color_dedede));
            mActivityAlbumLayout.setVisibility(View.VISIBLE);
            adapter.setLayoutMode(1);
            mIvDeletePic.setEnabled(false);
            editMenuItem.setTitle(ResourceHelper.getInstance().getString(R.string.cancel));
            photos.remove(0);
            adapter.refresh();
            if (photos.size() == 0) {
                editMode = false;
                photos.add(0, new Photo());
                adapter.setLayoutMode(0);
                mActivityAlbumLayout.setVisibility(View.GONE);
                adapter.refresh();
                mIvDeletePic.setEnabled(true);
                editMenuItem.setTitle(ResourceHelper.getInstance().getString(R.string.edit));
                editMenuItem.setEnabled(true);
            }
        } else {
            for (Photo photo : photos) {
                photo.isSelect = false;
            }
            photos.add(0, new Photo());
            adapter.setLayoutMode(0);
            mActivityAlbumLayout.setVisibility(View.GONE);
            adapter.refresh();
            mIvDeletePic.setEnabled(true);
            editMenuItem.setTitle(ResourceHelper.getInstance().getString(R.string.edit));
            editMenuItem.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before PhotoPickerHelper runs and before super is called.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        PhotoPickerHelper.onResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode the same way the menu item does, instead of closing
        // the activity.
        if (editMode) {
            selectedPhotos.clear();
            for (Photo photo : photos) {
                photo.isSelect = false;
            }
            mIvDeletePic.setEnabled(true);
            editMenuItem.setTitle(ResourceHelper.getInstance().getString(R.string.edit));
            editMode = false;
            photos.add(0, new Photo());
            adapter.setLayoutMode(0);
            mActivityAlbumLayout.setVisibility(View.GONE);
            adapter.refresh();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_grid);
        ButterKnife.bind(this);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.album, retryListener);
        unregisterLogoutReceiver();
        // Subscribes to the five codes handled in bindFooter; onDestroy unsubscribes.
        EventBus.getDefault().subscribe(this, new int[]{106, 105, 107, 101, 108});
    }


    private void unregisterLogoutReceiver() {
        // Sets up a three-column vertical staggered grid with no item animator, so refreshes are
        // not animated.
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mActivityAlbumRv.setLayoutManager(layoutManager);
        mActivityAlbumRv.setItemAnimator(null);
        //设置item之间的间隔
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(DimenUtil.dp2px(0.0f), DimenUtil.dp2px(0.0f), DimenUtil.dp2px(14.0f),DimenUtil.dp2px(14.0f), 3);
        mActivityAlbumRv.addItemDecoration(itemDecoration);
        photos = new ArrayList<>();
        adapter = new PhotoGridAdapter(this, photos);
        adapter.setAddTileMode(1);
        // Layout mode 0 is the non-editing mode used throughout this class; canFinish switches to
        // 1 for editing.
        adapter.setLayoutMode(0);
        adapter.setLoadMoreListener(this);
        adapter.setClickListener(this);
        mActivityAlbumRv.setAdapter(adapter);
        mActivityAlbumNoData.setNoDataText(ResourceHelper.getInstance().getString(R.string.album_no_photo_tip));
        selectedPhotos = new ArrayList<>();
    }


    private void releaseLoadingDialog() {
        dismissDialog();
        loadingDialog2 = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        editMenuItem = menu.add(0, R.id.done_menu_id, 0, ResourceHelper.getInstance().getString(R.string.edit));
        MenuItemCompat.setShowAsAction(editMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // The item stays disabled until a photo list arrives in bindFooter. Only then is the
        // loader for the current uid queued, so the item exists before any event needs it.
        editMenuItem.setEnabled(false);
        ThreadManager.getInstance().executeShort(new LocalPhotoLoader(HSingApplication.getInstance().getUid()));
        return true;
    }


    @Override
    public void onActionSelected(int type, int postion) {
        // In edit mode there is no tile, so the position indexes photos directly and toggles that
        // photo's selection.
        if (type == R.id.grid_item_album_layout) {
            if (editMode) {
                Photo photo = photos.get(postion);
                photo.isSelect = !photo.isSelect;
                adapter.refresh();
                if (photo.isSelect) {
                    if (!selectedPhotos.contains(photo)) {
                        selectedPhotos.add(photo);
                    }
                } else {
                    if (selectedPhotos.contains(photo)) {
                        selectedPhotos.remove(photo);
                    }
                }
                // The delete control is enabled, and the background switched to color_ff5757, only
                // while at least one photo is selected.
                if (selectedPhotos.size() > 0) {
                    mIvDeletePic.setEnabled(true);
                    mActivityAlbumLayout.setBackgroundColor(HSingApplication.getAppColor(R.color.color_ff5757));
                } else {
                    mIvDeletePic.setEnabled(false);
                    mActivityAlbumLayout.setBackgroundColor(HSingApplication.getAppColor(R.color.color_dedede));
                }
            } else {
                // Position 0 is the add tile; tapping it opens the crop picker with the file name
                // photo.jpg.
                if (postion == 0) {
                    ReportUtil.setViewContent(layoutManager.findViewByPosition(0),"相簿-点击添加照片");
                    PhotoPickerHelper.cropImage(this, "photo.jpg");
                } else {
                    // Copies every photo except the tile and shifts the position down by one. For
                    // example, tapping grid position 3 opens the detail pager on index 2 of the
                    // copy.
                    ArrayList<Photo> detailPhoto = new ArrayList<>();
                    // the first entry is the "add photo" tile
                    int skipped = 0;
                    for (Photo photo : photos) {
                        if (skipped == 0) {
                            skipped++;
                            continue;
                        }
                        detailPhoto.add(photo);
                    }
                    Intent intent = new Intent(this, AlbumDetailActivity.class);
                    intent.putExtra("photo_list", detailPhoto);
                    intent.putExtra("photo_position", postion - 1);
                    ActivityLauncher.launch(this, intent);
                }
            }
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        if (isFinishing()) {
            return;
        }
        switch (event.code) {
            // One page of up to 18 photos. Page 0 replaces the list and keeps the tile in front,
            // while later pages are appended. Fewer than 18 marks the last page. A first page that
            // arrives in edit mode is dropped; a later page that fails steps the page back.
            case 106:
                DialogHelper.dismissCurrent();
                if (currentPage > 0 && event.showErrorIfAny()) {
                    currentPage = currentPage - 1;
                    adapter.showLoadFailed();
                    return;
                }
                // If the request failed and only the tile is loaded, the error view is shown
                // instead of an empty grid.
                if (photos.size() <= 1 && event.showErrorIfAny()) {
                    mActivityAlbumNoData.showError();
                    return;
                }
                if (editMode && currentPage == 0) {
                    return;
                }
                // When showToast is set, extraB is read as this page's photo list.
                if (event.showToast) {
                    editMenuItem.setEnabled(true);
                    if (currentPage == 0) {
                        photos.clear();
                        photos.add(0, new Photo());
                    }
                    ArrayList<Photo> photos2 = (ArrayList<Photo>) event.extraB;
                    photos.addAll(photos2);
                    if (photos2.size() < 18) {
                        adapter.setHasMore(false);
                    } else {
                        adapter.setHasMore(true);
                    }
                    adapter.refresh();
                    return;
                }
                // A result flagged showDialog, with nothing but the tile loaded, disables editing
                // and shows the no-data view.
                if (event.showDialog && photos.size() <= 1) {
                    editMenuItem.setEnabled(false);
                    photos.clear();
                    photos.add(0, new Photo());
                    adapter.refresh();
                    mActivityAlbumNoData.showNoData();
                }
                break;
            case 101:
                DialogHelper.dismissCurrent();
                if (event.showToast) {
                    // Removes the photos listed in extraB and clears all selection flags. In edit
                    // mode there is no tile, so a size of 0 means everything was deleted. In that
                    // case the tile is restored, paging stops and edit mode is left. Otherwise
                    // editing continues with an empty selection and delete disabled.
                    photos.removeAll((ArrayList<Photo>) event.extraB);
                    for (Photo photo : photos) {
                        photo.isSelect = false;
                    }
                    adapter.refresh();
                    selectedPhotos.clear();
                    if (photos.size() == 0) {
                        photos.clear();
                        photos.add(0, new Photo());
                        adapter.setHasMore(false);
                        editMenuItem.setEnabled(false);
                        editMenuItem.setTitle(ResourceHelper.getInstance().getString(R.string.edit));
                        editMode = false;
                        mIvDeletePic.setEnabled(true);
                        adapter.setLayoutMode(0);
                        mActivityAlbumLayout.setVisibility(View.GONE);
                        adapter.refresh();
                    } else {
                        editMenuItem.setEnabled(true);
                        mActivityAlbumLayout.setBackgroundColor(HSingApplication.getAppColor(R.color.color_dedede));
                        mIvDeletePic.setEnabled(false);
                    }
                } else {
                    event.showErrorIfAny();
                }
                break;
            case 107:
                DialogHelper.dismissCurrent();
                if (event.showToast) {
                    // Index 1 puts the uploaded photo right after the add tile, ahead of the older
                    // photos.
                    photos.add(1, (Photo) event.extraB);
                    adapter.refresh();
                    editMenuItem.setEnabled(true);
                    AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.success_up));

                    //神策
                    HashMap<String,String> map = new HashMap<>();
                    map.put("$screen_name","相簿-添加照片成功");
                    ReportUtil.trackScreenView(map);
                } else {
                    AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.upload_fail_title));
                }
                break;
            case 108:
                // Hides the no-data view and shows the uploading dialog before AlbumPhotoUploader
                // starts.
                mActivityAlbumNoData.hide();
                DialogHelper.show(this, ResourceHelper.getInstance().getString(R.string.uploading),false);
                new AlbumPhotoUploader().upload();
                break;
            case 105:
                // Rebuilds the list with the tile in front, followed by extraB's photos when
                // showToast is set, and turns paging off. With a network, it then requests page 0
                // (offset 0, 18 items) and shows the loading dialog only if the event brought no
                // photos. Offline, it shows a toast and, if only the tile exists, the error view.
                photos.clear();
                ArrayList<Photo> newPhotos = null;
                if (event.showToast) {
                    editMenuItem.setEnabled(true);
                    newPhotos = (ArrayList<Photo>) event.extraB;
                    photos.add(0, new Photo());
                    photos.addAll(newPhotos);
                    adapter.setHasMore(false);
                    adapter.refresh();
                } else {
                    photos.add(0, new Photo());
                    adapter.setHasMore(false);
                    adapter.refresh();
                }
                if (NetworkUtils.isNetworkAvailable()) {
                    if (null == newPhotos || newPhotos.size() == 0) {
                        DialogHelper.showDefault(this);
                    }
                    new AlbumPhotoRequest(HSingApplication.getInstance().getUid(), 0, 18).send();
                } else {
                    AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                    if (photos.size() <= 1) {
                        mActivityAlbumNoData.showError();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The offset is the page number times 18, so moving to page 2 requests 18 items starting
        // at 36. Offline, the page is stepped back and the adapter shows its load-failed state, so
        // the next attempt asks for the same page.
        currentPage = currentPage + 1;
        if (NetworkUtils.isNetworkAvailable()) {
            new AlbumPhotoRequest(HSingApplication.getInstance().getUid(), currentPage * 18, 18).send();
        } else {
            AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
            currentPage = currentPage - 1;
            adapter.showLoadFailed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes first so no event reaches bindFooter while the activity is being torn down.
        EventBus.getDefault().unsubscribe(this);
        releaseLoadingDialog();
        DialogHelper.dismissCurrent();
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit/cancel item toggles edit mode; both branches report the item to Sensors Data.
        if (item.getItemId() == R.id.done_menu_id) {
            canFinish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        } else {
            boolean b = super.onOptionsItemSelected(item);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return b;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 is forwarded to PhotoPickerHelper, and super is not called.
        if (requestCode == 101) {
            PhotoPickerHelper.onPermissionResult(grantResults, this);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the no-data view hides it and requests the first page again.
            case R.id.no_data_root_layout:
            case R.id.activity_album_no_data:
                mActivityAlbumNoData.hide();
                DialogHelper.showDefault(this);
                new AlbumPhotoRequest(HSingApplication.getInstance().getUid(), 0, 18).send();
                break;
            case R.id.iv_delete_pic:
            case R.id.activity_album_layout:
                // Deletion runs only in edit mode with at least one selected photo.
                // AlbumPhotoDeleter receives selectedPhotos and is queued on ThreadManager's
                // long-task executor.
                if (editMode && (selectedPhotos.size() > 0)) {
                    DialogHelper.show(this, ResourceHelper.getInstance().getString(R.string.deleting),false);
                    ThreadManager.getInstance().executeLong(new AlbumPhotoDeleter(selectedPhotos));
                }
                break;
        }
    }
}
