/*
 * Builds every server address and local file path the app uses as static fields, once, when the
 * class is first loaded. Boolean resources for the test and pre-release modes and string resources
 * for the flavor name and domain feed initUrls. initUrls derives each host by prefixing the
 * domain, then joins page and API paths onto those hosts and copies the results into the uppercase
 * aliases. The static block calls it before building the storage paths from StorageUtil. Most URL
 * fields are public and non-final, so calling initUrls again overwrites them, while the final
 * fields keep the values from the first run.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

public class AppUrls  {

    /**
     * Read on first class load, so HSingApplication.getInstance() must already return the
     * application by then or class initialization fails; when this and preReleaseMode are both
     * true, initUrls takes the test branch.
     */
    public static boolean testMode = HSingApplication.getInstance()
            .getResources().getBoolean(R.bool.test);

    /**
     * initUrls only looks at this flag when testMode is false.
     */
    public static boolean preReleaseMode = HSingApplication.getInstance()
            .getResources().getBoolean(R.bool.yufabu);

    /**
     * Set by initUrls to realDomain with the same t. or y. prefix the other hosts get in test or
     * pre-release mode; realDomain itself is never prefixed, so URLs built on it reach the same
     * host in every mode.
     */
    public static String domain;
    public static boolean enabledFlag = false;

    /**
     * True for four flavor names; each check calls equals on appName, which is non-null only after
     * its field initializer further down has run.
     */
    public static boolean isMultiRegionBuild() {
       return appName.equals("singnow") || appName.equals("wekara") || appName.equals("gosing")
               || appName.equals("india");
    }

    public static boolean isGosingVariant() {
        return  appName.equals("gosing");
    }
    /**
     * Gives the same result as isGosingVariant.
     */
    public static boolean isGosingVariantChecked() {
        if(appName.equals("gosing") )
            return true;
        else
          return false;
    }

    public static boolean isSingnowBuild(){
        return  appName.equals("singnow");
    }

    public static boolean isIndiaBuild() {
        return appName.equals("india");
    }

    /**
     * Java runs static initializers top to bottom, so appName, realDomain and the two fields below
     * must stay above the static block that calls initUrls, and no initializer placed above this
     * line may call the flavor checks, which would then see a null appName.
     */
    public static final String appName = StringResolver.getInstance().getString(R.string.app);
    public static final String realDomain = StringResolver.getInstance().getString(R.string.real_domain);

    /**
     * Inserted as a path segment into the three push report URLs.
     */
    private static final String pushLogScheme = StringResolver.getInstance().getString(R.string.push_log_scheme) ;

    /**
     * File name appended to the static host to form staticFileUrl.
     */
    private static final String radioFileName = HSingApplication.getInstance().getResources().getString(R.string.radio_file);
    /**
     * Chosen by flavor in initUrls and reused in hotRoomDataUrl.
     */
    public static String hotRoomFileName;
    public static String appLogUploadUrl;

    public enum DraftSource {
        RECORD_EDIT,
        DRAFT
    }

    public static enum SongListType {
        HOT_SONG, ACTUAL_SONG, CHORUS_SONG, NEW_SONG, ORDER_SONG, SEARCH_SONG, SONG_INFO,DISCOVER,PERSON_WORK,JSUT_SING,PERSON_WITH_CHORUS,COLLECT
    }

    /** RECORD_EDIT under the name the editor uses. */
    public static class DraftSourceHolder {
        public static final DraftSource RECORD_EDIT = DraftSource.RECORD_EDIT;
    }

    /** The build flavor under its other names. */
    public static final String APP_NO = appName;
    /**
     * channel and APP_NO copy appName at class load; isTestEnv likewise copies testMode once, so a
     * later write to the non-final testMode does not change it.
     */
    public static final String channel = appName;
    public static final boolean isTestEnv = testMode;

    // ---- the addresses under the names some screens use ----
    /** Matches the host of share links, which the configured share host replaces. */
    public static String SHARE_HOST_PATTERN;
    /** Matches the host of activity pages, which the configured web host replaces. */
    public static String hostPlaceholder;
    /**
     * Filled at the end of initUrls from the fields computed there, except WX_APP_ID, which the
     * static block copies from wxId.
     */
    public static String BASE_URL, INDEX_PHP_URL, API_URL, songUrl, WX_APP_ID,
            BIND_PHONE_BY_ACCOUNT_KIT_URL, BIND_PHONE_URL, CHECK_MSG_CODE_URL, CHECK_PHONE_NUMBER_URL,
            SEND_MSG_CODE_URL, GET_PING_HOST_URL, ZALO_TOKEN_URL, bindFbUrl, resetPasswordUrl,
            googlePlayOrderUrl, bigTurntableUrl, CLAN_SHARE_URL, HOME_URL, LIVE_CERTIFICATION_STANDARD_URL,
            MEMBER_URL, VOTE_URL, GUARD_STAR_RULE_URL, MELEE_RULE_URL, SESSION_WEB_URL, SIGN_IN_BADGE_URL,
            SIGN_IN_RULE_URL, SIGN_IN_INVITE_URL, URL_BEAN_TASK, URL_CONTRACT, URL_LIVE_PAYMENT, URL_MALL,
            URL_NOBLE_PRIVILEGE, URL_SINGER_LEVEL, URL_SINGER_TITLE, URL_TICKET, URL_VIP_CENTER;
    /**
     * Blank finals: Java requires each to be assigned exactly once in the static block, which sets
     * them after the lowercase fields they copy.
     */
    public static final String TEMP_DIR;
    public static final String SECONDARY_DIR;
    /** Caches cleared at every cold start. */
    public static final String CACHE_DIR, CACHE_DIR_DATE, CACHE_DIR_WITH_IMEI;

    // ---- layout direction and build variants ----

    /** The Arabic build lays everything out right to left. */
    public static boolean isRtl() {
        return isGosingVariant();
    }

    /**
     * This and each alias down to isVariantChecked return isGosingVariant unchanged, so every
     * layout-direction and variant check follows that one flavor name test.
     */
    public static boolean isRtlLayout() {
        return isGosingVariant();
    }

    public static boolean isRtlLanguage() {
        return isGosingVariant();
    }

    public static boolean isRightToLeft() {
        return isGosingVariant();
    }

    public static boolean isLayoutMirrored() {
        return isGosingVariant();
    }

    public static boolean isMirrored() {
        return isGosingVariant();
    }

    public static boolean isReversedLayout() {
        return isGosingVariant();
    }

    public static boolean isLayoutReversed() {
        return isGosingVariant();
    }

    public static boolean isReverseLayout() {
        return isGosingVariant();
    }

    public static boolean isReverseOrder() {
        return isGosingVariant();
    }

    public static boolean isArabicVariant() {
        return isGosingVariant();
    }

    public static boolean isAlternateVariant() {
        return isGosingVariant();
    }

    public static boolean isVariantBuild() {
        return isGosingVariant();
    }

    public static boolean isVariantChecked() {
        return isGosingVariant();
    }

    public static boolean isWekara() {
        return appName.equals("wekara");
    }

    /** The singnow texts put the gift before the amounts. */
    public static boolean isGiftFirstBuild() {
        return isSingnowBuild();
    }

    public static boolean isRichLevelEnabled() {
        // Negation of AppFlavor.isGosingOrIndia, so it is false in those builds and true in the
        // others.
        return !AppFlavor.isGosingOrIndia();
    }

    /**
     * Converted from dp a single time at class load; a density change later in the process is not
     * picked up.
     */
    public static final int paddingSmallPx = DensityUtils.dpToPx(15f);
    public static final int paddingLargePx = DensityUtils.dpToPx(20f);

    /**
     * These hosts and the URL fields below are all written by initUrls; the private hosts serve
     * only to build the public URLs.
     */
    public static String gatewayHost;
    public static String actHost;
    private static String actApiHost;
    public static String ktvMgrHost, radioMgrHost, audioMgrHost, anchorMgrHost;
    private static String activityHost, payHost;
    public static String bindMobileUrl, bindFacebookUrl, registerByMobileUrl, checkMobileExistUrl,
            updateUserInfoUrl, sendMsgCodeUrl, checkMsgCodeUrl, updatePasswdByMsgUrl,
            pingHostsUrl, countryUrl, earningsUrl, zaloAccessTokenUrl, musicTicketUrl,
            taskUrl, rankUrl, liveCertificationUrl,liveCertificationSkillUrl,liveCertificationNotQualifiedUrl,liveCertificationStandardUrl,
            dedicateUrl, hgTitleRankUrl,registerByAccountKitUrl,bindMobileByAccountKitUrl,updatePasswdByAccountKitUrl,
            autoUrl, giftCertificateUrl, giftCertificateRuleUrl, nobilityUrl,
            memberUrl, nobilityRuleUrl, propsUrl, joinVipUrl, turntableUrl, bigTurntableRedDotUrl, familyPkUrl,
            familyGradeUrl, familyPermissionUrl, familyFyRuleUrl, familyListRuleUrl, familySignRuleUrl, familyExplainUrl,
            pushRevReportUrl, pushClickReportUrl, pushLocateReportUrl,
            liveCertificationAgreementUrl, signingAgreementUrl, registerBySmsKitUrl, updatePasswdBySmsKitUrl,declarationUrl,
            bindMobileBySmsKitUrl, smsKitIndexUrl, signInUrl,signIn2Url,signIn3Url, indexUrl, voteIndex2Url,voteIndex3Url,
            voteUrl,luckDrawUrl,luckyBoxUrl,lessWinMoreUrl,reportUrl, reportSingleUrl,helpFaqUrl,getFriendByFbUrl, supportUrl,privacyUrl,serviceUrl,storeUrl,signingUrl,incomeUrl,earningsPageUrl,
            thirdPayUrl, paymentUrl, nativePayUrl, googlePlayProductListUrl, googlePlayReceiptUrl, getOrderUrl, upgradeKtvUrl,
            shareSongUrl, shareLiveUrl, shareFamilyUrl, shareRadioUrl, shareGameUrl, shareKtvUrl, homeUrl, createKtvUrl,
            radioAgreementUrl,indexPhpUrl,
            hotRoomDataUrl, staticFileUrl,
            apiV1Url, descListKtvUrl,
            announceUrl,wealthClassUrl, goodVoiceUrl, charmListUrl, radioScreenUrl, radioScreenSecUrl,
            guardRuleUrl,createFamilyUrl,badgeUrl,medalImageBaseUrl,treasureGroupUrl,treasureGroupRuleUrl,
            giftChallengeRuleUrl;

    /**
     * Directory name read from a string resource; songDir and rootDirPath nest it under the
     * storage root.
     */
    private static final String rootDir;
    public static final String baseDir;
    public static final String tempDir;
    public static final String secondaryDir;

    public static final String songDir ;
    public static final String rootDirPath ;
    public static final String accompanyPcmPath ;

    public static final String logDir ;

    public static final String recorderPcmPath ;
    public static final String decAccomPcmPath ;
    public static final String recorderInfoPath ;
    public static final String composePcmPath ;
    public static final String warmMp3Path ;
    public static final String songTempMp3Path ;

    public static final String videoTmpPath ;
    public static final String videoInfoTmpPath ;
    public static final String timePtsTmpPath ;
    public static final String keyFrameTmpPath ;

    /**
     * Final, so it keeps the indexPhpUrl of the first initUrls run even if initUrls is called
     * again later.
     */
    public static final String jumpPageUrlTemplate;
    //微信分享
    public static final String wxId ;
    //bug/log 管理id
    public static final String buglyId ;
    //脸书粉丝页
    public static final String fbFansPageId ;

    static {
        // Must run before the jumpPageUrlTemplate line, which reads indexPhpUrl; Java string
        // concatenation would otherwise write the text null into the template.
        initUrls();
        rootDir = StringResolver.getInstance().getString(R.string.root_dir);

        // These three come straight from StorageUtil and do not depend on rootDir.
        baseDir = StorageUtil.getAccompanyDir() ;
        tempDir = StorageUtil.getFriendsSongDir() ;
        secondaryDir = StorageUtil.getMySongDir() ;

        // rootDirPath ends in a slash, so the file names below are appended with no separator: a
        // storage root <root> and root_dir <dir> give <root>/<dir>/recorder.pcm, while songDir is
        // <root>/<dir>/song with no trailing slash.
        songDir = StorageUtil.getStorageRoot() + "/" + rootDir + "/song" ;
        rootDirPath = StorageUtil.getStorageRoot() + "/" + rootDir + "/" ;

        logDir = StorageUtil.getLyricDir() ;

        recorderPcmPath = rootDirPath + "recorder.pcm";
        accompanyPcmPath = rootDirPath + "accompany.pcm";
        recorderInfoPath = rootDirPath + "recorder.info";
        decAccomPcmPath = rootDirPath + "dec_accom.pcm";
        composePcmPath = rootDirPath + "compose.pcm";
        warmMp3Path = rootDirPath + "warm.mp3";
        songTempMp3Path = rootDirPath + "song_temp.mp3";

        videoTmpPath = rootDirPath + "video.tmp";
        videoInfoTmpPath = rootDirPath + "videoinfo.tmp";
        timePtsTmpPath = rootDirPath + "timepts.tmp";
        keyFrameTmpPath = rootDirPath + "keyframe.tmp";

        // The #ID# and #TOKEN# markers stay as literal text; nothing in this class replaces them,
        // and the same holds for every marker in the URLs of initUrls.
        jumpPageUrlTemplate = indexPhpUrl + "?action=idol.jumpPage&uid=#ID#&token=#TOKEN#";
        wxId = StringResolver.getInstance().getString(R.string.wx_id);
        buglyId = StringResolver.getInstance().getString(R.string.bugly_id);
        fbFansPageId = StringResolver.getInstance().getString(R.string.fb_fans_page);

        // Assigned last because they copy fields set earlier in this block; WX_APP_ID is the only
        // copy here that initUrls never writes.
        TEMP_DIR = tempDir;
        SECONDARY_DIR = secondaryDir;
        WX_APP_ID = wxId;
        // CACHE_DIR comes from StorageUtil, while the other two cache paths sit directly under
        // rootDirPath as cache_date and cache_imei.
        CACHE_DIR = StorageUtil.getApiCacheDir();
        CACHE_DIR_DATE = rootDirPath + "cache_date";
        CACHE_DIR_WITH_IMEI = rootDirPath + "cache_imei";
    }

    /**
     * Rebuilds every host and URL field, in order: production hosts from realDomain and the
     * pay_domain resource, an optional mode prefix, the URL strings, then the uppercase aliases.
     * In test mode actHost becomes t.act.<realDomain>, actApiHost adds /api to it, and apiV1Url is
     * that host with /v1/ under http. Calling it again recomputes all non-final fields from the
     * current testMode and preReleaseMode values.
     */
    public static void initUrls() {
        gatewayHost = "gateway." + realDomain;
        domain = realDomain;
        actHost = "act." + domain;
        // actApiHost already includes /api, so the endpoints built on it put their file names
        // directly after /api.
        actApiHost = "act." + realDomain + "/api";

        ktvMgrHost = "ktvmgr." + realDomain;
        radioMgrHost = "radiomgr." + realDomain;
        audioMgrHost = "audiomgr." + realDomain;
        anchorMgrHost = "anchormgr." + realDomain;

        apiV1Url = "http://" + actHost + "/v1/";

        activityHost = "activity." + realDomain;
        // payHost is built from its own domain resource rather than realDomain.
        payHost = "pay." + StringResolver.getInstance().getString(R.string.pay_domain);

        // test and pre-release builds use prefixed hosts
        if (testMode) {
            // gatewayHost and payHost get the prefix put in front of the value already computed,
            // while the other hosts are rebuilt from realDomain; both yield the same shape, such
            // as t.gateway.<realDomain>.
            gatewayHost = "t." + gatewayHost;
            domain = "t." + realDomain;
            actHost = "t.act." + realDomain;
            actApiHost = "t.act." + realDomain + "/api";

            ktvMgrHost = "t.ktvmgr." + realDomain;
            radioMgrHost = "t.radiomgr." + realDomain;
            audioMgrHost = "t.audiomgr." + realDomain;
            anchorMgrHost = "t.anchormgr." + realDomain;

            // Must be rebuilt here because the line before the branch concatenated it from the
            // production actHost.
            apiV1Url = "http://" + actHost + "/v1/";

            activityHost = "t.activity." + realDomain;
            payHost = "t." + payHost;
        } else if (preReleaseMode) {
            // Same pattern as the test branch with the y. prefix.
            gatewayHost = "y." + gatewayHost;
            domain = "y." + realDomain;
            actHost = "y.act." + realDomain;
            actApiHost = "y.act." + realDomain + "/api";

            ktvMgrHost = "y.ktvmgr." + realDomain;
            radioMgrHost = "y.radiomgr." + realDomain;
            audioMgrHost = "y.audiomgr." + realDomain;
            anchorMgrHost = "y.anchormgr." + realDomain;

            apiV1Url = "http://" + actHost + "/v1/";

            activityHost = "y.activity." + realDomain;
            payHost = "y." + payHost;
        }

        // Every URL from here on reads the final, possibly prefixed hosts, so these assignments
        // must stay after the mode branches.
        indexPhpUrl = "https://" + actHost + "/index.php";
        zaloAccessTokenUrl = "https://" + actApiHost + "/get_zalo_access_token.php";
        countryUrl = "https://" + actApiHost + "/GetCountry.php";
        bindMobileUrl = "https://" + actApiHost + "/bind_mobile.php";
        bindFacebookUrl = "https://" + actApiHost + "/bind_facebook.php";
        registerByMobileUrl = "https://" + actApiHost + "/register_user_by_mobile.php";
        checkMobileExistUrl = "https://" + actApiHost + "/check_mobile_exist.php";
        updateUserInfoUrl = "https://" + actApiHost + "/update_user_info.php";
        sendMsgCodeUrl = "https://" + actApiHost + "/send_msg_code.php";
        checkMsgCodeUrl = "https://" + actApiHost + "/check_msg_code.php";
        updatePasswdByMsgUrl = "https://" + actApiHost + "/update_passwd_by_msg.php";
        updatePasswdByAccountKitUrl = "https://" + actApiHost + "/update_passwd_by_account_kit.php";
        getFriendByFbUrl = "https://" + actApiHost + "/get_friend_by_fb.php";
        dedicateUrl = "https://" + actHost + "/html/dedicate/index.html?token=#TOKEN#&uid=#ID#";

        // Built on domain, so it follows the test and pre-release prefix, unlike the
        // realDomain-based r., medal., static. and rfile. hosts and pinghosts.json, which stay the
        // same in every mode.
        helpFaqUrl = "http://" + domain + "/help/faq.json";
        reportUrl = "https://" + actHost + "/report2/index.html?token=#TOKEN#&uid=#ID#&target_uid=#UID#&sid=#SID#";
        if(AppFlavor.isIndia())
            reportUrl = "https://" + actHost + "/report2/index.html?token=#TOKEN#&uid=#ID#&target_uid=#UID#&sid=#SID#";

        reportSingleUrl = "http://r." + realDomain + "/api/v1/report/single";
        medalImageBaseUrl =  "http://medal." + realDomain + "/img/";

        // The mycard path is kept for flavors not matched below; singnow and wekara are tested
        // before AppFlavor.usesNewPayPage, so that flag has no effect on them here although it
        // still decides paymentUrl. Each variant ends in ? or &, so a parameter can be appended
        // directly.
        thirdPayUrl = "http://" + payHost + "/mycard_activity/index.php?" ;
        if(appName.equals("singnow")){
            thirdPayUrl = "http://" + payHost + "/thirdPay/index.php?app=singnowapp://redirect.example&";
        }
        else if(appName.equals("wekara")){
            thirdPayUrl = "http://" + payHost + "/thirdPay/index.php?";
        }
        else if(AppFlavor.usesNewPayPage()){
            thirdPayUrl = "http://" + payHost + "/newpay_v2/index.html?";
        }

        paymentUrl = "http://" + payHost + "/payment/index.php?uid=#ID#&token=#TOKEN#";
        // Decided on its own, apart from the thirdPayUrl choice: any flavor for which
        // usesNewPayPage is true gets the newpay_v2 page.
        if(AppFlavor.usesNewPayPage()){
            paymentUrl = "http://" + payHost + "/newpay_v2/index.html?token=#TOKEN#&uid=#ID#";
        }
        //内购充值
        nativePayUrl = "https://" + actHost + "/nativePay/index.html?uid=#ID#&token=#TOKEN#";
        googlePlayProductListUrl = "http://" + payHost + "/googleplay/productList.php";
        googlePlayReceiptUrl = "http://" + payHost + "/googleplay/getReceipt.php";
        getOrderUrl = "http://" + payHost + "/googleplay/getOrder.php?";

        // Ends with sid= so a song id is appended directly, while the other share URLs carry
        // markers instead.
        shareSongUrl = "http://" + domain + "/share_song_new/index.php?sid=";
        shareKtvUrl = "http://" + domain + "/share_ktv/index.html?rid=#RID#&uid=#UID#";
        shareLiveUrl = "http://" + domain + "/share_live/index.php?uid=#UID#";
        shareRadioUrl = "http://" + domain + "/share_radio/index.php?rid=#RID#&uid=#UID#";
        shareGameUrl = "http://" + domain + "/share_game/index.php?rid=#RID#&uid=#UID#";
        shareFamilyUrl = "http://" + domain + "/share_family/index.php?fid=#FID#";
        homeUrl = "http://" + domain + "/";
        privacyUrl = "http://" + domain + "/privacy.html";
        supportUrl = "http://" + actHost + "/html/support/index.html" ;
        serviceUrl = "http://" + domain + "/service.html";
        declarationUrl = "http://" + domain + "/declaration.html";
        radioAgreementUrl ="http://" + actHost + "/html/radio/agreement.html";

        // #RAND# is followed directly by the #/Standard fragment route; the live certification
        // URLs below end in ##/ for the same reason, with #ID# closing just before the #/
        // fragment.
        liveCertificationAgreementUrl = "http://" + actHost + "/live_certification/index.html?r=#RAND##/Standard";
        signingAgreementUrl = "http://" + actHost + "/signing2/index.html?r=#RAND##/agreement";

        musicTicketUrl = "https://" + actHost + "/html/musicticket/index.html?token=#TOKEN#&uid=#ID#&isVip=#ISVIP#";
        taskUrl = "https://" + actHost + "/html/task_new/index.html?token=#TOKEN#&uid=#ID#";
        rankUrl = "https://" + actHost + "/html/rank/index.html?token=#TOKEN#&uid=#ID#";
        liveCertificationUrl = "https://" + actHost + "/live_certification/index.html?token=#TOKEN#&uid=#ID#";
        liveCertificationSkillUrl = "https://" + actHost + "/live_certification/index.html?token=#TOKEN#&uid=#ID##/Skill";
        liveCertificationNotQualifiedUrl = "https://" + actHost + "/live_certification/index.html?token=#TOKEN#&uid=#ID##/NotQualified";
        liveCertificationStandardUrl = "https://" + actHost + "/live_certification/index.html?token=#TOKEN#&uid=#ID##/standard";
        hgTitleRankUrl = "https://" + actHost + "/html/rank/hgtitle.html?token=#TOKEN#&uid=#ID#";
        memberUrl = "https://" + actHost + "/html/member_new/index.html?token=#TOKEN#&uid=#ID#";
        joinVipUrl = "https://" + actHost + "/html/member_new/joinvip.html?token=#TOKEN#&uid=#ID#&isVip=#ISVIP#";
        registerByAccountKitUrl = "https://" + actApiHost + "/register_user_by_account_kit.php";
        earningsUrl = "https://" + actHost + "/html/earnings/index.html?action=liveProfit.GetUserUnExchange&uid=#ID#&token=#TOKEN#";

        bindMobileByAccountKitUrl = "https://" + actApiHost + "/bind_mobile_by_account_kit.php";

        // Every flavor other than wekara uses the hsing name; for wekara the data URL becomes the
        // static.<realDomain> host with /wekara_ktv_hotroom.dat?uid=, ending so a uid can be
        // appended.
        hotRoomFileName = appName.equals("wekara") ? "wekara_ktv_hotroom" :"hsing_ktv_hotroom" ;
        hotRoomDataUrl = "http://static." + realDomain + "/" + hotRoomFileName + ".dat?uid=";
        staticFileUrl = "http://static." + realDomain + "/" + radioFileName + "?uid=";

        createKtvUrl = "https://" + actHost + "/html/createKtv_new/index.html?uid=#ID#&token=#TOKEN#&pay_type=";
        announceUrl = "https://" + actHost + "/html/global/announce.html?uid=#ID#&token=#TOKEN#";
        wealthClassUrl = "http://" + activityHost + "/static_html/wealthclass/index_w.html";
        // India replaces the activity host page with one on actHost.
        if(AppFlavor.isIndia() )
            wealthClassUrl = "http://" + actHost + "/html/wealthclass/index.html";

        goodVoiceUrl = "http://" + activityHost + "/static_html/goodvoice/";
        descListKtvUrl = "http://" + actHost + "/html/descListKTV/index.html";
        charmListUrl = "http://" + actHost + "/html/radio/charmList.html";
        pingHostsUrl = "http://" + realDomain + "/pinghosts.json";
        familyGradeUrl = "http://" + actHost
                + "/html/family/grade.html?familyname=#CLAN_NAME#&grade=#CLAN_GRADE#&integral=#CLAN_INTEGRAL#";
        familyPermissionUrl = "http://" + actHost + "/html/family/permission.html";
        familyFyRuleUrl = "http://" + actHost + "/html/family/fyRule.html";
        familyListRuleUrl = "http://" + actHost + "/html/family/listRule.html";
        familySignRuleUrl = "http://" + actHost + "/html/family/signRule.html";
        familyExplainUrl = "http://" + actHost + "/html/family_explain/index.html";

        // This host is fixed rather than derived from realDomain, so the mode prefixes never
        // apply; only pushLogScheme varies between builds.
        pushRevReportUrl = "http://pushlog.karaoke.example/" + pushLogScheme + "/pushmessage/revReport";
        pushClickReportUrl = "http://pushlog.karaoke.example/" + pushLogScheme + "/pushmessage/clickReport";
        pushLocateReportUrl = "http://pushlog.karaoke.example/" + pushLogScheme + "/pushmessage/locateReport";

        radioScreenUrl = "http://" + actHost + "/html/radio/screen.html";
        radioScreenSecUrl = "http://" + actHost + "/html/radio/screen_sec.html";
        autoUrl = "https://" + actHost + "/html/auto/index.html?token=#TOKEN#&uid=#ID#";
        giftCertificateUrl = "https://" + actHost + "/html/gift_certificate/index.html?token=#TOKEN#&uid=#ID#";
        giftCertificateRuleUrl = "http://" + actHost + "/html/gift_certificate/rule.html";
        nobilityUrl = "https://" + actHost + "/html/new_nobility/index.html?token=#TOKEN#&uid=#ID#";
        nobilityRuleUrl = "https://" + actHost + "/html/new_nobility/rule.html?token=#TOKEN#&uid=#ID#";
        propsUrl = "https://" + actHost + "/props/index.html?token=#TOKEN#&uid=#ID#";

        familyPkUrl = "https://" + actHost + "/html/family_pk/index.html?token=#TOKEN#&uid=#ID#&fid=#FID#";
        turntableUrl = "http://" + activityHost + "/static_html/2019/turntable/index.html?uid=#ID#&token=#TOKEN#&r=#TIMESTAMP#";
        // gosing swaps in the 2020 page; other flavors keep the 2019 one.
        if(appName.equals("gosing")) {
            turntableUrl = "http://" + activityHost + "/static_html/2020/turntable/index.html?uid=#ID#&token=#TOKEN#&r=#TIMESTAMP#";
        }

        upgradeKtvUrl = "https://" + actHost + "/html/upgradeKTV/index.html?token=#TOKEN#&uid=#ID#";

        signingUrl = "https://" + actHost + "/signing2/index.html?uid=#ID#&token=#TOKEN#";

        incomeUrl = "https://" + actHost + "/income2/index.html?uid=#ID#&token=#TOKEN#";

        earningsPageUrl = "https://" + actHost + "/earnings/index.html?uid=#ID#&token=#TOKEN#";

        giftChallengeRuleUrl = "http://" + actHost + "/html/gift_challenge/rule.html";

        registerBySmsKitUrl = "https://" + actApiHost + "/sms_kit/register_user_by_sms_kit.php";

        updatePasswdBySmsKitUrl = "https://" + actApiHost + "/sms_kit/update_passwd_by_sms_kit.php";
        bindMobileBySmsKitUrl= "https://" + actApiHost + "/sms_kit/bind_mobile_by_sms_kit.php";
        smsKitIndexUrl= "https://" + actApiHost + "/sms_kit/index.php";
        // account kit flows are served by the sms kit endpoints
        registerByAccountKitUrl = registerBySmsKitUrl;
        bindMobileByAccountKitUrl = bindMobileBySmsKitUrl;
        updatePasswdByAccountKitUrl = updatePasswdBySmsKitUrl;

        // bigTurntableUrl later aliases this reddot URL, so both follow the
        // AppFlavor.usesNewBigTurntable choice.
        if(AppFlavor.usesNewBigTurntable()) {
            bigTurntableRedDotUrl = "http://" + activityHost + "/new_big_turntable/reddot.php";
        }else
            bigTurntableRedDotUrl = "http://" + activityHost + "/big_turntable/reddot.php";

        signInUrl = "https://" + actHost + "/signIn/index.html?token=#TOKEN#&uid=#ID#&timestamp=#TIMESTAMP#";

        signIn2Url = "https://" + actHost + "/signIn/index2.html?token=#TOKEN#&uid=#ID#&timestamp=#TIMESTAMP#";

        signIn3Url = "https://" + actHost + "/signIn/index3.html?token=#TOKEN#&uid=#ID#&timestamp=#TIMESTAMP#";

        // TextUtils.equals also accepts null; the hsing flavor uses the vote_tw path and all
        // others vote, and the three vote URLs share this choice.
        final String voteType=TextUtils.equals(appName,"hsing")?"vote_tw":"vote";
        voteUrl = "https://" + actHost + "/"+voteType+"/index.html?token=#TOKEN#&uid=#ID#&timestamp=#TIMESTAMP#&rid=#RID#";

        voteIndex2Url = "https://" + actHost + "/"+voteType
                + "/index2.html?token=#TOKEN#&uid=#ID#&timestamp=#TIMESTAMP#&rid=#RID#&vote_id=#VOTE_ID#&host=#HOST#&role=#ROLE#";
        voteIndex3Url = "https://" + actHost + "/"+voteType
                + "/index3.html?token=#TOKEN#&uid=#ID#&timestamp=#TIMESTAMP#&rid=#RID#&vote_id=#VOTE_ID#&host=#HOST#&role=#ROLE#";

        luckDrawUrl = "https://" + actHost + "/luckDraw/index.html?uid=#ID#&token=#TOKEN#&rid=#RID#&host=#HOST#&role=#ROLE#";

        luckyBoxUrl = "https://" + actHost + "/luckyBoxWorks/index.html?uid=#ID#&token=#TOKEN#";
        lessWinMoreUrl = "http://" + actHost + "/lessWinMore/index.html#/";

        indexUrl = "https://" + actHost + "/index.php";

        appLogUploadUrl = "http://rfile." + realDomain + "/api/v1/upload/applog";

        storeUrl = "https://" + actHost + "/store/index.html?uid=#ID#&token=#TOKEN#";

        createFamilyUrl = "https://" + actHost + "/createFamily/index.html?uid=#ID#&token=#TOKEN#";

        guardRuleUrl = "https://" + actHost + "/guardRule/index.html?uid=#ID#&token=#TOKEN#";
        badgeUrl = "https://" + actHost + "/badge/index.html?uid=#ID#&token=#TOKEN#";
        treasureGroupUrl= "https://" + actHost + "/treasureGroup/index.html?gid=#GID#&uid=#ID#&token=#TOKEN#";

        treasureGroupRuleUrl= "http://" + actHost + "/treasureGroup/rule.html";

        // Pattern.quote wraps the host in \Q and \E so its dots match literally; in test mode the
        // share pattern becomes \Qt.<realDomain>\E.
        SHARE_HOST_PATTERN = java.util.regex.Pattern.quote(domain);
        hostPlaceholder = java.util.regex.Pattern.quote(actHost);
        // Each alias copies the reference its source holds right now, so a later write to the
        // source field is not seen until initUrls runs again.
        BASE_URL = apiV1Url;
        INDEX_PHP_URL = indexPhpUrl;
        API_URL = indexPhpUrl;
        songUrl = indexPhpUrl;
        // Because of the sms kit override above, this alias holds the sms kit bind URL.
        BIND_PHONE_BY_ACCOUNT_KIT_URL = bindMobileByAccountKitUrl;
        BIND_PHONE_URL = bindMobileUrl;
        CHECK_MSG_CODE_URL = checkMsgCodeUrl;
        CHECK_PHONE_NUMBER_URL = checkMobileExistUrl;
        SEND_MSG_CODE_URL = sendMsgCodeUrl;
        GET_PING_HOST_URL = pingHostsUrl;
        ZALO_TOKEN_URL = zaloAccessTokenUrl;
        bindFbUrl = bindFacebookUrl;
        resetPasswordUrl = updatePasswdByMsgUrl;
        googlePlayOrderUrl = getOrderUrl;
        bigTurntableUrl = bigTurntableRedDotUrl;
        CLAN_SHARE_URL = shareFamilyUrl;
        HOME_URL = homeUrl;
        LIVE_CERTIFICATION_STANDARD_URL = liveCertificationStandardUrl;
        MEMBER_URL = memberUrl;
        URL_VIP_CENTER = memberUrl;
        VOTE_URL = voteUrl;
        GUARD_STAR_RULE_URL = guardRuleUrl;
        MELEE_RULE_URL = lessWinMoreUrl;
        SESSION_WEB_URL = announceUrl;
        SIGN_IN_BADGE_URL = badgeUrl;
        SIGN_IN_RULE_URL = signIn2Url;
        SIGN_IN_INVITE_URL = signIn3Url;
        URL_BEAN_TASK = taskUrl;
        URL_CONTRACT = signingUrl;
        URL_LIVE_PAYMENT = earningsPageUrl;
        URL_MALL = storeUrl;
        URL_NOBLE_PRIVILEGE = nobilityUrl;
        URL_SINGER_LEVEL = hgTitleRankUrl;
        URL_SINGER_TITLE = rankUrl;
        URL_TICKET = musicTicketUrl;
    }

    /**
     * True if any of four host fragments appears anywhere in url, path and query included; url
     * must be non-null, since contains is called on it.
     */
    public static boolean isSocialCdnUrl(String url) {
        return url.contains("facebook.com") || url.contains("line-scdn.net")
                || url.contains("talk.zdn.vn") || url.contains("googleusercontent.com");
    }

    /**
     * The page that sells VIP (type 1) or nobility (type 2); a level above 0 opens that level's
     * offer.
     */
    public static String getVipNobleBuyPageUrl(int type, int level) {
        // type 1 selects joinVipUrl, and any other type, not only 2, selects nobilityUrl.
        String url = type == 1 ? joinVipUrl : nobilityUrl;
        // Both base URLs already carry a query, so the level follows an ampersand: type 2 with
        // level 3 gives nobilityUrl plus &level=3, and a level of 0 or below returns the base
        // unchanged.
        return level > 0 ? url + "&level=" + level : url;
    }
}
