/*
 * Edit text that finds web-address-like runs in its own content, marks them with clickable spans
 * and opens them in a viewer. Each constructor calls compilePatterns. That attaches one
 * UrlTextWatcher and builds two case-insensitive patterns: a broad address pattern, and a filter
 * that rejects runs made only of digits and dots. hasUrl and setLink both scan the current text
 * with the first pattern and drop any match the filter catches or that has no dot. setLink then
 * wraps each remaining match in a YURLSpan and installs a link movement method so taps reach the
 * span.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.ClickableLinkMovement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GTEditText extends EditText {
    private Pattern urlPattern;
    private Pattern excludeDigitsPattern;
    /**
     * Set once the watcher is attached, so repeated compilePatterns calls add only one listener.
     */
    private boolean watcherAdded = false;
/*
|       http:// ...                    S1
|       https:// ...                    S1
|                   www.baidu.com        S1
|
|       S1       => (S2/S3).((S2/S3)/S4)+
|
|       S2       => baidu.com
|
|       S3       => www.baidu.com
|
|       S4       => /+uri=129898&a=b
|                   /youtube.php
|
*/
    private final String urlRegex = "[(http://)|(https://)]*"
    // S2, S3
            + "(((([a-zA-Z0-9_])+[.]){1,}([a-zA-Z0-9]+)"
    // S4
            + "(((\\/[\\~]*|\\[\\~]*)([a-zA-Z0-9_])+)|[.]([a-zA-Z0-9_])+)*"
    // (?uri=129898&a=b)
            + "(((([?]([a-zA-Z0-9_])+){1}[=]*))*(([a-zA-Z0-9_])+){1}([\\&]*([a-zA-Z0-9_])*[\\=]*([a-zA-Z0-9_])*[\\%]*([a-zA-Z0-9_])*)*)*))"
            + "|(www){1}([[a-zA-Z0-9_]\\.\\-/:]+)([a-zA-Z0-9]+)";
    private final String excludeDigitsRegex = "^(.|[0-9])([0-9.]+)(.|[0-9])$";


    private void addTextWatcher() {
        watcherAdded = true;
        addTextChangedListener(new UrlTextWatcher(this));
    }

    private void compilePatterns() {
        if (!watcherAdded) {
            addTextWatcher();
        }
        // Patterns are compiled once and kept; the lazy getters below compile them the same way if
        // they are asked first.
        if (urlPattern == null) {
            urlPattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);
        }
        if (excludeDigitsPattern == null) {
            excludeDigitsPattern = Pattern.compile(excludeDigitsRegex, Pattern.CASE_INSENSITIVE);
        }
    }

    private void setLink(boolean hasLink) {
        Editable content = this.getText();
        // Empty or null text returns without touching the view.
        if (TextUtils.isEmpty(content)) return;
        // Spans are added to a copy, and the copy replaces the whole text at the end, so the view
        // receives every span in a single setText.
        SpannableStringBuilder spannableContent = new SpannableStringBuilder(content);
        if (hasLink) {
            if (hasUrl()) {
                Matcher linkMatcher = getUrlPattern().matcher(content);
                while (linkMatcher.find()) {
                    String url = linkMatcher.group();
                    if (getUrlExcludeDigitsPattern().matcher(url).find()) {
                        continue;
                    }
                    // A match with no dot is not treated as an address.
                    if(!url.contains(".")){
                        continue;
                    }

                    // The span holds the raw match text; the scheme is added only when the URL is
                    // read.
                    spannableContent.setSpan(new YURLSpan(url), linkMatcher.start(),
                            linkMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The movement method is what passes taps on the text to the spans' onClick.
                setMovementMethod(ClickableLinkMovement.getInstance());
            }
        }
        // With hasLink false or no qualifying match, the text is still reset from the copy.
        this.setText(spannableContent);
    }

    /**
     * Returns true at the first match that passes the digits-and-dots filter and contains a dot;
     * returns false for empty text or when every match is rejected.
     */
    public boolean hasUrl() {
        Editable content = this.getText();
        if (TextUtils.isEmpty(content)) return false;
        Matcher linkMatcher = getUrlPattern().matcher(content);
        while (linkMatcher.find()) {
            String url = linkMatcher.group();
            if (!TextUtils.isEmpty(url)) {

                if (getUrlExcludeDigitsPattern().matcher(url).find()) {
                    continue;
                }
                if(!url.contains(".")){
                    continue;
                }


                return true;
            }
        }
        return false;
    }

    /**
     * URL span that adds a default scheme, opens the address with a view intent and draws in plain
     * blue.
     */
    protected static class YURLSpan extends URLSpan {
        public YURLSpan(String url) {
            super(url);
        }

        @Override
        public String getURL() {
            String url = super.getURL();
            return url == null || url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Uri uri = Uri.parse(getURL());
            Context context = widget.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NO_USER_ACTION keeps the launch from being reported as the user leaving the current
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent);
            // The click is reported to the analytics helper after the activity is started.
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links are drawn blue with no underline, over the default link styling.
            ds.setUnderlineText(false);
            ds.setColor(Color.BLUE);
        }
    }


    public GTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        compilePatterns();
    }

    public GTEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        compilePatterns();
    }

    /**
     * Compiles on first use, so a call that arrives before compilePatterns still gets a pattern.
     */
    protected Pattern getUrlPattern() {
        if (urlPattern == null) {
            urlPattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);
        }
        return urlPattern;
    }

    protected Pattern getUrlExcludeDigitsPattern() {
        if (excludeDigitsPattern == null) {
            excludeDigitsPattern = Pattern.compile(excludeDigitsRegex, Pattern.CASE_INSENSITIVE);
        }
        return excludeDigitsPattern;
    }
}
