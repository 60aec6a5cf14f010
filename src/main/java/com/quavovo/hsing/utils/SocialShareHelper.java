/*
 * Sends app links and media to outside apps (WeChat, Messenger, WhatsApp, Zalo, Twitter, Line,
 * Instagram, Facebook), to the clipboard, or to in-app friends through SelectFocusFriendActivity,
 * and reports each share. Before sending, most paths rewrite the link: they append "lang=<current
 * language>" and replace every match of AppUrls.SHARE_HOST_PATTERN with ReportUtil's shareHost.
 * WeChat replies arrive in WXEntryActivity, not here, so the WeChat methods copy the listener,
 * event id and share codes into that activity's static fields. Facebook results come through the
 * CallbackManager, so the host activity must forward its results to onActivityResult. After a
 * share, most paths post bus event 6908, and release() ends this helper's use.
 */
package com.quavovo.hsing.utils;

import JNI.pack.ProtoInterface;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.valtemex.hsing.wxapi.WXEntryActivity;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SelectFocusFriendActivity;
import com.quavovo.hsing.dialog.SuccessToast;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.views.AppToast;
import com.zing.zalo.zalosdk.oauth.FeedData;
import com.zing.zalo.zalosdk.oauth.OpenAPIService;

import java.io.File;

import org.json.JSONObject;

/**
 * A helper class for wrapping the sharing content and APIs
 *
 */
public class SocialShareHelper {
	/**
	 * Host activity used for install checks, starting intents and showing the Facebook dialog;
	 * release() sets it to null.
	 */
	Activity activity;
	/**
	 * Optional; on the intent and Zalo paths it gets onShareSuccess with that channel's code (4,
	 * 6, 7, 8, 9, 10 or 11), and the WeChat paths hand it to WXEntryActivity.
	 */
	ShareHelper listener;
	/**
	 * Gets the results forwarded through onActivityResult and passes them to the ShareCallback
	 * registered on shareDialog.
	 */
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	/**
	 * Holds the scene passed to the most recent shareLinkToFacebook call, which is 1 when the call
	 * comes through shareToFacebook.
	 */
	private int shareScene;
	/**
	 * Empty by default. When it is non-empty and fromInApp is true, it is the key given to
	 * ShareLinkManager on most channels, and the WeChat webpage shares copy it to WXEntryActivity.
	 */
	String eventId = "";
	/**
	 * When true, report events get the "act_" prefix. When false, the plain event name is used and
	 * bus event 10103 is posted as well.
	 */
	public boolean fromInApp;
	private IWXAPI wxApi;
	/**
	 * Used by the share-to-friends methods when a target user is given; release() dismisses its
	 * dialog and sets it to null.
	 */
	private InviteShareHelper focusFriendHelper;
	/**
	 * Optional event that Messenger, Zalo and Line repost after a share; WeChat gets it through
	 * WXEntryActivity, and its code goes into the live and KTV room friend-picker intents.
	 */
	EventBus.BusEvent shareEvent;
	
	/**
	 * Delegates with no listener and no share event, so success callbacks and the shareEvent
	 * repost are skipped.
	 */
	public SocialShareHelper(Activity a) {
		this(a, null);
	}

	public SocialShareHelper(Activity a, ShareHelper l) {
		this(a, l, null);

	}

	public SocialShareHelper(Activity a, ShareHelper l, EventBus.BusEvent srEvent) {
		listener = l;
		shareEvent = srEvent;
		this.activity = a;
		// Built on the application context; the false argument is the SDK's checkSignature flag.
		// Registering the app id below must happen before any sendReq.
		wxApi = WXAPIFactory.createWXAPI(HSingApplication.getInstance(), AppUrls.WX_APP_ID, false);
		// 将该app注册到微信
		wxApi.registerApp(AppUrls.WX_APP_ID);
		
		//邀请好友聊歌 
		focusFriendHelper = new InviteShareHelper();
		
		// Must run in the constructor, because shareLinkToFacebook and onActivityResult use
		// shareDialog and callbackManager without null checks.
		initShareDialog(a);
	}

	private void initShareDialog(Activity a) {
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(a);
		// 注册分享回调
		shareDialog.registerCallback(callbackManager, new ShareCallback(this,a));
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	
	public void setShareScene(int shareScene) {
		this.shareScene = shareScene;
	}

	public void setFromInApp(boolean fromInApp) {
		this.fromInApp = fromInApp;
	}

	/**向朋友分享音乐*/
	public void shareMusicToWxSession(String url, String musicdataUrl, String title, String description, Bitmap thumbBmp) {
		// isWxAvailable shows its own toast when WeChat is missing, so the caller only has to
		// return.
		if(!isWxAvailable()){
			return;
		}
		// Appends the language parameter through HttpRequest.appendParam, then runs a regex
		// replaceAll, so SHARE_HOST_PATTERN is read as a pattern and every match becomes
		// shareHost.
		url = HttpRequest.appendParam(url, "lang=" + LanguageUtils.getLanguage()).replaceAll(AppUrls.SHARE_HOST_PATTERN, ReportUtil.getInstance().shareHost);
		// WeChat reports the result to WXEntryActivity, so the share context travels through its
		// static fields; the next share overwrites them. Music shares use action 1.
		WXEntryActivity.shareAction = 1;
		WXEntryActivity.shareListener = listener;
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = url;
		music.musicDataUrl = musicdataUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = title;
		msg.description = description;
		byte[] b = BitmapUtils.toByteArray(thumbBmp, false);
		msg.thumbData = b;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is "music" followed by the current millisecond count, which lets replies
		// be matched to requests.
		req.transaction = buildTransactionId("music");
		req.message = msg;
		// The session scene sends to a chat, so shareTarget is 2 here; the timeline variant uses
		// 1.
		req.scene = SendMessageToWX.Req.WXSceneSession;// 向朋友会话区发送音乐url链接
		
		wxApi.sendReq(req);
		// In the music methods the target and event are set after sendReq; the webpage methods set
		// all statics before sending.
		WXEntryActivity.shareTarget = 2;
		WXEntryActivity.shareEvent = shareEvent;
		
		// Posted as soon as the request is handed to WeChat, before any reply comes back.
		EventBus.getInstance().post(new EventBus.BusEvent(6908));

	}
	
	/**分享音乐到朋友圈*/
	public void shareMusicToWxTimeline(String url, String musicdataUrl, String title, String description, Bitmap thumbBmp) {
		// Same steps as shareMusicToWxSession, except it uses the timeline scene and shareTarget
		// 1.
		if(!isWxAvailable()){
			return;
		}
		url = HttpRequest.appendParam(url, "lang=" + LanguageUtils.getLanguage()).replaceAll(AppUrls.SHARE_HOST_PATTERN, ReportUtil.getInstance().shareHost);
		
		WXEntryActivity.shareAction = 1;
		WXEntryActivity.shareListener = listener;
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = url;
		music.musicDataUrl = musicdataUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = title;
		msg.description = description;
		byte[] b = BitmapUtils.toByteArray(thumbBmp, false);
		msg.thumbData = b;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("music");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;// 向朋友圈会话区发送音乐url链接
		wxApi.sendReq(req);
		WXEntryActivity.shareTarget = 1;
		WXEntryActivity.shareEvent = shareEvent;

		EventBus.getInstance().post(new EventBus.BusEvent(6908));
	}
	
	/**分享网页到朋友圈**/
	public void shareWebpageToWxTimeline(String url, String title, String description, Bitmap thumbBmp) {
		if(!isWxAvailable()){
			return;
		}
		
		url = HttpRequest.appendParam(url, "lang=" + LanguageUtils.getLanguage()).replaceAll(AppUrls.SHARE_HOST_PATTERN, ReportUtil.getInstance().shareHost);
		// Webpage shares also pass eventId and use action 3, where music uses action 1.
		WXEntryActivity.eventId = eventId;
		WXEntryActivity.shareAction = 3;
		WXEntryActivity.shareListener = listener;
		WXEntryActivity.shareTarget = 1;
		WXEntryActivity.shareEvent = shareEvent;
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		// sendMediaToWx checks availability again and posts 6908 itself, so the post on the next
		// line is a second 6908 for this share.
		sendMediaToWx(webpage, title, description, thumbBmp, "webpage", SendMessageToWX.Req.WXSceneTimeline);
		EventBus.getInstance().post(new EventBus.BusEvent(6908));
	}
	
	/**分享网页到朋友**/
	public void shareWebpageToWxSession(String url, String title, String description, Bitmap thumbBmp) {
		if(!isWxAvailable()){
			return;
		}
		
		url = HttpRequest.appendParam(url, "lang=" + LanguageUtils.getLanguage()).replaceAll(AppUrls.SHARE_HOST_PATTERN, ReportUtil.getInstance().shareHost);
		WXEntryActivity.eventId = eventId;
		WXEntryActivity.shareAction = 3;
		WXEntryActivity.shareListener = listener;
		WXEntryActivity.shareTarget = 2;
		WXEntryActivity.shareEvent = shareEvent;
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		sendMediaToWx(webpage, title, description, thumbBmp, "webpage", SendMessageToWX.Req.WXSceneSession);
		EventBus.getInstance().post(new EventBus.BusEvent(6908));
	}

	private String buildTransactionId(String thirdPartyId) {
		// A null prefix gives only the millisecond count; "webpage" gives "webpage" followed by
		// that count.
		return thirdPartyId == null ? String.valueOf(System.currentTimeMillis()) : thirdPartyId + System.currentTimeMillis();
	}
	
	/**
	 * Does not set any WXEntryActivity statics, so callers that need reply handling must set them
	 * before calling.
	 */
	public void sendMediaToWx(WXMediaMessage.IMediaObject mediaObject,String title, String description, Bitmap thumbBmp, String thirdPartyId, int scene) {
		if(!isWxAvailable()){
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(mediaObject);
		msg.title = title;
		msg.description = description;
		byte[] b = BitmapUtils.toByteArray(thumbBmp, false);
		msg.thumbData = b;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId(thirdPartyId);
		req.message = msg;
		req.scene = scene;
		wxApi.sendReq(req);
		
		EventBus.getInstance().post(new EventBus.BusEvent(6908));
	}

	/**
	 * The text is rewritten like a link first. The copied text, not eventId, becomes the
	 * ShareLinkManager key with code 5, and this happens whether or not fromInApp is set.
	 */
	public void copyToClipboard(String text){
		text = HttpRequest.appendParam(text, "lang=" + LanguageUtils.getLanguage()).replaceAll(AppUrls.SHARE_HOST_PATTERN, ReportUtil.getInstance().shareHost);
		ClipboardManager ctx = (ClipboardManager) HSingApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		ctx.setPrimaryClip(ClipData.newPlainText(null, text));
		new SuccessToast(activity, R.drawable.toast_copied, R.string.copied).show();
		 // The check runs on the rewritten text, so an empty input that appendParam turns into
		 // non-empty text is still reported.
		 if (!TextUtils.isEmpty(text)) {
			 //复制链接完成 
             ShareLinkManager.getInstance().onLinkShared(text, 5);
        }
	}

	/**
	 * 分享网页链接到messenger
	 * @param url
	 */
	public void shareToMessenger(String title, String description, String url, String imgUrl) {
		// imgUrl is not used; only the rewritten url is sent as plain text.
		url = HttpRequest.appendParam(url, "lang=" + LanguageUtils.getLanguage()).replaceAll(AppUrls.SHARE_HOST_PATTERN, ReportUtil.getInstance().shareHost);
		// If the package is not installed, no intent is built and the toast below is shown.
		if (DeviceUtils.isAppInstalled(activity, "com.facebook.orca")) {
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.setPackage("com.facebook.orca");
				shareIntent.putExtra(Intent.EXTRA_TEXT, url);
				// NEW_TASK lets the target app open in its own task.
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(shareIntent);
				if (fromInApp) {
					ReportUtil.reportEvent(activity, "act_messenger");
				} else {
					EventBus.getInstance().post(new EventBus.BusEvent(10103));
					ReportUtil.reportEvent(activity, "messenger");
				}
				// Reporting runs right after startActivity returns, so it counts the launch of
				// Messenger, not a confirmed send.
				ReportUtil.reportShareChannel(R.string.messenger);
				
				AnalyticsTracker.Companion.logEvent("Successfully_share_the_link_outside_the_APP");


                //分享链接完成
                if (!TextUtils.isEmpty(eventId) && fromInApp) {
                    ShareLinkManager.getInstance().onLinkShared(eventId, 8);
                }

                // Code 8 identifies Messenger to the listener and to ShareLinkManager.
                if(listener != null){
                    listener.onShareSuccess(8);
                }
                if(shareEvent != null){
                	//添加分享事件
                	EventBus.getInstance().post(shareEvent);
                }
                
                EventBus.getInstance().post(new EventBus.BusEvent(6908));
                
			} catch (Exception e) {
				// Any exception from the launch or the reporting lands here and shows the same
				// "not installed" toast as the missing-package branch.
				AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.messenger_uninstalled));
			}
		} else {
			AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.messenger_uninstalled));
		}
		
	}
	

	/**
	 * 分享到whatsapp
	 * @param text
	 */
	public void shareToWhatsApp(String text) {
		// Same flow as Messenger with code 9, but it catches only ActivityNotFoundException and
		// does not repost shareEvent.
		text = HttpRequest.appendParam(text, "lang=" + LanguageUtils.getLanguage()).replaceAll(AppUrls.SHARE_HOST_PATTERN, ReportUtil.getInstance().shareHost);
		if (DeviceUtils.isAppInstalled(activity, "com.whatsapp")) {
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.setPackage("com.whatsapp");
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(shareIntent);
				if (fromInApp) {
					ReportUtil.reportEvent(activity, "act_whatsapp");
				} else {
					EventBus.getInstance().post(new EventBus.BusEvent(10103));
					ReportUtil.reportEvent(activity, "whatsapp");
				}
				ReportUtil.reportShareChannel(R.string.whatsapp);
				AnalyticsTracker.Companion.logEvent("Successfully_share_the_link_outside_the_APP");

                //分享链接完成
                if (!TextUtils.isEmpty(eventId) && fromInApp) {
                    ShareLinkManager.getInstance().onLinkShared(eventId, 9);
                }

                if(listener != null){
                    listener.onShareSuccess(9);
                }
                
                EventBus.getInstance().post(new EventBus.BusEvent(6908));
				
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.what_uninstalled));
			}
		} else {
			AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.what_uninstalled));
		}
	}
	
	//分享链接到zalo
	public void shareToZalo(String title, String content, String url, String thumb, int type) {
		// No install check is made; the Zalo SDK is called directly. Type 1 posts to the feed and
		// any other value sends a message.
		url = HttpRequest.appendParam(url, "lang=" + LanguageUtils.getLanguage()).replaceAll(AppUrls.SHARE_HOST_PATTERN, ReportUtil.getInstance().shareHost);
		FeedData data = new FeedData();
		data.setMsg(content);
		data.setLink(url);
		data.setLinkTitle(title);
		data.setLinkSource(url);
		// The SDK takes an array of thumbnails; only the single given thumb is passed.
		data.setLinkThumb(new String[] { thumb });
		if (type == 1)// 分享到朋友圈
		{
			// 分享结果不做处理
			OpenAPIService.getInstance().shareFeed(activity, data, (isSuccess, errorCode, message, result) -> {});

			// The SDK callbacks are empty, so reporting runs as soon as shareFeed returns.
			if (fromInApp) {
				ReportUtil.reportEvent(activity, "act_zalo_circle");
			} else {
				EventBus.getInstance().post(new EventBus.BusEvent(10103));
				ReportUtil.reportEvent(activity, "zalo_circle");
			}
			ReportUtil.reportShareChannel(R.string.zalo_circle);
			AnalyticsTracker.Companion.logEvent("Successfully_share_the_link_outside_the_APP");

            //分享链接完成
            if (!TextUtils.isEmpty(eventId) && fromInApp) {
                // The feed branch keys ShareLinkManager by eventId with code 7. The message branch
                // below keys it by the rewritten url with code 6.
                ShareLinkManager.getInstance().onLinkShared(eventId, 7);
            }

            if (listener != null) {
                listener.onShareSuccess(7);
            }

            if (shareEvent != null) {
            	//添加分享事件
            	EventBus.getInstance().post(shareEvent);
            }

        } else {
			// 分享结果不做处理
			OpenAPIService.getInstance().shareMessage(activity, data, (isSuccess, errorCode, message, result) -> {});
			if (fromInApp) {
				ReportUtil.reportEvent(activity, "act_zalo");
			} else {
				EventBus.getInstance().post(new EventBus.BusEvent(10103));
				ReportUtil.reportEvent(activity, "zalo");
			}
			ReportUtil.reportShareChannel(R.string.zalo);
			AnalyticsTracker.Companion.logEvent("Successfully_share_the_link_outside_the_APP");

            //分享链接完成
            if (!TextUtils.isEmpty(url) && fromInApp) {
                ShareLinkManager.getInstance().onLinkShared(url, 6);
            }

            if (listener != null) {
                listener.onShareSuccess(6);
            }

            if (shareEvent != null) {
            	//添加分享事件
            	EventBus.getInstance().post(shareEvent);
            }

        }

        // Posted once for both Zalo branches.
        EventBus.getInstance().post(new EventBus.BusEvent(6908));
	}

	/**
	 * 分享链接到twitter
	 * @param text
	 */
	public void shareToTwitter(String text) {
		// Same flow as Messenger with code 10, catching only ActivityNotFoundException; shareEvent
		// is not reposted.
		text = HttpRequest.appendParam(text, "lang=" + LanguageUtils.getLanguage()).replaceAll(AppUrls.SHARE_HOST_PATTERN, ReportUtil.getInstance().shareHost);
		if (DeviceUtils.isAppInstalled(activity, "com.twitter.android")) {
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.setPackage("com.twitter.android");
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(shareIntent);
				if (fromInApp) {
					ReportUtil.reportEvent(activity, "act_twitter");
				} else {
					EventBus.getInstance().post(new EventBus.BusEvent(10103));
					ReportUtil.reportEvent(activity, "twitter");
				}
				
				ReportUtil.reportShareChannel(R.string.twitter);
				AnalyticsTracker.Companion.logEvent("Successfully_share_the_link_outside_the_APP");

                //分享链接完成
                if (!TextUtils.isEmpty(eventId) && fromInApp) {
                    ShareLinkManager.getInstance().onLinkShared(eventId, 10);
                }

                if (listener != null) {
                    listener.onShareSuccess(10);
                }
                EventBus.getInstance().post(new EventBus.BusEvent(6908));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.twitter_uninstalled));
			}
		} else {
			AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.twitter_uninstalled));
		}
	}

	/**
	 * 分享链接到Line
	 *
	 * @param text
	 */
	public void shareToLine(String text) {
		// Same flow as Messenger with code 4, and it reposts shareEvent on success.
		text = HttpRequest.appendParam(text, "lang=" + LanguageUtils.getLanguage()).replaceAll(AppUrls.SHARE_HOST_PATTERN, ReportUtil.getInstance().shareHost);
		if (DeviceUtils.isAppInstalled(activity, "jp.naver.line.android")) {
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.setPackage("jp.naver.line.android");
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(shareIntent);
				if (fromInApp) {
					ReportUtil.reportEvent(activity, "act_line");
				} else {
					EventBus.getInstance().post(new EventBus.BusEvent(10103));
					ReportUtil.reportEvent(activity, "line");
				}
				ReportUtil.reportShareChannel(R.string.line);
				AnalyticsTracker.Companion.logEvent("Successfully_share_the_link_outside_the_APP");
                //分享链接完成
                if (!TextUtils.isEmpty(eventId) && fromInApp) {
                    ShareLinkManager.getInstance().onLinkShared(eventId, 4);
                }

                if(listener != null){
                    listener.onShareSuccess(4);
                }
                
                if(shareEvent != null){
                	//添加分享事件
                	EventBus.getInstance().post(shareEvent);
                }
                
                
                EventBus.getInstance().post(new EventBus.BusEvent(6908));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.line_uninstalled));
			}
		} else {
			AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.line_uninstalled));
		}
	}

	/**
	 * Expects a local video path. If the file does not exist yet, a "saving" toast is shown and
	 * nothing is shared; onFileReady calls this again once the file is written.
	 */
	public void shareToInstagram(String filePath) {
		File sourceFile = new File(filePath);
		if (!sourceFile.exists()) {
			AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.saving_to_file));
			return;
		}

		if (DeviceUtils.isAppInstalled(activity, "com.instagram.android")) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setPackage("com.instagram.android");
			share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A content URI from HSingFileProvider, together with the read-grant flag, lets
			// Instagram open the private file.
			Uri contentUri = HSingFileProvider.getContentUri(sourceFile);
			share.setType("video/*");
			share.putExtra(Intent.EXTRA_STREAM, contentUri);
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(share);

			if (fromInApp) {
				ReportUtil.reportEvent(activity, "act_instagram");
			} else {
				EventBus.getInstance().post(new EventBus.BusEvent(10103));
				ReportUtil.reportEvent(activity, "instagram");
			}

			ReportUtil.reportShareChannel(R.string.instagram);
			AnalyticsTracker.Companion.logEvent("Successfully_share_the_link_outside_the_APP");

            // 分享链接完成
            if (!TextUtils.isEmpty(eventId) && fromInApp) {
                // Code 11 identifies Instagram.
                ShareLinkManager.getInstance().onLinkShared(eventId, 11);
            }

            if(listener != null){
                listener.onShareSuccess(11);
            }
           
            EventBus.getInstance().post(new EventBus.BusEvent(6908));
		}else {
			AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.ins_uninstalled));
		}
	}
	
	/**
	 * Share facebook link
	 * 
	 * @param url
	 */
	public void shareToFacebook(String title, String url, String imgUrl) {
		// The caption is a localized string, and scene 1 marks this entry point.
		String localizedTitle = StringResolver.getInstance().getString(R.string.fb_caption_content);
		shareLinkToFacebook(title, localizedTitle, url, imgUrl, 1);
	}
	
	/**
	 * Builds {"song":{"id","name"},"user":{"nick","headImg"}} and sends it to user `to`. If
	 * building the JSON fails, the error is printed and the partly filled object is still sent.
	 */
	public static void sendChorusInvite(int sid, String sname, int to, String toNick, String toImg, boolean isPrivacy, boolean isMV) {
		JSONObject object = new JSONObject();
		JSONObject object1 = new JSONObject();
		JSONObject object2 = new JSONObject();
		try {
			object1.put("id", sid);
			object1.put("name", sname);
			object2.put("nick", toNick);
			object2.put("headImg", toImg);
			object.put("song", object1);
			object.put("user", object2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The title is localized to the recipient's language. An unknown recipient leaves lang
		// empty, which goes to getStringForLang as is.
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(to);
		String lang = "";
		if(null!=userInfo) lang = userInfo.lang;
		// Type codes: public MV 57, public non-MV 50, private MV 56, private non-MV 53. For
		// example, isMV true and isPrivacy false gives 57 with a title of the bracketed
		// chorus_invite_mv text followed by sname.
		int type = isMV?57:50;
		String localizedTitle = (isMV?"【"+StringResolver.getInstance().getStringForLang(R.string.chorus_invite_mv, lang)+"】":"【"+StringResolver.getInstance().getStringForLang(R.string.chorus_invite, lang)+"】")+sname;
		if (isPrivacy) {
			type = isMV?56:53;
			
			localizedTitle = (isMV?"【" + StringResolver.getInstance().getStringForLang(R.string.chorus_invite_mv_privacy, lang)+"】":"【" + StringResolver.getInstance().getStringForLang(R.string.chorus_invite_privacy, lang)+"】") + sname;
		}
		// MV invites go through sendTextMessage with the JSONObject and the sender's nick; other
		// invites go through sendProtoMessage with the JSON as a string.
		if(isMV)
		{
			ProtoInterface.getInstance().getConfig().sendTextMessage(0, 0, to, type, localizedTitle, 0L, UserInfoManager.getInstance().getMyInfo().nick, toNick, object);
		}else
		{
			ProtoInterface.getInstance().getConfig().sendProtoMessage(to, type, localizedTitle, object.toString());
			
		}

	}

	/**
	 * Share facebook link
	 *
	 * @param caption
	 * @param url
	 */
	public void shareLinkToFacebook(String title, String caption, String url, String imageUrl, int shareScene) {
		// The dialog result comes later through ShareCallback, and only if the host forwards
		// onActivityResult.
		url = HttpRequest.appendParam(url, "lang=" + LanguageUtils.getLanguage()).replaceAll(AppUrls.SHARE_HOST_PATTERN, ReportUtil.getInstance().shareHost);
		int tmpShareScene = shareScene;
		setShareScene(tmpShareScene);
		ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setContentTitle(title).setContentUrl(Uri.parse(url))
				.setContentDescription(caption);
		// A null or empty image URL leaves the image unset.
		if (!TextUtils.isEmpty(imageUrl)) {
			builder.setImageUrl(Uri.parse(imageUrl));
		}
		ShareLinkContent content = builder.build();
		// Bus event 6908 is posted right after the dialog opens, before any result comes back.
		shareDialog.show(content);
		EventBus.getInstance().post(new EventBus.BusEvent(6908));
	}


	/**
	 * shareLiveRoomToFriends
	 * @param info
	 * @param liveRoom
	 */
	public void shareLiveRoomToFriends(UserInfo info, LRoomInfo liveRoom, boolean isAnchor, String anchorDisp) {
		// Select type 10 marks a live-room share. With no target user the picker opens. With a
		// user, focusFriendHelper reads these same extras and shows its dialog for that user
		// instead, and the intent is never started.
		Intent focusFriendIntent = new Intent(activity, SelectFocusFriendActivity.class);
		focusFriendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		focusFriendIntent.putExtra("select_type", 10);//相对于分享	类型
		focusFriendIntent.putExtra("live_room", liveRoom);
		focusFriendIntent.putExtra("extra_ktv_is_anchor", isAnchor);
		focusFriendIntent.putExtra("extra_ktv_anchor_name", anchorDisp);
		
		//记录分享 & 访问者的信息
		if(null != shareEvent) focusFriendIntent.putExtra("extra_share_event_id", shareEvent.code);
		// The share event code, when set, is added above, so the picker or the helper can link the
		// share to it.
		if (info == null) {
			activity.startActivity(focusFriendIntent);
		} else {
			focusFriendHelper.readIntentExtras(focusFriendIntent);
			focusFriendHelper.show(activity, info.uid, info.nick);
		}
        EventBus.getInstance().post(new EventBus.BusEvent(6908));

	}
	
	/**
	 * shareKtvRoomToFriends
	 * @param info
	 * @param ktvRoom
	 */
	public void shareKtvRoomToFriends(UserInfo info, KRoom ktvRoom, boolean isLiving, boolean isAnchor, String anchorDisp, boolean isPKRoom) {
		Intent focusFriendIntent = new Intent(activity, SelectFocusFriendActivity.class);
		focusFriendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Select type 3 marks a KTV room; the live, anchor and PK flags travel as extras.
		focusFriendIntent.putExtra("select_type", 3);//相对于分享	类型
		focusFriendIntent.putExtra("ktv_room", ktvRoom);
		focusFriendIntent.putExtra("extra_ktv_is_living", isLiving);
		focusFriendIntent.putExtra("extra_ktv_is_anchor", isAnchor);
		focusFriendIntent.putExtra("extra_ktv_anchor_name", anchorDisp);
		focusFriendIntent.putExtra("extra_ktv_is_pk_mode", isPKRoom);
		//记录分享 & 访问者的信息
		if(null != shareEvent) focusFriendIntent.putExtra("extra_share_event_id", shareEvent.code);
		if (info == null) {
			activity.startActivity(focusFriendIntent);
		} else {
			focusFriendHelper.readIntentExtras(focusFriendIntent);
			focusFriendHelper.show(activity, info.uid, info.nick);
		}
        EventBus.getInstance().post(new EventBus.BusEvent(6908));

	}
	
	
	/**
	 * shareClanToFriends
	 * @param info
	 * @param clan
	 */
	public void shareClanToFriends(UserInfo info, Clan clan) {
		// Select type 7 marks a clan. The intent is built on the application context, but it is
		// started from the activity.
		Intent focusFriendIntent = new Intent(HSingApplication.getInstance(), SelectFocusFriendActivity.class);
		focusFriendIntent.putExtra("select_type", 7);//相对于分享	类型
		focusFriendIntent.putExtra("extra_clan", clan);
		if (info == null) {
			activity.startActivity(focusFriendIntent);
		} else {
			focusFriendHelper.readIntentExtras(focusFriendIntent);
			focusFriendHelper.show(activity, info.uid, info.nick);
		}
        EventBus.getInstance().post(new EventBus.BusEvent(6908));

	}
	
	//邀请歌曲
	public void shareSongToFocusFriends(UserInfo info, int songId, String songName, String songUserNick, String songUserImage, int selectType, SongFriendsCircleItem songItem, int extraScore, String songRate) {
		// The select type comes from the caller, so one method serves several song share kinds.
		Intent focusFriendIntent = new Intent(activity, SelectFocusFriendActivity.class);
		focusFriendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		focusFriendIntent.putExtra("select_type", selectType);//相对于分享	类型
		focusFriendIntent.putExtra("song_id", songId);
		focusFriendIntent.putExtra("extra_song_name", songName);
		focusFriendIntent.putExtra("extra_song_user_nick", songUserNick);
		focusFriendIntent.putExtra("extra_song_user_image", songUserImage);
		focusFriendIntent.putExtra("extra_song_item", songItem);
		focusFriendIntent.putExtra("extra_score", extraScore);
		focusFriendIntent.putExtra("extra_level", songRate);
		
		if (info == null) {
			activity.startActivity(focusFriendIntent);
		} else {
			focusFriendHelper.readIntentExtras(focusFriendIntent);
			focusFriendHelper.show(activity, info.uid, info.nick);
		}
        EventBus.getInstance().post(new EventBus.BusEvent(6908));

	}
	
	/**
	 * @param info userInfo
	 * @param body content
	 * @param url img url
	 */
	public void shareWebBannerToFriends(UserInfo info, String body, String url) {
		Intent focusFriendIntent = new Intent(activity, SelectFocusFriendActivity.class);
		// Select type 8 marks a web banner; url is the banner image and body is the text.
		focusFriendIntent.putExtra("select_type", 8);//相对于分享	类型
		focusFriendIntent.putExtra("extra_body", body);
		focusFriendIntent.putExtra("extra_web_banner", url);
		if (info == null) {
			activity.startActivity(focusFriendIntent);
		} else {
			focusFriendHelper.readIntentExtras(focusFriendIntent);
			focusFriendHelper.show(activity, info.uid, info.nick);
		}
        EventBus.getInstance().post(new EventBus.BusEvent(6908));
	}


	/**
	 * Each field is nulled after use, so a second call skips the WeChat and helper steps.
	 */
	public void release() {
		if(wxApi != null){
			wxApi.unregisterApp();
			wxApi = null;
		}
		if(focusFriendHelper != null){
			focusFriendHelper.dismissShareDialog();
			focusFriendHelper = null;
		}
		activity = null;
	}
	
	public boolean isWxAvailable(){
		// WeChat must be installed and report a supported API level above zero. Otherwise an "open
		// WeChat failed" toast is shown here.
		boolean b = wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() > 0;
		if(!b){
			AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.open_wx_fail));
		}
		return b;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){

		// Must be called from the host activity's onActivityResult, or Facebook share results
		// never reach ShareCallback.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/** The watermarked video for Instagram is ready: it is shared. */
	public void onFileReady(String filePath) {
		shareToInstagram(filePath);
	}
}
