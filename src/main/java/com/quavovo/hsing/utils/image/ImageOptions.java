/*
 * Holds shared ImageRequest presets, built by initOptions, that screens pass to the image loader.
 * Most presets use one drawable for setCornerRadius, setFallbackRes and setErrorRes. When
 * animation is off, GlideStrategy.buildRequest uses cornerRadius as the placeholder resource, so
 * that drawable shows while loading, for a null source and on failure. Every field is null until
 * initOptions runs, which ImageLoader.init does right after installing its strategy.
 */
package com.quavovo.hsing.utils.image;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.image2.ImageRequest;

public class ImageOptions {
    /**
     * A request built with no builder settings applied.
     */
    public static ImageRequest emptyOptions;
    public static ImageRequest loginAvatarOptions;
    public static ImageRequest loginAvatarOptions2;
    public static ImageRequest songDiskOptions;
    public static ImageRequest songDisksOptions;
    public static ImageRequest clanAvatarOptions;
    public static ImageRequest listBgOptions;
    public static ImageRequest roomBgOptions;
    public static ImageRequest giftPlaceholderOptions;
    public static ImageRequest medalPlaceholderOptions;
    /**
     * Sets nothing but skipMemoryCache, which buildRequest turns into DiskCacheStrategy.NONE; it
     * has no placeholder, fallback or error drawable.
     */
    public static ImageRequest circleOptions;
    /**
     * Built from the same drawable as listBgOptions but as a separate object, so changes to one do
     * not reach the other.
     */
    public static ImageRequest listBgOptions2;
    /** The presets under the names some screens use. */
    public static ImageRequest COVER;
    public static ImageRequest LOGIN_AVATAR;
    public static ImageRequest CLAN_COVER;
    public static ImageRequest GIFT_PLACEHOLDER_OPTIONS;

    /**
     * Must run before any preset is read. Calling it again builds new objects and repoints every
     * field, aliases included, at them.
     */
    public static void initOptions() {
        emptyOptions = new ImageRequest.ImageRequestBuilder().build();
        // A fresh builder is made before each preset so settings from one preset never carry into
        // the next.
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.login_ic_hp_nor);
        builder.setFallbackRes(R.drawable.login_ic_hp_nor);
        builder.setErrorRes(R.drawable.login_ic_hp_nor);
        loginAvatarOptions = builder.build();
        builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.login_ic_hp_nor02);
        builder.setFallbackRes(R.drawable.login_ic_hp_nor02);
        builder.setErrorRes(R.drawable.login_ic_hp_nor02);
        loginAvatarOptions2 = builder.build();
        builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.ic_song_disk);
        builder.setFallbackRes(R.drawable.ic_song_disk);
        builder.setErrorRes(R.drawable.ic_song_disk);
        songDiskOptions = builder.build();
        builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.ic_song_disks);
        builder.setFallbackRes(R.drawable.ic_song_disks);
        builder.setErrorRes(R.drawable.ic_song_disks);
        songDisksOptions = builder.build();
        builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.clan_default_avatar);
        builder.setFallbackRes(R.drawable.clan_default_avatar);
        builder.setErrorRes(R.drawable.clan_default_avatar);
        clanAvatarOptions = builder.build();
        builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.hsing_list_bg);
        builder.setFallbackRes(R.drawable.hsing_list_bg);
        builder.setErrorRes(R.drawable.hsing_list_bg);
        listBgOptions = builder.build();
        builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.room_bg);
        builder.setFallbackRes(R.drawable.room_bg);
        builder.setErrorRes(R.drawable.room_bg);
        roomBgOptions = builder.build();
        builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.ic_placeholder_gift);
        builder.setFallbackRes(R.drawable.ic_placeholder_gift);
        builder.setErrorRes(R.drawable.ic_placeholder_gift);
        giftPlaceholderOptions = builder.build();
        builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.ic_placeholder_medal);
        builder.setFallbackRes(R.drawable.ic_placeholder_medal);
        builder.setErrorRes(R.drawable.ic_placeholder_medal);
        medalPlaceholderOptions = builder.build();
        builder = new ImageRequest.ImageRequestBuilder();
        builder.setSkipMemoryCache(true);
        circleOptions = builder.build();
        builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.hsing_list_bg);
        builder.setFallbackRes(R.drawable.hsing_list_bg);
        builder.setErrorRes(R.drawable.hsing_list_bg);
        listBgOptions2 = builder.build();
        // The aliases point at the same objects, not copies: a url written into COVER is also seen
        // through listBgOptions.
        COVER = listBgOptions;
        LOGIN_AVATAR = loginAvatarOptions;
        CLAN_COVER = clanAvatarOptions;
        GIFT_PLACEHOLDER_OPTIONS = giftPlaceholderOptions;
    }
}
