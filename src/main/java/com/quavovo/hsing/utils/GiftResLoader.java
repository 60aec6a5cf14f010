/*
 * Keeps gift animation resources in the gift resource directory. A gift counts as present when a
 * top-level entry named after its id, with no dot in the name, exists there. getResInfoOrDownload
 * and prefetchProps both go through downloadGift, which builds the target with createInfo and
 * starts a DownloadTask only when getResInfo finds no local path. getResInfo finds the gift's
 * .atlas file through a recursive wildcard search (findFiles and wildcardMatch) for a parent
 * folder named "<id>resource". One lazily created instance is shared through getInstance.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.download.DownloadManager;
import com.quavovo.hsing.download.DownloadTask;
import com.quavovo.hsing.download.listener.DownloadListener;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.model.MallProp;
import com.quavovo.hsing.views.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GiftResLoader {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile GiftResLoader mInstance;

    public static GiftResLoader getInstance() {
        if (mInstance == null) {
            synchronized (GiftResLoader.class) {
                if (mInstance == null) {
                    mInstance = new GiftResLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null unless the last path segment of url ends in .zip. For example, id 12 and url
     * ".../a.zip" give file name "12resource.zip" in the gift resource directory, which is created
     * if it is missing; the name from the URL is not kept.
     */
    private GiftResInfo createInfo(String url, int id) {
        GiftResInfo info = new GiftResInfo();
        String[] temp = url.split("/");

        String oldFileName = temp[temp.length - 1];
        String suffix = ".zip";
        if (oldFileName.endsWith(suffix)) {
            info.setFileName(id + "resource" + suffix);
            info.setResId(id);

            File file = new File(StorageUtil.getGiftResDir());
            if (!file.exists())
                file.mkdirs();
            info.setPath(file.getAbsolutePath());

            info.setUrl(url);
        } else {
            return null;
        }

        return info;
    }

    private File find(int id) {
        String path = StorageUtil.getGiftResDir();
        List<File> list = new ArrayList<>();
        // Collects every .atlas file anywhere under the gift directory; the first one whose parent
        // folder is "<id>resource" is returned, e.g. ".../12resource/x.atlas" for id 12.
        GiftResLoader.findFiles(path, "*.atlas", list);

        for (File f : list) {
            if (f.getParentFile().getName().equals(id + "resource")) {
                return f;
            }
        }

        return null;
    }

    public void downloadAsync(String url) {
        // UnzipTask runs on ThreadManager's short-task executor rather than on the calling thread.
        ThreadManager.getInstance().executeShort(new UnzipTask(this, url));
    }

    public static void findFiles(String baseDirName, String targetFileName,
                                 List fileList) {
        /**
         * 递归搜索目录下的所有子文件夹及文件，
         * 文件名与通配符匹配的文件加入结果集。
         */
        String tempName = null;
        //判断目录是否存在
        File baseDir = new File(baseDirName);
        // A missing or non-directory base logs an error and shows the resource-download-failed
        // toast, leaving fileList unchanged.
        if (!baseDir.exists() || !baseDir.isDirectory()) {
            LogUtil.error("資源下載", baseDirName + " 不存在");
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.resource_download_failed);
            return;
        }

        File[] files = baseDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File tempFile = files[i];
            if (tempFile.isDirectory()) {
                // Subdirectories are searched depth-first as they are met, so nested matches
                // appear in fileList between their parent's siblings.
                findFiles(tempFile.getAbsolutePath(), targetFileName, fileList);
            } else if (tempFile.isFile()) {
                tempName = tempFile.getName();
                if (wildcardMatch(targetFileName, tempName)) {
                    fileList.add(tempFile.getAbsoluteFile());
                }
            }
        }
    }

    /**
     * Returns null when hasResource sees no top-level entry for id. Otherwise the info always
     * carries the id, but it gets a path and file name only if an .atlas file was found;
     * ".../12resource/gift.atlas" gives path ".../12resource" and file name "gift".
     */
    public GiftResInfo getResInfo(int id) {
        if (!hasResource(id)) {
            return null;
        }

        GiftResInfo info = new GiftResInfo();
        info.setResId(id);
        File file = find(id);
        if (file != null) {
            info.setPath(file.getParent());
            info.setFileName(file.getName().replace(".atlas", ""));
        }

        return info;
    }

    /**
     * '*' matches any run of characters, '?' exactly one, and every other character only itself.
     * For '*' the rest of the pattern is tried against each suffix of text from textIndex on;
     * "*.atlas" against "a.atlas" fails on "a.atlas" and succeeds on ".atlas".
     */
    private static boolean wildcardMatch(String pattern, String text) {
        int patternLength = pattern.length();
        int textLength = text.length();
        int textIndex = 0;
        char ch;
        for (int patternIndex = 0; patternIndex < patternLength; patternIndex++) {
            ch = pattern.charAt(patternIndex);
            if (ch == '*') {
                //通配符星号*表示可以匹配任意多个字符
                while (textIndex < textLength) {
                    if (wildcardMatch(pattern.substring(patternIndex + 1), text.substring(textIndex))) {
                        return true;
                    }
                    textIndex++;
                }
            } else if (ch == '?') {
                //通配符问号?表示匹配一个字符
                textIndex++;
                // The check comes after the increment, so '?' fails only once textIndex has moved
                // past the end of text.
                if (textIndex > textLength) {
                    //表示text中已经没有字符匹配?了。
                    return false;
                }
            } else {
                if ((textIndex >= textLength) || (ch != text.charAt(textIndex))) {
                    return false;
                }
                textIndex++;
            }
        }
        // Leftover text means no match, e.g. pattern "a" against "ab" ends with textIndex 1 of 2.
        return (textIndex == textLength);
    }

    /**
     * Looks only at the top level of the gift directory and returns false when it is empty or
     * cannot be listed. The regex accepts the bare id or the id followed by a non-digit and
     * anything, so id 12 matches "12resource" but not "123resource", while a name with a dot such
     * as "12resource.zip" is excluded.
     */
    public boolean hasResource(int id) {
        File[] files = new File(StorageUtil.getGiftResDir()).listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        
        for (File file : files) {
            if (file.getName().matches(id + "(\\D.*)?") && !file.getName().contains(".")) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * 如果资源还没下载下来，开始下载；返回本地的GiftResInfo(GiftResInfo有可能为null)
     * @param id 资源id
     * @param url 下载url
     * @return GiftResInfo
     * */
    public GiftResInfo getResInfoOrDownload(int id, String url) {
        // A null info or one without a path starts a download, but that same info is still
        // returned, so the result reflects the state before the download began.
        GiftResInfo info = getResInfo(id);
        if (info == null || TextUtils.isEmpty(info.getPath())) {
            downloadGift(url, id);
        }

        return info;
    }

    /**
     * 下载礼物礼物特效
     * @param props 礼物列表
     * */
    public void prefetchProps(List<MallProp> props) {
        for (MallProp prop : props) {
            //礼物序列资源
            String url = prop.getAnimation_url();
            // Props without an animation URL are skipped; each other prop goes through
            // downloadGift, which checks for a local copy first.
            if (!TextUtils.isEmpty(prop.getAnimation_url())) {
                downloadGift(url, prop.getItem_id());
            }
        }
    }

    /**
     * 开始下载礼物礼物特效
     * @param url 下载的Url
     * @param id 资源的id
     * */
    public void downloadGift(String url, int id) {
        GiftResInfo info = createInfo(url, id);

        GiftResInfo oldInfo = GiftResLoader.getInstance().getResInfo(id);

        // When a local copy with a path exists, the file named by that path and file name is
        // deleted if present and no download starts. Otherwise a download starts only if
        // createInfo accepted the URL as a .zip.
        if (oldInfo != null && !TextUtils.isEmpty(oldInfo.getPath())) {
            File file = new File(oldInfo.getPath(), oldInfo.getFileName());
            if (file.exists()) {
                file.delete();
            }
        } else if (info != null) {
            // The DownloadListener is keyed by url, and the DownloadLogListener is attached after
            // prepare and before start.
            DownloadTask task = DownloadManager.createTask(url, new DownloadListener(url), info.getPath(), info.getFileName(), url);
            task.prepare();
            task.addListener(new DownloadLogListener(this, url));
            task.start();
        }
    }
}
