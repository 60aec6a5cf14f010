/*
 * An InputFilter for a TopicView field. It rejects the whole inserted chunk if it contains any
 * listed ASCII or full-width punctuation, is a lone newline, is a lone space outside multi-region
 * builds, or matches topicView.pattern. It caps total length at 40 chars when appName is "singnow"
 * and 10 otherwise, trimming the insertion to fit.
 */
package com.quavovo.hsing.views;

import android.text.InputFilter;
import android.text.Spanned;

import com.quavovo.hsing.utils.AppUrls;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TopicInputFilter implements InputFilter {
    final TopicView topicView;

    TopicInputFilter(TopicView topicView) {
        this.topicView = topicView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The pattern match is only consulted after the punctuation, newline and space checks have
        // passed.
        Matcher matcher = this.topicView.pattern.matcher(source);//除去特殊字符的正则表达式
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern ptn = Pattern.compile(regEx);
        Matcher reg_match = ptn.matcher(source.toString());
        if (reg_match.find()) {
            return "";
        } else if (source.toString().contentEquals("\n")) {
            return "";
        } else if (!AppUrls.isMultiRegionBuild() && source.toString().equals(" ")) {
            return "";
        } else if (matcher.find()) {
            return "";
        }
        // keep is the limit minus the length dest will have once the replaced range is removed. A
        // limit of 10 with 8 chars and nothing replaced leaves 2.
        int keep = (AppUrls.appName.equals("singnow") ? 40 : 10) - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            // Returning null accepts the source unchanged.
            return null;
        } else {
            // If the cut would split a surrogate pair, the dangling high surrogate is dropped;
            // when nothing remains, the insertion is rejected.
            if (Character.isHighSurrogate(source.charAt(start + keep - 1))) {
                keep--;
                if (start + keep == start)
                    return "";
            }
            return source.subSequence(start, start + keep);
        }
    }
}
