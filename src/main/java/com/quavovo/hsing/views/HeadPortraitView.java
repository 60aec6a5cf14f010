/*
 * Draws a user's round head image with layered decorations: a static frame, an animated svga
 * frame, a VIP tag, an identity badge and a speaking animation. setUser is the main path. The
 * K-room and L-room setters copy their models into a UserInfo and call it. It stores the user and
 * head type, loads the head, then picks one decoration in priority order: rank frame, svga, noble
 * frame, none. The rank-frame show methods set hasRankFrame for a known rank, and that flag stays
 * set across later setUser calls, blocking the svga and noble frames. On each measure and size
 * change, the frame and svga views are resized to 1.7 times this view.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.DrawableHelper;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.SpeakAnimView;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

import java.math.BigDecimal;

public class HeadPortraitView extends FrameLayout {
    /**
     * Options for URL head loads; the builder sets login_ic_hp_nor as both its fallback and its
     * error resource.
     */
    private final ImageRequest defaultHeadOptions;
    /**
     * Options with nothing set, used for resource and bitmap heads.
     */
    private final ImageRequest plainOptions;
    /**
     * Read only when setUser gets a null user; 0 or less falls back to login_ic_hp_nor.
     */
    private int defaultHeadResource;//调用setUser时的默认头像
    /**
     * Head URL choice kept from the last setUser so that updateView can repeat it: 0 small, 1
     * middle, 2 headImg, 3 fbAvatar; see selectHeadUrl.
     */
    private int headImgType;
    /**
     * Last sizes applied to normalFrameView and svgaImageView; updateFrameSizes resets layout
     * params only when these differ, so an unchanged size does not request another layout.
     */
    private int frameHeight;
    private int frameWidth;
    private int imageHeight;
    private int imageWidth;
    /**
     * Feature switches read only inside setUser; the constructor sets all of them to true, and a
     * change takes effect at the next setUser or updateView.
     */
    private boolean supportSvga;
    private boolean supportNormalFrame;
    private boolean supportVip;
    private boolean supportIdentity;
    /**
     * 是否支持麦位的svga
     **/
    private boolean supportSeatSvga;
    /**
     * Set by the rank-frame methods and cleared only by an out-of-range rank or
     * setHasRankFrame(false); while true, setUser leaves normalFrameView alone and clears the svga
     * and the border.
     */
    private boolean hasRankFrame;//是否有榜单等级头像框
    private int frameType;//头像框等级 1,2,3
    private ImageView identityView;
    private ImageView normalFrameView;
    RoundImageView1 roundImageView;
    private SpeakAnimView speakAnimView;
    private WrapSVGAImageView svgaImageView;
    private ImageView vipTagView;
    //用户数据 可能为null
    private UserInfo userInfo;

    /**
     * Aspect factors for the VIP tag, see setVipTagTvSize; they are built from float literals, so
     * each holds the float's exact binary value, e.g. 0.83f is slightly below 0.83.
     */
    private BigDecimal singleDigitWidthScale = new BigDecimal(0.83f);
    private BigDecimal doubleDigitHeightScale = new BigDecimal(0.39f);
    private BigDecimal singleDigitHeightScale = new BigDecimal(0.47f);

    /**
     * Fraction of the head width used as the VIP tag width before the digit adjustment; setUser
     * picks one from the head width.
     */
    public enum VipTagSize {
        SMALL(0.6f), MIDDLE(0.68f), LARGE(0.45f);

        private float scale;

        VipTagSize(float scale) {
            this.scale = scale;
        }
    }

    public HeadPortraitView(Context context) {
        this(context, null);
    }

    public HeadPortraitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadPortraitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Two load configurations are built once per view and reused for every head load.
        this.plainOptions = new ImageRequest.ImageRequestBuilder().build();
        ImageRequest.ImageRequestBuilder headBuilder = new ImageRequest.ImageRequestBuilder();
        headBuilder.setCornerRadius(R.drawable.login_ic_hp_nor);
        headBuilder.setFallbackRes(R.drawable.login_ic_hp_nor);
        headBuilder.setErrorRes(R.drawable.login_ic_hp_nor);
        this.defaultHeadOptions = headBuilder.build();
        this.supportSvga = true;
        this.supportNormalFrame = true;
        this.supportVip = true;
        this.supportIdentity = true;
        this.supportSeatSvga = true;
        initView(context);
    }

    /**
     * Any type other than 1, 2 or 3 falls to the small image through the default label that shares
     * case 0; type 3 uses fbAvatar unless it is null or empty, and then headImg.
     */
    private String selectHeadUrl(UserInfo userInfo, int headImgType) {
        switch (headImgType) {
            default:
            case 0:
                return userInfo.getSmallHeadImg();
            case 1:
                return userInfo.getMiddleHeadImg();
            case 2:
                return userInfo.headImg;
            case 3:
                return TextUtils.isEmpty(userInfo.fbAvatar) ? userInfo.headImg : userInfo.fbAvatar;
        }
    }

    //VIP等级是一位数还是两位数
    private int getVipDigits() {
        // Levels under 10, including 0, count as one digit; userInfo must be non-null, which
        // setVipTagTvSize checks first.
        if (userInfo.mVipLevel < 10) return 1;
        return 2;
    }

    private void initView(Context context) {
        // Children are not clipped because the frame and svga views are sized at 1.7 times this
        // view and must draw past its bounds.
        setClipChildren(false);
        setClipToPadding(false);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_head_portrait_view, this, true);
        this.roundImageView = findViewById(R.id.round_image_view);
        this.speakAnimView = findViewById(R.id.speak_anim_view);
        this.normalFrameView = findViewById(R.id.normal_frame_view);
        this.svgaImageView = findViewById(R.id.svga_image_view);
        this.vipTagView = findViewById(R.id.vip_tag);
        // Gives the VIP tag a two-colour gradient running right to left, with a 90 dp radius on
        // every corner so its short ends are fully rounded.
        BackgroundBuilder builder = BackgroundBuilder.Companion.bindView(vipTagView);
        builder.setGradientBackground(new int[]{Color.parseColor("#FFEF9F"), Color.parseColor("#E6A84C")},
            GradientDrawable.Orientation.RIGHT_LEFT, 0, 0f, 0, 0);
        builder.setCornerRadii2(DensityUtils.dp2px(90f), DensityUtils.dp2px(90f),
            DensityUtils.dp2px(90f), DensityUtils.dp2px(90f));
        this.identityView = findViewById(R.id.identity);
        // Registers a global layout listener on the head image that is given this view.
        roundImageView.getViewTreeObserver().addOnGlobalLayoutListener(new HeadPortraitLayoutListener(this));
    }

    private void loadIdentity(String filePath) {
        ImageLoader.getInstance().displayUrl(identityView, filePath);
    }

    private void loadSvga(String url) {
        svgaImageView.playSvga(url);
    }

    private void clearSvga() {
        svgaImageView.stopSvga();
    }

    /**
     * Multiplies the head image's current width in pixels by the size's scale, e.g. a 200 px head
     * with MIDDLE gives about 136; the result is 0 before the image is laid out.
     */
    private BigDecimal computeVipTagSize(VipTagSize vipTagSize) {
        BigDecimal headSize = new BigDecimal(roundImageView.getWidth());
        BigDecimal scale = null;
        switch (vipTagSize) {
            case SMALL:
                scale = new BigDecimal(VipTagSize.SMALL.scale);
                break;
            case MIDDLE:
                scale = new BigDecimal(VipTagSize.MIDDLE.scale);
                break;
            case LARGE:
                scale = new BigDecimal(VipTagSize.LARGE.scale);
                break;
        }
        return headSize.multiply(scale);
    }

    /**
     * identitySize is in dp and sets both sides, so the badge stays square.
     */
    void setIdentitySize(float identitySize) {
        ViewGroup.LayoutParams layoutParams = this.identityView.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(identitySize);
        layoutParams.height = DensityUtils.dp2px(identitySize);
        identityView.setLayoutParams(layoutParams);
    }

    private void updateFrameSizes() {
        //头像框和svga的尺寸为控件的1.7倍
        int finalImageWidth = (int) (getMeasuredWidth() * 1.7f);
        int finalImageHeight = (int) (getMeasuredHeight() * 1.7f);
        // The svga and frame caches are kept apart but always take the same values.
        if (imageWidth != finalImageWidth || imageHeight != finalImageHeight) {
            imageWidth = finalImageWidth;
            imageHeight = finalImageHeight;
            ViewGroup.LayoutParams layoutParams = svgaImageView.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            svgaImageView.setLayoutParams(layoutParams);
        }
        if (frameWidth != finalImageWidth || frameHeight != finalImageHeight) {
            frameWidth = finalImageWidth;
            frameHeight = finalImageHeight;
            ViewGroup.LayoutParams layoutParams = normalFrameView.getLayoutParams();
            layoutParams.width = frameWidth;
            layoutParams.height = frameHeight;
            normalFrameView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so that getMeasuredWidth and getMeasuredHeight hold this
        // pass's result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateFrameSizes();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrameSizes();
    }

    public void clearHeadImage() {
        // Removes the head border; setUser calls this whenever a rank frame, an svga or a noble
        // frame is shown.
        roundImageView.clearBorder();
    }

    //显示入实时房头像框
    public void showFirstLiveFrame(int rank) {
        // hasRankFrame is set before the rank check; any rank but 1 turns it back off and returns
        // without touching normalFrameView, so an earlier frame stays on screen.
        hasRankFrame = true;
        frameType = rank;
        int frame = 0;
        switch (rank) {
            case 1:
                frame = R.drawable.ic_send_gift_first_live_room;
                break;
            default:
                hasRankFrame = false;
                return;
        }
        // The svga is stopped so that the static frame is the only decoration; every frame method
        // below follows the same order.
        clearSvga();
        normalFrameView.setImageResource(frame);
    }

    public void showAdmireFrame(int rank) {
        // Ranks 1 to 3 map to admire frames; any other rank clears hasRankFrame and leaves the
        // shown frame as it is.
        hasRankFrame = true;
        frameType = rank;
        int frame = 0;
        switch (rank) {
            case 1:
                frame = R.drawable.ic_admire_1;
                break;
            case 2:
                frame = R.drawable.ic_admire_2;
                break;
            case 3:
                frame = R.drawable.ic_admire_3;
                break;
            default:
                hasRankFrame = false;
                return;
        }
        clearSvga();
        normalFrameView.setImageResource(frame);
    }

    public void showGuardStarOne() {
        // frameType is fixed at 1 for the single guard-star frames.
        hasRankFrame = true;
        frameType = 1;
        int frame = R.drawable.ic_guard_star_1;
        clearSvga();
        normalFrameView.setImageResource(frame);
    }

    //显示用户头像框
    public void showGiftFrame(int rank) {
        hasRankFrame = true;
        frameType = rank;
        int frame = 0;
        switch (rank) {
            case 1:
                frame = R.drawable.ic_send_gift_first2;
                break;
            case 2:
                frame = R.drawable.ic_send_gift_second2;
                break;
            case 3:
                frame = R.drawable.ic_send_gift_third2;
                break;
            default:
                hasRankFrame = false;
                return;
        }
        clearSvga();
        normalFrameView.setImageResource(frame);
    }

    //显示榜单名次头像框
    /** The frame of a top-three rank (1 to 3); other ranks show none. */
    public void setRank(int rank) {
        showRankFrame(rank);
    }

    public void showRankFrame(int rank) {
        hasRankFrame = true;
        frameType = rank;
        int frame = 0;
        switch (rank) {
            case 1:
                frame = R.drawable.ic_rank_top1;
                break;
            case 2:
                frame = R.drawable.ic_rank_top2;
                break;
            case 3:
                frame = R.drawable.ic_rank_top3;
                break;
            default:
                hasRankFrame = false;
                return;
        }
        clearSvga();
        normalFrameView.setImageResource(frame);
    }

    //显示骑士头像框
    public void showGuardFrame() {
        hasRankFrame = true;
        frameType = 1;
        int frame = R.drawable.ic_guard_star_frame;
        clearSvga();
        normalFrameView.setImageResource(frame);
    }

    public void showGuardStarTwo() {
        hasRankFrame = true;
        frameType = 1;
        int frame = R.drawable.ic_guard_star_2;
        clearSvga();
        normalFrameView.setImageResource(frame);
    }

    /**
     * The guard-star frame over an empty seat: defaultHeadRes is the head shown while no user is
     * set (and from now on for a null user).
     */
    public void showGuardStarOne(int defaultHeadRes) {
        setDefaultHeadResource(defaultHeadRes);
        // Only an empty view is redrawn at once; when a user is set, the new default is used at
        // the next null setUser.
        if (userInfo == null) {
            setHeadResource(defaultHeadRes);
        }
        showGuardStarOne();
    }

    /** The anchor's look on a guard-star card: the first guard-star frame. */
    public void showAnchorStyle() {
        showGuardStarOne();
    }

    /** The knight's look on a guard-star card: the second guard-star frame. */
    public void showKnightStyle() {
        showGuardStarTwo();
    }

    /** The frame of a settled guard star, as showGuardStarSuccess. */
    public void showGuardSuccessFrame() {
        showGuardStarSuccess();
    }

    /** Drops the user and uses resId as the head until a user is set; updateView draws it. */
    public void setDefaultAvatar(int resId) {
        this.userInfo = null;
        setDefaultHeadResource(resId);
    }

    /** Redraws the head and its decorations from the user and options set so far. */
    public void updateView() {
        // An imgUrl passed to the earlier setUser is not kept, so the head is reloaded through
        // selectHeadUrl.
        setUser(userInfo, headImgType);
    }

    //显示守护之星成功头像框
    public void showGuardStarSuccess() {
        hasRankFrame = true;
        frameType = 1;
        int frame = R.drawable.ic_guard_star_success;
        clearSvga();
        normalFrameView.setImageResource(frame);
    }

    //显示历史头像框
    public void showPastFrame(int rank) {
        hasRankFrame = true;
        frameType = rank;
        // Ranks outside 1 to 3 clear hasRankFrame and leave the frame untouched.
        if (rank != 1 && rank != 2 && rank != 3) {
            hasRankFrame = false;
            return;
        }
        //从drawable中获取资源
        String drawableName = "past_" + rank;
        Resources resources = HSingApplication.getInstance().getResources();
        // The drawable is looked up by name at run time, e.g. rank 2 looks up past_2;
        // getIdentifier returns 0 when no drawable has that name.
        int value = resources.getIdentifier(drawableName, "drawable", HSingApplication.getInstance().getPackageName());
        clearSvga();
        normalFrameView.setImageResource(value);
    }

    //显示守护之星头像框
    public void showGuardStarLevel(int rank) {
        hasRankFrame = true;
        frameType = rank;
        if (rank != 1 && rank != 2 && rank != 3) {
            hasRankFrame = false;
            return;
        }
        //从drawable中获取资源
        String drawableName = "guard_star_" + rank;
        Resources resources = HSingApplication.getInstance().getResources();
        // Looked up by name as in showPastFrame, e.g. rank 3 looks up guard_star_3.
        int value = resources.getIdentifier(drawableName, "drawable", HSingApplication.getInstance().getPackageName());
        clearSvga();
        normalFrameView.setImageResource(value);
    }

    public void setHeadResource(int resId) {
        // Loads the resource with no fallback options; setUser uses this for the null-user head.
        ImageLoader.getInstance().displayResource(roundImageView, resId, plainOptions);
    }

    public void setDefaultHeadResource(int defaultHeadResource) {
        this.defaultHeadResource = defaultHeadResource;
    }

    public void setHasRankFrame(boolean hasRankFrame) {
        // The flag alone changes here; a frame already shown stays until another frame call or a
        // setUser that clears it.
        this.hasRankFrame = hasRankFrame;
    }

    public void setHeadImgType(int type) {
        // Sets the type on the round image only; it does not change headImgType, which picks the
        // URL in setUser.
        roundImageView.setType(type);
    }

    public void setSupportIdentity(boolean supportIdentity) {
        this.supportIdentity = supportIdentity;
    }

    public void setSupportNormalFrame(boolean supportNormalFrame) {
        this.supportNormalFrame = supportNormalFrame;
    }

    public void setSupportSeatSvga(boolean supportSeatSvga) {
        this.supportSeatSvga = supportSeatSvga;
    }

    public void setSupportSvga(boolean supportSvga) {
        this.supportSvga = supportSvga;
    }

    public void setSupportVip(boolean supportVip) {
        this.supportVip = supportVip;
    }

    public void setVipTagTvSize(VipTagSize vipTagTvSize) {
        // A user is needed because the tag's shape depends on how many digits the VIP level has.
        if (userInfo == null) return;
        BigDecimal width;
        BigDecimal height;
        //VIP等级算作两位数才更改长宽比
        if (getVipDigits() == 2) {
            // Worked case for a 200 px head with MIDDLE: two digits give a width near 136 and a
            // height near 53, while one digit gives a width near 112 and a height near 53;
            // intValue drops the fraction.
            width = computeVipTagSize(vipTagTvSize);
            height = width.multiply(doubleDigitHeightScale);
        } else {
            width = computeVipTagSize(vipTagTvSize).multiply(singleDigitWidthScale);
            height = width.multiply(singleDigitHeightScale);
        }
        ViewGroup.LayoutParams layoutParams = vipTagView.getLayoutParams();
        layoutParams.height = height.intValue();
        layoutParams.width = width.intValue();
        vipTagView.setLayoutParams(layoutParams);
    }

    /** A border of borderWidth dp in color around the head, as setRoundCorner. */
    public void setBorderWidth(float borderWidth, int color) {
        setRoundCorner(borderWidth, color);
    }

    public void setRoundCorner(float borderWidth, int color) {
        this.roundImageView.setBorder(borderWidth, color);
    }

    public void loadHeadUrl(String filePath) {
        // URL loads use defaultHeadOptions, unlike the resource and bitmap loads.
        ImageLoader.getInstance().displayUrl(roundImageView, filePath, defaultHeadOptions);
    }

    public void loadHeadBitmap(Bitmap bitmap) {
        ImageLoader.getInstance().displayBitmap(roundImageView, bitmap, plainOptions);
    }

    public void startSpeakAnim() {
        speakAnimView.startAnimation();
    }

    public void stopSpeakAnim() {
        speakAnimView.stopAnimation();
    }

    //设置来源是K房
    public void setKRoomUser(KRoomUserInfo kRoomUserInfo) {
        setKRoomUser(kRoomUserInfo, 0);
    }

    public void setKRoomUser(KRoomUserInfo kRoomUserInfo, int headImgType) {
        // A null room user resets the view the same way a null UserInfo does.
        if (kRoomUserInfo == null) {
            setUser((UserInfo) null, headImgType);
            return;
        }
        // Builds a fresh UserInfo from the room user's properties; the avatar goes into headImg,
        // which selectHeadUrl reads directly for types 2 and 3.
        UserInfo userInfo = new UserInfo();
        userInfo.headImg = kRoomUserInfo.getPropers().getAvatar();
        userInfo.isNoble = kRoomUserInfo.getPropers().getIsNoble();
        userInfo.nb_type = kRoomUserInfo.getPropers().getNbType();
        userInfo.mIsVip = kRoomUserInfo.getPropers().getIsVip();
        userInfo.mVipLevel = kRoomUserInfo.getPropers().getVipLevel();
        userInfo.mIdentity = kRoomUserInfo.getPropers().getIdentity();
        userInfo.avatar_frame = kRoomUserInfo.getPropers().getAvatar_frame();
        userInfo.seatResUrl = kRoomUserInfo.getPropers().getSeatResUrl();
        userInfo.mTagImg = kRoomUserInfo.getPropers().getTag_img();
        userInfo.sex = kRoomUserInfo.getPropers().getSex();
        setUser(userInfo, headImgType);
    }

    //设置来源是L房
    public void setLRoomUser(LRoomUserInfo lRoomUserInfo) {
        setLRoomUser(lRoomUserInfo, 0);
    }

    public void setLRoomUser(LRoomUserInfo lRoomUserInfo, int headImgType) {
        if (lRoomUserInfo == null) {
            setUser((UserInfo) null, headImgType);
            return;
        }
        UserInfo userInfo = new UserInfo();
        // Unlike the K-room path, the avatar comes from the room user itself rather than from its
        // properties.
        userInfo.headImg = lRoomUserInfo.getAvatar();
        userInfo.isNoble = lRoomUserInfo.getPropers().getIsNoble();
        userInfo.nb_type = lRoomUserInfo.getPropers().getNbType();
        userInfo.mIsVip = lRoomUserInfo.getPropers().getIsVip();
        userInfo.mVipLevel = lRoomUserInfo.getPropers().getVipLevel();
        userInfo.mIdentity = lRoomUserInfo.getPropers().getIdentity();
        userInfo.avatar_frame = lRoomUserInfo.getPropers().getAvatar_frame();
        userInfo.seatResUrl = lRoomUserInfo.getPropers().getSeatResUrl();
        userInfo.mTagImg = lRoomUserInfo.getPropers().getTag_img();
        userInfo.sex = lRoomUserInfo.getPropers().getSex();
        setUser(userInfo, headImgType);
    }

    public void setUser(UserInfo userInfo) {
        setUser(userInfo, 0);
    }

    public void setUserInfo(UserInfo userInfo) {
        setUser(userInfo, 0);
    }

    /** A K-room user, as setKRoomUser. */
    public void setUserInfo(KRoomUserInfo kRoomUserInfo) {
        setKRoomUser(kRoomUserInfo);
    }

    public void setUser(UserInfo user, int headImgType) {
        setUser(user, headImgType, null);
    }

    /** Same as setUser(user, headImgType, imgUrl). */
    public void bindUser(UserInfo user, int headImgType, String imgUrl) {
        setUser(user, headImgType, imgUrl);
    }

    public void setUser(UserInfo user, int headImgType, String imgUrl) {
        // User and head type are stored first, so updateView and setVipTagTvSize see this call's
        // values even on the null path.
        this.userInfo = user;
        this.headImgType = headImgType;
        //如果用户信息为null 直接还原所有的样式
        if (userInfo == null) {
            // Null user: the svga is stopped, the frame drawable removed, the default head loaded,
            // the tag and badge hidden and speaking stopped; hasRankFrame is left as it is.
            clearSvga();
            showNobleFrame(0);
            setHeadResource(defaultHeadResource > 0 ? defaultHeadResource : R.drawable.login_ic_hp_nor);
            vipTagView.setVisibility(GONE);
            identityView.setVisibility(GONE);
            loadIdentity(null);
            stopSpeakAnim();
            return;
        }
        //------------------头像-----------------------
        if (!TextUtils.isEmpty(imgUrl)) {
            loadHeadUrl(imgUrl);
        } else {
            loadHeadUrl(selectHeadUrl(userInfo, headImgType));
        }
        //由于判断svga是否显示需要根据其他情况，所以单独取出
        String svgaUrl = userInfo.avatar_frame;
        // avatar_frame comes first; seatResUrl is used only when avatar_frame is empty and seat
        // svga is allowed.
        if (supportSeatSvga) {
            if (TextUtils.isEmpty(svgaUrl)) svgaUrl = userInfo.seatResUrl;
        }

        //------------------资源是否存在-----------------
        //显示标识  判断支持&&标识地址
        boolean isIdentity = supportIdentity && !TextUtils.isEmpty(user.mTagImg);
        //显示vip  判断支持&&用户信息
        boolean isVip = supportVip && user.isVip();
        //是否显示贵族框  判断支持&&用户信息
        boolean isNobleFrame = supportNormalFrame && user.isNoble() && user.nb_type >= 100;
        //是否显示svg 判断资源
        boolean isSvga = !TextUtils.isEmpty(svgaUrl) && (supportSvga ? true : !svgaUrl.endsWith(".svga"));
        //------------------进行显示-----------------------
        //显示svga（如果有svga就直接显示，不会显示贵族头像框，也不会有头像描边） 显示静态框（有就显示，头像没有描边）
        if (hasRankFrame) {
            clearSvga();
            clearHeadImage();
        } else if (isSvga) {
            showNobleFrame(0);
            loadSvga(svgaUrl);
            clearHeadImage();
        } else if (isNobleFrame) {//没有榜单头像框的时候才显示用户头像框
            // nb_type is at least 100 here; values other than 100, 200 and so on up to 600 remove
            // the frame inside showNobleFrame.
            showNobleFrame(user.nb_type);
            clearSvga();
            clearHeadImage();
        } else {
            showNobleFrame(0);
            clearSvga();
        }

        //正常的标识
        if (isIdentity) {
            identityView.setVisibility(VISIBLE);
            loadIdentity(user.mTagImg);
        } else {
            identityView.setVisibility(GONE);
            loadIdentity(null);
        }

        //有头像框或标识时不显示vip
        if (isVip && !hasRankFrame && !isNobleFrame && !isSvga && !isIdentity) {
            vipTagView.setVisibility(VISIBLE);
            // The tag image is looked up by name, e.g. level 12 gives vip12.
            vipTagView.setImageResource(DrawableHelper.getDrawableResId("vip" + user.mVipLevel));
        } else {
            vipTagView.setVisibility(GONE);
        }

        //----------------动画及其他显示----------------
        speakAnimView.setGender(user.sex == 0);
        //vip标识大小适配头像大小
        int headWidth = roundImageView.getWidth();
        // Width is 0 before the first layout, and then the tag size is left as it is.
        if (headWidth > 0) {
            // The bounds are inclusive, so a head exactly 31 dp wide still counts as small.
            if (headWidth <= DensityUtils.dp2px(31f)) {//小头像
                setVipTagTvSize(VipTagSize.SMALL);
            } else if (headWidth <= DensityUtils.dp2px(63f)) {//中头像
                setVipTagTvSize(VipTagSize.MIDDLE);
            } else {//大头像
                setVipTagTvSize(VipTagSize.LARGE);
            }
        }
    }

    //显示贵族头像框
    private void showNobleFrame(int level) {
        // Maps noble levels 100 to 600, in steps of 100, to frame drawables; 0 or any other value
        // removes the frame, which is how setUser clears it.
        int frame = 0;
        switch (level) {
            case 100:
                frame = R.drawable.frame_nanjue2;
                break;
            case 200:
                frame = R.drawable.frame_zijue2;
                break;
            case 300:
                frame = R.drawable.frame_bojue2;
                break;
            case 400:
                frame = R.drawable.frame_houjue2;
                break;
            case 500:
                frame = R.drawable.frame_gongjue2;
                break;
            case 600:
                frame = R.drawable.frame_huangdi2;
                break;
            default:
                normalFrameView.setImageDrawable(null);
                return;
        }
        normalFrameView.setImageResource(frame);
    }

}
