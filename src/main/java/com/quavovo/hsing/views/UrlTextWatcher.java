package com.quavovo.hsing.views;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;

import java.util.regex.Matcher;

/**
 * Keeps GTEditText's links current while the user types: after each change the old link spans are
 * dropped and every URL-like part (the same filters as hasUrl) gets a new one. Only spans change,
 * so the watcher does not fire again and the cursor stays where it is.
 */
final class UrlTextWatcher implements TextWatcher {
    final GTEditText editText;

    UrlTextWatcher(GTEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }
        for (GTEditText.YURLSpan span : s.getSpans(0, s.length(), GTEditText.YURLSpan.class)) {
            s.removeSpan(span);
        }
        Matcher matcher = editText.getUrlPattern().matcher(s);
        while (matcher.find()) {
            String url = matcher.group();
            if (url == null || url.isEmpty() || !url.contains(".")
                    || editText.getUrlExcludeDigitsPattern().matcher(url).find()) {
                continue;
            }
            s.setSpan(new GTEditText.YURLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
