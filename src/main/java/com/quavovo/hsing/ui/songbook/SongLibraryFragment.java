/*
 * Hosts the song list screen. The view is inflated once and kept, and setupChildFragment adds a
 * SongbookFragment into rl_song_library carrying this fragment's sourceType. With sourceType 1 it
 * also registers with KRoomManager and prepares a SearchSongFragment. Once setupTipView has
 * supplied a tip overlay, it shows a new-user search guide when the fragment becomes visible at
 * guide state 13. The guide cuts a rounded hole in a HollowOutView around the search area and
 * places a tip image beside it; the close button, the hole callback and the search icon each hide
 * it.
 */
package com.quavovo.hsing.ui.songbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SearchSongFragment;
import com.quavovo.hsing.fragment.BasicKRoomFragment;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.NewUserGuideManager;
import com.quavovo.hsing.views.HollowOutView;

public class SongLibraryFragment extends BasicKRoomFragment implements View.OnClickListener {
    private FragmentTransaction fragmentTransaction;
    private SongbookFragment songbookFragment;
    private View rootView;
    private LinearLayout linearLayout;
    private int sourceType;
    private SearchSongFragment searchFragment;
    private Runnable hideRunnable;
    private View tipView;
    private HollowOutView hollowOutView;
    private ImageView searchIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView survives view recreation, but setupChildFragment still runs on every call and
        // adds another SongbookFragment each time.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_song_library, container, false);
        }
        // setSourceType has to be called before the view is created, because the child's source
        // type and the decision to set up search are both read here.
        setupChildFragment();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors initSearch, which registers the listener only for sourceType 1.
        if (sourceType == 1) {
            KRoomManager.getInstance().removeListener(this);
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser && sourceType == 1) {
            // The search guide is only shown once, while the guide is at this step
            if (NewUserGuideManager.getInstance().getState() == 13) {
                NewUserGuideManager.getInstance().setState(13);
                tipView.setVisibility(View.VISIBLE);
                // The base is 81 dp for the gosing, india and singnow app names and 53 dp
                // otherwise; adding 28 gives a hole width of 109 or 81 dp.
                int offset = 81;
                if (AppUrls.appName.equals("gosing") || AppUrls.appName.equals("india") || AppUrls.appName.equals("singnow")) {
                    offset = 81;
                } else {
                    offset = 53;
                }
                offset = offset + 28;
                int px = DensityUtils.dp2px(offset);
                int left, right;
                float margin = 7;
                // The hole sits at the left edge in the variant and at the right edge otherwise;
                // on a 1080 px screen with px 327 and 7 dp at 21 px, the right-edge hole spans 732
                // to 1059.
                if (AppUrls.isGosingVariantChecked()) {
                    left = DensityUtils.dp2px(margin);
                    right = DensityUtils.dp2px(margin) + px;
                } else {
                    left = DensityUtils.getScreenWidth() - px - DensityUtils.dp2px(margin);
                    right = DensityUtils.getScreenWidth() - DensityUtils.dp2px(margin);
                }
                // Top is the header's top plus the status bar height plus 49 dp; bottom is this
                // fragment's view bottom plus the status bar less 9 dp, so both edges shift by the
                // status bar height.
                int top = linearLayout.getTop() + DensityUtils.getStatusBarHeight(HSingApplication.getAppContext()) + DensityUtils.dp2px(9.0F) + DensityUtils.dp2px(40.0F);
                int bottom = getView().getBottom() + DensityUtils.getStatusBarHeight(HSingApplication.getAppContext()) - DensityUtils.dp2px(9.0F);
                hollowOutView.setHole(left, top, right, bottom, DensityUtils.dpToPxCorner(8.0F));


                ImageView view = tipView.findViewById(R.id.order_tip_iv);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                // The tip image's end margin is the hole width plus 4 dp.
                lp.setMarginEnd(px + DensityUtils.dp2px(4.0F));
                view.setLayoutParams(lp);
            }
        } else {
            // tipView is null until setupTipView runs, so hiding it is guarded here, while the
            // branch above needs it already set.
            if (null != tipView) {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    private void setupChildFragment() {
        linearLayout = (LinearLayout)rootView.findViewById(R.id.mLinearLayout);
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        songbookFragment = new SongbookFragment();
        songbookFragment.setSourceType(sourceType);
        if (sourceType == 1) {
            initSearch();
        }
        fragmentTransaction.add(R.id.rl_song_library, songbookFragment);
        fragmentTransaction.commit();
    }

    private void initSearch() {
        KRoomManager.getInstance().addListener(this);
        searchFragment = new SearchSongFragment();
        hideRunnable = new RefreshRunnable(this);
    }

    boolean canShowSearch = true;

    public void setupTipView(View tipView) {
        this.tipView = tipView;
        hollowOutView = tipView.findViewById(R.id.hollow_out);
        // The HollowOutView callback hides the whole tip overlay.
        hollowOutView.setCallback(() -> this.tipView.setVisibility(View.GONE));
        tipView.findViewById(com.valtemex.hsing.R.id.close_iv).setOnClickListener(this);

        searchIcon = tipView.findViewById(R.id.search_iv);
        searchIcon.setOnClickListener(this);

        // For gosing the tip image starts with a fixed 115 dp end margin, which onVisibleChanged
        // replaces when the guide is shown.
        if (AppUrls.appName.equals("gosing")) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tipView.findViewById(R.id.order_tip_iv).getLayoutParams();
            lp.setMarginEnd(DensityUtils.dp2px(115.0F));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.valtemex.hsing.R.id.close_iv) {
            if (null != tipView) {
                tipView.setVisibility(View.GONE);
            }
            return;
        }
        switch (v.getId()) {
            // No break: after hiding the tip, the search icon falls through to the same search
            // opening as the list's search button.
            case R.id.search_iv:
                if (null != tipView) {
                    tipView.setVisibility(View.GONE);
                }
            case R.id.tv_kroom_search_songlist:
                // The first open sets canShowSearch to false, which blocks further opens, and
                // posts hideRunnable to run 2000 ms later; searchFragment exists only when
                // sourceType was 1 at setup.
                if (canShowSearch) {
                    canShowSearch = false;
                    searchFragment.show(getChildFragmentManager(), "mFragment");
                    getView().postDelayed(hideRunnable, 2000);
                }
                break;
        }
    }

}
