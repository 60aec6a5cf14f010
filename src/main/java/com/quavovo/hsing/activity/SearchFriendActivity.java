/*
 * Hosts a two-page friend finder in a ViewPager2: page 0 is FriendsRecFragment and page 1 is
 * NearbyFriendsFragment, with a MagicIndicator title bar kept in step by SearchPageChangeListener.
 * Tap targets above the pager open user search, the InviteFbFriend screen, or a share through
 * SocialShareHelper, and their unread dots are read from UserPrefs. The refresh button acts on the
 * page that is showing: page 0 reloads recommendations, and any other page opens a dialog that
 * sets the nearby fragment's radius. shareHelper exists from onCreate until onDestroy releases it.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.quavovo.hsing.fragment.FriendsRecFragment;
import com.quavovo.hsing.fragment.NearbyFriendsFragment;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SocialShareHelper;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.ListDialogs;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class SearchFriendActivity extends BasicActivity implements View.OnClickListener {


    /**
     * Both are kept so that the refresh button and the radius dialog call the same instances the
     * pager shows.
     */
    private FriendsRecFragment friendsRecFragment;
    private NearbyFriendsFragment nearbyFriendsFragment;

    private SocialShareHelper shareHelper;
    private ImageView shareFbUnreadIcon;
    private ImageView shareContactUnreadIcon;
    TextView refreshTv;
    ViewPager2 viewPager;
    /**
     * Built the first time showGenderDialog runs and reused after that.
     */
    private CountdownDialog genderDialog = null;

    /**
     * Sets the labels and click handlers, hides rows that do not apply, restores the unread dots
     * and then builds the pager.
     */
    private void initViews() {

        StringResolver sr = StringResolver.getInstance();
        ((TextView) findViewById(R.id.tv_contacts2)).setText(sr.get(R.string.contacts2));
        ((TextView) findViewById(R.id.tv_invite_wechat)).setText(sr.get(R.string.invite_wechat));
        ((TextView) findViewById(R.id.tv_Facebook)).setText(sr.get(R.string.Facebook));
        TextView tv = (TextView) findViewById(R.id.activity_search_friend_search);
        tv.setText(sr.get(R.string.search_uid));

        tv.setOnClickListener(this);
        LinearLayout ll = findViewById(R.id.activity_search_friend_share_wx);
        ll.setOnClickListener(this);
        // The row stays in the layout but is hidden when the flavor does not support this share.
        if (!AppFlavor.isWechatSupported()) {
            ll.setVisibility(View.GONE);
        }

        findViewById(R.id.activity_search_friend_share_fb).setOnClickListener(this);
        LinearLayout contactLl = findViewById(R.id.activity_search_friend_share_contact);
        contactLl.setOnClickListener(this);
        // This row is always hidden, although its unread dot is still set from the prefs below.
        contactLl.setVisibility(View.GONE);
        refreshTv = findViewById(R.id.activity_search_friend_refresh);
        refreshTv.setText(StringResolver.getInstance().get(R.string.change));
        refreshTv.setOnClickListener(this);

        shareFbUnreadIcon = findViewById(R.id.activity_search_friend_share_fb_unread);
        shareContactUnreadIcon = findViewById(R.id.activity_search_friend_share_contact_unread);

        setShareFbUnreadVisible(UserPrefs.getInstance().isShowFbRed());
        setShareContactVisible(UserPrefs.getInstance().isShowContactsRed());

        initPager();

    }

    /**
     * Opens on the page given in "extra_pos", default 0; a value of 2 or more is ignored and the
     * first page shows. Example: extra_pos 1 opens the nearby page at once, without animation.
     */
    private void initPager() {
        int pos = getIntent().getIntExtra("extra_pos", 0);

        MagicIndicator indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewpager);

        // The same list, in the same order, feeds both the title adapter and the pager adapter, so
        // titles and pages match by index.
        List list = new ArrayList<>(2);
        friendsRecFragment = new FriendsRecFragment();
        nearbyFriendsFragment = new NearbyFriendsFragment();
        list.add(friendsRecFragment);
        list.add(nearbyFriendsFragment);

        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(false);
        navigator.setAdapter(new SearchFriendTitleAdapter(this, list));
        indicator.setNavigator(navigator);

        viewPager.setAdapter(new FriendPagerAdapter(this, this, list));

        viewPager.registerOnPageChangeCallback(new SearchPageChangeListener(this, indicator));
        if (pos < list.size()) {
            viewPager.setCurrentItem(pos, false);
        }
    }

    /**
     * Builds a webpage share with a thumbnail decoded from small_logo and the invite caption, and
     * sends it through shareHelper, which onCreate creates.
     */
    private void shareToWechat() {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "http://invite.example/";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.small_logo);// 设置缩略图
        shareHelper.sendMediaToWx(webpageObject, StringResolver.getInstance().get(R.string.invite_wechat_friend_text),
                "", thumb, "webpage", 0);
    }

    /**
     * The item list is rebuilt on every call, but only the first call uses it, because the dialog
     * is then kept. The dialog is dismissed before acting: row 0 sets radius 1, row 1 sets 2 and
     * row 2 sets 0, while the cancel row at index 3 only dismisses.
     */
    private void showGenderDialog() {
        List<ListDialogs.ListItem> itemList = new ArrayList<>();
        itemList.add(new ListDialogs.ListItem(StringResolver.getInstance().get(R.string.search_boy), true, R.drawable.login_ic_man));
        itemList.add(new ListDialogs.ListItem(StringResolver.getInstance().get(R.string.search_gril), true, R.drawable.login_ic_woman));
        itemList.add(new ListDialogs.ListItem(StringResolver.getInstance().get(R.string.search_all), false, 0));
        itemList.add(new ListDialogs.ListItem(StringResolver.getInstance().get(R.string.cancel), false, -1));

        if (null == genderDialog) {
            genderDialog = ListDialogs.createListDialog(this, itemList, (adapterView, view, i, l) -> {
                if (null != genderDialog) {
                    genderDialog.dismiss();
                }
                switch (i) {
                    case 0:
                        nearbyFriendsFragment.setRadius(1);
                        break;
                    case 1:
                        nearbyFriendsFragment.setRadius(2);
                        break;
                    case 2:
                        nearbyFriendsFragment.setRadius(0);
                        break;
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            });
        }
        genderDialog.show();

    }

    private void setShareContactVisible(boolean show) {
        shareContactUnreadIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setShareFbUnreadVisible(boolean show) {
        shareFbUnreadIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Each case does its action and then sets a report label. The tracking call at the end runs
     * for every click, also for the contact row, which has no case here.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_friend_refresh:
                if (viewPager.getCurrentItem() == 0) {
                    friendsRecFragment.refreshData();
                    ReportUtil.setViewContent(v, "找歌友-点击换一换");
                } else {
                    showGenderDialog();
                }
                break;
            case R.id.activity_search_friend_search:
                ActivityLauncher.launch(this, new Intent(this, SearchUserActivity2.class));
                // Swaps the default screen transition for a fade for the search screen.
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                ReportUtil.setViewContent(v, "找歌友-点击搜索好友");
                break;
            case R.id.activity_search_friend_share_fb:
                startActivity(new Intent(this, InviteFbFriend.class));
                // The dot is cleared both on screen and in prefs, so it stays hidden on later
                // visits.
                setShareFbUnreadVisible(false);
                UserPrefs.getInstance().setShowFbRed(false);
                ReportUtil.setViewContent(v, "找歌友-点击Facebook好友");
                break;
            case R.id.activity_search_friend_share_wx:
                shareToWechat();
                ReportUtil.setViewContent(v, "找歌友-点击邀请wechat好友");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle onSaveInstance) {
        super.onCreate(onSaveInstance);
        setContentView(R.layout.activity_search_friend);
        // The toolbar is set before the views. shareHelper is created only after initViews, and it
        // is used only from clicks.
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.find_friend, retryListener);
        initViews();
        shareHelper = new SocialShareHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper and clears the field; the null check lets a second call pass safely.
        if (null != shareHelper) {
            shareHelper.release();
            shareHelper = null;
        }
    }


}
