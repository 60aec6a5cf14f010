/*
 * Shows a clan's cover, name, nameplate, theme, description and notice, and lets the member open
 * an editor for each. onCreate reads the Clan and the member's Clan.ClanUserInfo from the intent,
 * subscribes to EventBus codes, builds the views with placeholder text, and then refreshViews
 * fills them from the Clan. Name, description and notice open EditActivity with a save listener
 * that calls ClanManager.updateClan with type 0, 1 or 2. The 6807 event carries that type back, so
 * bindFooter updates both the text view and the cached Clan. Nameplate and theme open their own
 * activities and report back through events 6828 and 6827, which are matched by clan fid.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ClanPortraitUploader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.ClanTheme;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.ClanNameplateView;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.HashMap;
import java.util.Locale;

public class EditClanActivity extends BasicActivity implements View.OnClickListener, EventBus.Subscriber
{
    private RelativeLayout coverLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout profileLayout;
    private RelativeLayout noticeLayout;
    private RoundImageView1 coverImage;
    private TextView nameText;
    private TextView profileText;
    private TextView noticeText;
    /**
     * Read from the intent; rendering, the save listeners and the event handlers all share this
     * one object, so changes written into it show up in later renders.
     */
    private Clan clan;
    /**
     * Only its type field is read here, and that decides whether most edit rows become clickable.
     */
    private Clan.ClanUserInfo clanUserInfo;
    private RelativeLayout nameplateLayout;
    private TextView nameplateTipText;
    private TextView nameplateLimitText;
    private ClanNameplateView nameplateView;
    /**
     * Clan level; it stays 0 when the intent has no Clan or the Clan has no levelInfo, which keeps
     * the nameplate locked.
     */
    private int level;
    private RelativeLayout themeLayout;
    private TextView themeText;

    private void loadCover()
    {
        // The default clan avatar is used as placeholder, fallback and error image, so a missing
        // or broken avatar URL still shows it.
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.clan_default_avatar);
        builder.setFallbackRes(R.drawable.clan_default_avatar);
        builder.setErrorRes(R.drawable.clan_default_avatar);
        ImageRequest request = builder.build();
        ImageLoader.getInstance().displayUrl(coverImage, clan.avatar,
                                             request);
    }

    private void showDescription()
    {
        // A null or empty description shows a fixed placeholder; otherwise blank lines are
        // collapsed, the same step ClanDescSaveListener applies before sending.
        if (TextUtils.isEmpty(clan.description))
        {
            profileText.setText(ResourceHelper.getInstance().getString(R.string.clan_no_desc));
        }
        else
        {
            profileText.setText(StringUtils.collapseBlankLines(clan.description));
        }
    }

    private void showName()
    {
        nameText.setText(clan.familyName);
    }

    private void showNameplate()
    {
        // the nameplate can only be edited from clan level 15 on
        if (level < 15)
        {
            nameplateTipText.setVisibility(View.GONE);
            nameplateLimitText.setVisibility(View.VISIBLE);
            nameplateView.setVisibility(View.GONE);
            return;
        }

        nameplateTipText.setVisibility(View.VISIBLE);
        // Locale.US fixes number formatting whatever the device locale; for example, aliasLeftTime
        // 3 is formatted into the tip, and after one 6828 event the tip shows 2.
        nameplateTipText.setText(String.format(Locale.US,
                                               HSingApplication.getResString(R.string.clan_nameplate_edit_times),
                                               clan.aliasLeftTime));
        nameplateLimitText.setVisibility(View.GONE);

        // The preview is bound from the current user's guard level, alias and fid, not from the
        // Clan fields that event 6828 updates.
        UserInfo info = UserInfoManager.getInstance().getCurrentUser();
        nameplateView.setVisibility(View.VISIBLE);
        nameplateView.bind(info.fGuardLv, info.getFamilyAlias(true, 2), info.fid);
    }

    private void showNotice()
    {
        if (TextUtils.isEmpty(clan.notice))
        {
            noticeText.setText(ResourceHelper.getInstance().getString(R.string.clan_no_notice));
        }
        else
        {
            noticeText.setText(StringUtils.collapseBlankLines(clan.notice));
        }
    }

    private void showTheme()
    {
        // A null theme name is shown as empty text.
        themeText.setText(clan.backgroundName == null ? "" : clan.backgroundName);
    }

    /**
     * Reveals the arrow icons and attaches click listeners to the cover, name, nameplate, theme
     * and description rows; for any other member type those rows do not respond. The notice row is
     * wired for every member in initViews.
     */
    private void enableEditing()
    {
        // only members of type 2 may edit these fields
        if (clanUserInfo.type == 2)
        {
            findViewById(R.id.right_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.right2_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.right3_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_nameplate_right_arrow).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_theme_right_arrow).setVisibility(View.VISIBLE);
            coverLayout.setOnClickListener(this);
            nameLayout.setOnClickListener(this);
            nameplateLayout.setOnClickListener(this);
            themeLayout.setOnClickListener(this);
            profileLayout.setOnClickListener(this);
        }
    }

    private void editDescription()
    {
        // The description may be 0 to 60 bytes and is opened with extra_allow_enter true; the save
        // listener, not this activity, sends the update.
        Intent intent = new Intent(this, EditActivity.class);
        EditParam param = new EditParam();
        param.mContent = clan.description;
        param.mHint = ResourceHelper.getInstance().getString(R.string.introduce_your_clan);
        param.mMaxByteLength = 60;
        param.mMinByteLength = 0;
        // Space filtering is turned off on multi-region builds.
        param.mFilterSpace = !AppUrls.isMultiRegionBuild();
        param.mTitle = ResourceHelper.getInstance().getString(R.string.clan_desc);
        param.mOnSaveListener = new ClanDescSaveListener(clan);
        // Matches the 6807 code this activity subscribes to, whose handler applies the saved text.
        param.mEventId = 6807;
        intent.putExtra("edit_param", param);
        intent.putExtra("extra_allow_enter", true);
        ActivityLauncher.launch(this, intent);
    }

    private void editName()
    {
        // The name must be 1 to 20 bytes, with an empty hint, and is opened with extra_allow_enter
        // false, unlike description and notice.
        Intent intent = new Intent(this, EditActivity.class);
        EditParam param = new EditParam();
        param.mContent = clan.familyName;
        param.mHint = "";
        param.mMaxByteLength = 20;
        param.mMinByteLength = 1;
        param.mFilterSpace = !AppUrls.isMultiRegionBuild();
        param.mTitle = ResourceHelper.getInstance().getString(R.string.clan_name);
        param.mOnSaveListener = new ClanNameSaveListener(clan);
        param.mEventId = 6807;
        intent.putExtra("edit_param", param);
        intent.putExtra("extra_allow_enter", false);
        ActivityLauncher.launch(this, intent);
    }

    private void editNameplate()
    {
        // The checks run in order: a level below 15 first, then no edits left. For example, level
        // 20 with aliasLeftTime 0 gets the second toast, and only when both checks pass does
        // ClanNameplateActivity open. The click is reported in all three cases.
        if (level < 15)
        {
            AppToast.showText(this, HSingApplication.getResString(R.string.clan_nameplate_editable_level_limit_tip2));
        }
        else if (clan.aliasLeftTime <= 0)
        {
            AppToast.showText(this, HSingApplication.getResString(R.string.clan_nameplate_editable_level_limit_tip3));
        }
        else
        {
            Intent intent = new Intent(this, ClanNameplateActivity.class);
            intent.putExtra("clan_fid", clan.fid);
            startActivity(intent);
        }

        //click事件上报
        HashMap<String, String> map = new HashMap<>();
        map.put("click_content", "点击修改家族铭牌");
        ReportUtil.trackAppClick(map);
    }

    private void editNotice()
    {
        // The notice allows 0 to 1000 bytes and also passes extra_show_full_screen false.
        Intent intent = new Intent(this, EditActivity.class);
        EditParam param = new EditParam();
        param.mContent = clan.notice;
        param.mHint = ResourceHelper.getInstance().getString(R.string.please_500_word);
        param.mMaxByteLength = 1000;
        param.mMinByteLength = 0;
        param.mFilterSpace = !AppUrls.isMultiRegionBuild();
        param.mTitle = ResourceHelper.getInstance().getString(R.string.clan_notice2);
        param.mOnSaveListener = new ClanNoticeSaveListener(clan);
        param.mEventId = 6807;
        intent.putExtra("edit_param", param);
        intent.putExtra("extra_allow_enter", true);
        intent.putExtra("extra_show_full_screen", false);
        ActivityLauncher.launch(this, intent);
    }

    private void editTheme()
    {
        // No level or role check is made here; the row only reaches this method when enableEditing
        // has wired it. The chosen theme comes back as event 6827.
        Intent intent = new Intent(this, ClanThemeActivity.class);
        intent.putExtra("clan_fid", clan.fid);
        startActivity(intent);

        //click事件上报
        HashMap<String, String> map = new HashMap<>();
        map.put("click_content", "点击修改家族主页");
        ReportUtil.trackAppClick(map);
    }

    private void readIntentExtras()
    {
        // Either extra may be absent; refreshViews then skips all rendering.
        clan = (Clan) getIntent().getSerializableExtra("extra_clan");
        clanUserInfo = (Clan.ClanUserInfo) getIntent().getSerializableExtra("extra_clan_uinfo");
        level = 0;
        if (clan != null && clan.levelInfo != null)
        {
            level = clan.levelInfo.level;
        }
    }

    private void initViews()
    {
        ((TextView)findViewById(R.id.tv_clan_cover)).setText(ResourceHelper.getInstance().getString(R.string.clan_cover));
        ((TextView)findViewById(R.id.tv_clan_name)).setText(ResourceHelper.getInstance().getString(R.string.clan_name));
        ((TextView)findViewById(R.id.tv_nameplate)).setText(ResourceHelper.getInstance().getString(R.string.clan_nameplate));
        ((TextView)findViewById(R.id.tv_theme)).setText(ResourceHelper.getInstance().getString(R.string.clan_theme));
        ((TextView)findViewById(R.id.profile)).setText(ResourceHelper.getInstance().getString(R.string.kroom_profile));
        ((TextView)findViewById(R.id.notice)).setText(ResourceHelper.getInstance().getString(R.string.kroom_notice));

        coverLayout = findViewById(R.id.cover_rl);
        nameLayout = findViewById(R.id.name_rl);
        nameplateLayout = findViewById(R.id.rl_nameplate);
        themeLayout = findViewById(R.id.rl_theme);
        profileLayout = findViewById(R.id.profile_rl);
        noticeLayout = findViewById(R.id.notice_rl);
        coverImage = findViewById(R.id.clan_cover);
        coverImage.setBorder(DensityUtils.dpToPx(0.33f), getResources().getColor(R.color.bg_color));
        // Shows the default avatar at once, so the cover is not blank before loadCover runs or
        // when refreshViews returns early.
        ImageLoader.getInstance().displayResource(coverImage,
                                                  R.drawable.clan_default_avatar);
        nameText = findViewById(R.id.clan_name);
        nameplateTipText = findViewById(R.id.tv_nameplate_tip);
        nameplateLimitText = findViewById(R.id.tv_nameplate_limit_tip);
        nameplateLimitText.setText(HSingApplication.getResString(R.string.clan_nameplate_editable_level_limit_tip));
        nameplateView = findViewById(R.id.tv_custom_nameplate);
        nameplateView.setStyle(1);
        themeText = findViewById(R.id.tv_theme_style);
        profileText = findViewById(R.id.profile_ct);
        // These placeholders stay if refreshViews returns without a Clan.
        profileText.setText(ResourceHelper.getInstance().getString(R.string.clan_no_desc));
        noticeText = findViewById(R.id.notice_ct);
        noticeText.setText(ResourceHelper.getInstance().getString(R.string.clan_no_notice));
        // The notice row is clickable for every member, unlike the rows wired in enableEditing.
        noticeLayout.setOnClickListener(this);
    }

    private void refreshViews()
    {
        // Without both intent extras the screen keeps the placeholders set in initViews.
        if (clan == null || clanUserInfo == null)
        {
            return;
        }
        // enableEditing and every show method dereference clan or clanUserInfo, so they run only
        // after the null check.
        enableEditing();
        loadCover();
        showName();
        showNameplate();
        showTheme();
        showDescription();
        showNotice();
    }

    @Override
    public void bindFooter(EventBus.BusEvent event)
    {
        switch (event.code)
        {
            // clan info update result
            case 6807:
            {
                // Only a result with showToast true is applied. extraB holds the new text and
                // extraC the type passed to updateClan: 0 name, 1 description, 2 notice. For
                // example, saving the notice sends type 2, so only noticeText and clan.notice
                // change.
                if (event.showToast)
                {
                    String content = (String) event.extraB;
                    int type = (Integer) event.extraC;
                    switch (type)
                    {
                        case 0:
                            nameText.setText(content);
                            clan.familyName = content;
                            break;
                        case 1:
                            profileText.setText(content);
                            clan.description = content;
                            break;
                        case 2:
                            noticeText.setText(content);
                            clan.notice = content;
                            break;
                    }
                }
            }
            break;
            // avatar upload result
            case 109:
            {
                // Closes the saving dialog opened in case 108 before the outcome is shown; an
                // error result and a result without showToast both end in the same failure toast.
                DialogHelper.dismissCurrent();
                if (!event.showErrorIfAny())
                {
                    if (event.showToast)
                    {
                        // On success the uploaded Bitmap from extraB is shown directly, without
                        // loading from a URL.
                        Bitmap bitmap = (Bitmap) event.extraB;
                        ImageLoader.getInstance()
                                   .displayBitmap(coverImage,
                                                  bitmap);
                        AppToast.showText(this,
                                          ResourceHelper.getInstance().getString(R.string.modify_success));
                    }
                    else
                    {
                        AppToast.showText(this,
                                          ResourceHelper.getInstance().getString(R.string.upload_portrait_fail));
                    }
                }
                else
                {
                    AppToast.showText(this,
                                      ResourceHelper.getInstance().getString(R.string.upload_portrait_fail));
                }
            }
            break;
            // start avatar upload
            case 108:
            {
                // The non-cancelable saving dialog stays up until case 109 dismisses it; the
                // upload for this clan's fid runs through ThreadManager.executeLong.
                DialogHelper.showWithCancelable(this, R.string.saving, false);
                ThreadManager.getInstance().executeLong(new ClanPortraitUploader(clan.fid));
            }
            break;
            // nameplate changed
            case 6828:
            {
                String nickname = (String) event.payload;
                int clanFid = (int)event.extraA;
                // Events for other clans are ignored by comparing extraA with this clan's fid.
                if (clanFid == clan.fid)
                {
                    clan.nameAlias = nickname;
                    // Each change uses up one edit, so the tip count drops by one; at 0
                    // editNameplate shows a toast instead of opening the editor.
                    clan.aliasLeftTime -= 1;
                    showNameplate();
                }
            }
            break;
            // theme changed
            case 6827:
            {
                ClanTheme theme = (ClanTheme)event.payload;
                int clanFid = (int)event.extraA;
                if (clanFid == clan.fid)
                {
                    // Copies the id, url, svga url and name into the Clan, though only the name is
                    // shown on this screen.
                    clan.backgroundId = theme.id;
                    clan.backgroundUrl = theme.url;
                    clan.backgroundSvga = theme.svga_url;
                    clan.backgroundName = theme.name;
                    showTheme();
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data)
    {
        // Every result is passed to PhotoPickerHelper first, which handles the crop started from
        // the cover row.
        PhotoPickerHelper.onResult(this,
                                   requestCode,
                                   resultCode,
                                   data);
        super.onActivityResult(requestCode,
                               resultCode,
                               data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cover_rl:
                // Starts the crop flow; its result comes back through onActivityResult to
                // PhotoPickerHelper.
                PhotoPickerHelper.cropImage(this,
                                            "clan_portrait.jpg");
                break;
            case R.id.name_rl:
                editName();
                break;
            case R.id.profile_rl:
                editDescription();
                break;
            case R.id.notice_rl:
                editNotice();
                break;
            case R.id.rl_nameplate:
                editNameplate();
                break;
            case R.id.rl_theme:
                editTheme();
                break;
        }
        // Runs after every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_clan);
        ToolbarHelper.showBackTitle(getToolbar(),
                                    this,
                                    ResourceHelper.getInstance().getString(R.string.edit_clan),
                                    retryListener);

        // Extras are read and views bound before refreshViews, which needs both.
        readIntentExtras();
        // Covers text edits, avatar upload start and result, and nameplate and theme changes;
        // onDestroy removes the subscription.
        EventBus.getDefault().subscribe(this,
                                        new int[]{6828, 6827, 6807, 109, 108});
        initViews();
        refreshViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        // Only request code 101 reaches PhotoPickerHelper; other codes are dropped and super is
        // not called.
        if (requestCode == 101)
        {
            PhotoPickerHelper.onPermissionResult(grantResults, this);
        }
    }

    /**
     * Static, so it holds only the Clan and no reference to the activity; it sends the name as
     * type 0 without collapsing blank lines.
     */
    private static class ClanNameSaveListener extends EditActivity.OnSaveListener
    {
        private final Clan clan;

        @Override
        public void onSave(String text)
        {
            ClanManager.getInstance().updateClan(text, clan.fid, 0);
        }

        private ClanNameSaveListener(Clan clan)
        {
            this.clan = clan;
        }
    }

    private static class ClanDescSaveListener extends EditActivity.OnSaveListener
    {
        private final Clan clan;

        @Override
        public void onSave(String text)
        {
            // Blank lines are collapsed before the text is sent as type 1, which matches how
            // showDescription renders it.
            text = StringUtils.collapseBlankLines(text);
            ClanManager.getInstance().updateClan(text,
                                                 clan.fid,
                                                 1);
        }

        private ClanDescSaveListener(Clan clan)
        {
            this.clan = clan;
        }
    }

    private static class ClanNoticeSaveListener extends EditActivity.OnSaveListener
    {
        private final Clan clan;

        @Override
        public void onSave(String text)
        {
            // Blank lines are collapsed before the text is sent as type 2, which matches how
            // showNotice renders it.
            text = StringUtils.collapseBlankLines(text);
            ClanManager.getInstance().updateClan(text, clan.fid, 2);
        }

        private ClanNoticeSaveListener(Clan clan)
        {
            this.clan = clan;
        }
    }
}
