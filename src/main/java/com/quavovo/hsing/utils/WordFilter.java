/*
 * Masks filtered words in text with "***", using a word list kept in a local file. loadWordFilter
 * checks the stored download address and the file. It either starts a download, whose completion
 * callback saves the address and loads the file, or loads the file directly through
 * WordFileLoader. filterText and the loader both synchronize on the WordFilter class, so masking
 * never sees a half-merged set.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.utils.http.DownloadCallbacks;
import com.quavovo.hsing.utils.http.DownloadManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class WordFilter implements DownloadCallbacks.DownloadListener {
    private static volatile WordFilter instance = null;
    public static final Companion companion = new Companion(null);

    /**
     * Lowercase words, filled by WordFileLoader through getWordSet.
     */
    private HashSet<String> wordSet = new HashSet<>();

    public WordFilter(DefaultConstructorMarker marker) {
        this();
    }

    public static final HashSet getWordSet(WordFilter filter) {
        return filter.wordSet;
    }

    public static final void setInstance(WordFilter filter) {
        instance = filter;
    }

    private WordFilter() {
    }

    public static final WordFilter peekInstance() {
        return instance;
    }

    public final void loadWordFilter() {
        long timeStamp = 202001211122L;
        String destFileName = "word_filter.km";
        boolean shouldLoad = shouldUpdateWordFile("KEY_WORD_FILTER", ReportUtil.getConfig().wordFilterUrl, destFileName, timeStamp);
        // Loading is skipped while words are already present, so repeated calls do not reread the
        // file. After a download, onDownloadFinished does the loading instead.
        if (wordSet.isEmpty() && shouldLoad) {
            loadWordsFromFile(timeStamp, destFileName);
        }
    }

    // 返回本地词库是否可直接加载；地址变化或文件缺失时先下载
    private boolean shouldUpdateWordFile(String settingKey, String downloadUrl, String fileName, long versionCode) {
        // A missing file, or a stored address that differs from the configured one (including the
        // first run, when nothing is stored), starts a download and returns false. A blank address
        // never downloads and allows loading only if the file exists.
        boolean changed = !Intrinsics.areEqual(SettingsStore.getInstance().getString(settingKey, ""), downloadUrl);
        boolean isUrlBlank = TextUtils.isEmpty(downloadUrl);
        boolean fileMissingLocal = !new File(StorageUtil.getXmlDir(), fileName).exists();
        if (changed || fileMissingLocal) {
            if (isUrlBlank) {
                return !fileMissingLocal;
            } else {
                DownloadManager.getInstance().download(downloadUrl, versionCode, fileName, StorageUtil.getXmlDir(), this, true, false, null, false);
                return false;
            }
        } else {
            return !fileMissingLocal;
        }
    }

    private void loadWordsFromFile(final long fileUrl, final String fileName) {
        ThreadManager.getInstance().executeShort(new WordFileLoader(this, fileName));
    }

    public String filterText(String text) {
        String content = text;
        Intrinsics.checkNotNullParameter(content, "content");
        synchronized (WordFilter.class) {
            if (!TextUtils.isEmpty(content) && wordSet != null) {
                Iterator<String> wordSetIterator = wordSet.iterator();
                while (wordSetIterator.hasNext()) {
                    String word = wordSetIterator.next();
                    if (StringUtils.containsChinese(word)) {
                        Intrinsics.checkNotNullExpressionValue(word, "repWord");
                        String contentFilter = content.replace(word, "***");
                        content = contentFilter;
                    } else {
                        // Non-Chinese words match only as whole words, with regex characters
                        // quoted, so "cat" is masked alone but not inside "concat". Chinese words
                        // are replaced wherever they occur. Matching is case-sensitive.
                        content = new Regex("\\b" + Pattern.quote(word) + "\\b").replace(content, "***");
                    }
                }
            }
            return content;
        }
    }

    @Override
    public void onDownloadFinished(long fileUrl, int resultCode, long fileSize, String filePath) {
        if (resultCode == 0) {
            // Only the download started with this same constant reaches the loader. Other ids or a
            // nonzero result are ignored, so the address is not stored and the next check
            // downloads again.
            if (202001211122L == fileUrl) {
                SettingsStore.getInstance().putString("KEY_WORD_FILTER", ReportUtil.getConfig().wordFilterUrl);
                loadWordsFromFile(fileUrl, "word_filter.km");
            }
        }
    }

    @Override
    public void onDownloadProgress(long fileUrl, long downloadedSize, long totalSize, String filePath) {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Double-checked creation on the volatile instance field, under the class lock that also
         * guards the word set.
         */
        public static final WordFilter getInstance() {
            if (WordFilter.peekInstance() == null) {
                synchronized (WordFilter.class) {
                    if (WordFilter.peekInstance() == null) {
                        WordFilter.setInstance(new WordFilter(null));
                    }
                }
            }
            WordFilter wordFilter = WordFilter.peekInstance();
            Intrinsics.checkNotNull(wordFilter);
            return wordFilter;
        }
    }
}
