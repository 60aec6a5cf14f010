package com.quavovo.hsing.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji in text and the user's emoji bags.
 *
 * The 141 built-in emoji are written into text as "[em_N]" and shown as the drawable
 * "emoji_N". Bag emoji (animated, bought in packs) come from the server ("Emoji.getBagList")
 * and are sent as messages of their own; event 8014 tells the emoji panels a new list arrived.
 */
public class EmojiUtils {
    private static final String TAG = "EmojiUtils";
    /** The built-in emoji count; id 141 is the panels' delete key. */
    public static final int BUILT_IN_COUNT = 141;
    /** The chat input's display-width limit (see StringUtils.getDisplayWidth). */
    private static final int MAX_DISPLAY_WIDTH = 5000;
    private static final Pattern CODE = Pattern.compile("\\[em_(\\d{1,3})\\]");

    private static final ArrayList<EmojiBag> bags = new ArrayList<>();
    private static boolean enabled = true;
    private static boolean loading;

    // ---- model ----

    /** A built-in emoji: its id and the code written into text. */
    public static class EmojiItem {
        public final int id;
        public final String code;

        public EmojiItem(int id) {
            this.id = id;
            this.code = codeOf(id);
        }
    }

    /** One emoji of a bag; the bag's icon and count are repeated on it for the grids. */
    public static class BagEmoji implements Serializable {
        public int id;
        public int emojiId;
        public int type;
        public int opcode;
        public int count;
        public String name;
        public String emojiCode;
        public String picUrl;
        public String iconUrl;
        public String imageUrl;
        public String gifUrl;
        public String resourceUrl;
        public String resource;
        public String animation;

        /** The still or animated picture to show. */
        public String getUrl() {
            return !TextUtils.isEmpty(gifUrl) ? gifUrl : picUrl;
        }

        /** The animation resource (svga) to play, or the gif without one. */
        public String getAssetName() {
            return !TextUtils.isEmpty(resourceUrl) ? resourceUrl : gifUrl;
        }
    }

    public static class EmojiBag {
        public int id;
        public String iconUrl;
        /** Milliseconds; an expired bag is not offered. */
        public long expireTime;
        public int count;
        public int emojiCount;
        public ArrayList<BagEmoji> emojis = new ArrayList<>();
    }

    /** Text with its emoji codes replaced, the codes taken out, and how many there were. */
    public static class EmojiResult {
        public CharSequence text;
        public String replacedText = "";
        public int emojiCount;
    }

    /** Filled by buildText: the width the built text takes with the given paint. */
    public static class MeasureResult {
        public float width;
        public int emojiCount;
    }

    // ---- built-in emoji in text ----

    public static String codeOf(int id) {
        return "[em_" + id + "]";
    }

    private static Drawable emojiDrawable(Context context, int id, int sizeDp) {
        int resId = context.getResources().getIdentifier("emoji_" + id, "drawable", context.getPackageName());
        if (resId == 0) return null;
        Drawable drawable = context.getResources().getDrawable(resId);
        int size = DensityUtils.dp2px(sizeDp);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** The code of one emoji shown as its picture. */
    public static CharSequence getEmojiSpan(Context context, String code, int id, int sizeDp) {
        SpannableStringBuilder builder = new SpannableStringBuilder(code);
        Drawable drawable = emojiDrawable(context, id, sizeDp);
        if (drawable != null) {
            builder.setSpan(new CenteredImageSpan(drawable), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static EmojiResult toEmojiResult(Context context, CharSequence text, int sizeDp, boolean keepCodes) {
        EmojiResult result = new EmojiResult();
        if (text == null) {
            result.text = "";
            return result;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        StringBuilder replaced = new StringBuilder();
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            int id = Integer.parseInt(matcher.group(1));
            if (id >= BUILT_IN_COUNT) continue;
            Drawable drawable = emojiDrawable(context, id, sizeDp);
            if (drawable == null) continue;
            builder.setSpan(new CenteredImageSpan(drawable), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            replaced.append(matcher.group());
            result.emojiCount++;
        }
        result.text = builder;
        result.replacedText = replaced.toString();
        return result;
    }

    /** Text with every built-in emoji code shown as its picture of sizeDp. */
    public static CharSequence parseEmoji(Context context, CharSequence text, int sizeDp) {
        return toEmojiResult(context, text, sizeDp, false).text;
    }

    public static CharSequence buildEmojiText(Context context, String text, int sizeDp) {
        return parseEmoji(context, text, sizeDp);
    }

    public static CharSequence toEmojiText(Context context, String text, int sizeDp) {
        return parseEmoji(context, text, sizeDp);
    }

    public static CharSequence emojify(Context context, String text, int sizeDp) {
        return parseEmoji(context, text, sizeDp);
    }

    /** Cut to the chat input's display limit, with its emoji shown. */
    public static CharSequence ellipsize(Context context, String text, int sizeDp) {
        return parseEmoji(context, StringUtils.ellipsize(text, MAX_DISPLAY_WIDTH), sizeDp);
    }

    /** The emoji text plus its width with the paint; each emoji counts as sizeDp wide. */
    public static CharSequence buildText(Context context, String text, int sizeDp, boolean keepCodes, Paint paint,
                                         MeasureResult measure) {
        EmojiResult result = toEmojiResult(context, text, sizeDp, keepCodes);
        if (measure != null) {
            String plain = text == null ? "" : text;
            float width = paint.measureText(plain);
            if (result.emojiCount > 0) {
                width -= paint.measureText(result.replacedText);
                width += result.emojiCount * DensityUtils.dp2px(sizeDp);
            }
            measure.width = width;
            measure.emojiCount = result.emojiCount;
        }
        return result.text;
    }

    // ---- emoji bags ----

    public static synchronized List<EmojiBag> getEmojiBags() {
        return enabled ? new ArrayList<>(bags) : new ArrayList<EmojiBag>();
    }

    /** Every emoji of the user's bags, in bag order. */
    public static synchronized List<BagEmoji> getEmojiList() {
        ArrayList<BagEmoji> all = new ArrayList<>();
        for (EmojiBag bag : getEmojiBags()) {
            all.addAll(bag.emojis);
        }
        return all;
    }

    /** Bag emoji are offered only where sending them is enabled. */
    public static synchronized void setEnabled(boolean on) {
        enabled = on;
    }

    /** Fetches the bag list; radio selects the radio rooms' bags. */
    public static void loadEmojiList(boolean radio) {
        synchronized (EmojiUtils.class) {
            if (loading) return;
            loading = true;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "Emoji.getBagList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("type", radio ? 1 : 0);
        HttpRequest.request(AppUrls.indexPhpUrl, "Emoji.getBagList", HttpRequest.HttpMethod.GET, params,
                (responseCode, data, action, tag) -> {
                    synchronized (EmojiUtils.class) {
                        loading = false;
                    }
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        parseBags(data);
                    }
                }, 0, null);
    }

    public static void setup(boolean radio) {
        loadEmojiList(radio);
    }

    public static void reloadEmojis(boolean radio) {
        loadEmojiList(radio);
    }

    public static void refresh(boolean radio) {
        loadEmojiList(radio);
    }

    public static void loadForRoom(boolean radio) {
        setEnabled(true);
        loadEmojiList(radio);
    }

    static void parseBags(String data) {
        try {
            JSONArray array = new JSONObject(data).optJSONArray("response_data");
            if (array == null) return;
            ArrayList<EmojiBag> parsed = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                EmojiBag bag = new EmojiBag();
                bag.id = o.optInt("id");
                bag.iconUrl = o.optString("icon_url");
                bag.expireTime = o.optLong("expire_time") * 1000L;
                bag.count = o.optInt("count");
                JSONArray emojis = o.optJSONArray("emojis");
                if (emojis != null) {
                    for (int k = 0; k < emojis.length(); k++) {
                        JSONObject e = emojis.getJSONObject(k);
                        BagEmoji emoji = new BagEmoji();
                        emoji.id = e.optInt("id");
                        emoji.emojiId = emoji.id;
                        emoji.type = e.optInt("type");
                        emoji.name = e.optString("name");
                        emoji.emojiCode = emoji.name;
                        emoji.picUrl = e.optString("pic_url");
                        emoji.iconUrl = emoji.picUrl;
                        emoji.imageUrl = emoji.picUrl;
                        emoji.gifUrl = e.optString("gif_url");
                        emoji.resourceUrl = e.optString("resource_url");
                        emoji.resource = emoji.resourceUrl;
                        emoji.animation = emoji.resourceUrl;
                        emoji.count = bag.count;
                        bag.emojis.add(emoji);
                    }
                }
                bag.emojiCount = bag.emojis.size();
                if (bag.count == 0) bag.count = bag.emojiCount;
                parsed.add(bag);
            }
            synchronized (EmojiUtils.class) {
                bags.clear();
                bags.addAll(parsed);
            }
            EventBus.getDefault().post(new EventBus.BusEvent(8014));
        } catch (Exception e) {
            LogUtil.warn(TAG, "bad emoji bag list: " + e);
        }
    }
}
