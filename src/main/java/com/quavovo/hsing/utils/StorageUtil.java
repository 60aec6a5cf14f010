/*
 * Builds the app's storage directory paths, hands them out, and wraps common file operations.
 * Paths live in static fields that start empty. The directory getters call initPaths when their
 * own field is empty, and initPaths recomputes every path at once, so the first such call fills
 * them all. Shared content sits under the external storage root plus a folder named by a string
 * resource, resource caches under the app's private files directory, and the API cache under its
 * cache directory. createDirectories makes a set of these folders on disk, while the other methods
 * read, write, copy and delete files, mostly printing errors rather than throwing them.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Song;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Title: 文件和目录管理器
 */
public class StorageUtil {

    /**
     * External base for the public folders: storage root, a slash, then rootName; every external
     * path below is built from it.
     */
    private static String rootDir = null;
    private static String rootName = null;// 目录名称
    private static String mySongDir = null;
    private static String mvTemplateDir = null;

    private static String downloadDir = null;// Hsing下载目录
    private static String photosDir = null;// 照片存储目录
    private static String lyricmarkDir = null;// 歌词标记目录
    private static String logDir = null;// 日志目录
    private static String gameApkDir = null;// 游戏apk目录
    private static String xmlDir = null;// xml目录
    private static String dbDir = null;// 数据库目录
    private static String waterMarkDir = null;// 水印目录
    private static String accompanyDir = null;// 伴奏
    private static String lyricDir = null;//歌词

    private static String previewResDir = null;
    private static String carsResDir = null; // 座驾资源目录
    private static String multiSeatDir = null;
    private static String commonSvgaDir = null; //通用svga存放目录
    private static String clanThemeDir = null;  //家族主题
    private static String bigEmojiDir = null; //大表情
    private static String personalityMallDir = null; //个性装扮
    private static String avatarDir = null;//头像目录
    private static String giftResDir = null;// 礼物资源目录
    /**
     * These have no initializer and start null, which TextUtils.isEmpty treats like the empty
     * values of the fields above.
     */
    private static String futoolsDir ;
    private static String valuesDir;
    private static String svgaDir;
    private static String converDir;
    private static String apiCacheDir;
    private static String chrousAccDir;//合唱原伴唱
    private static String hskDir;

    /**
     * An empty field triggers initPaths, which sets this path and all the others; the getters
     * below follow the same pattern.
     */
    public static String getFutoolsDir(){
        if (TextUtils.isEmpty(futoolsDir)){
            initPaths();
        }
        return futoolsDir;
    }

    public static String getApiCacheDir(){
        if (TextUtils.isEmpty(apiCacheDir)){
            initPaths();
        }
        return apiCacheDir;
    }

    public static String getValuesDir(){
        if (TextUtils.isEmpty(valuesDir)){
            initPaths();
        }
        return valuesDir;
    }

    public static String getSvgaDir(){
        if (TextUtils.isEmpty(svgaDir)){
            initPaths();
        }
        return svgaDir;
    }

    public static String getConverDir(){
        if (TextUtils.isEmpty(converDir)){
            initPaths();
        }
        return converDir;
    }

    public static String getGiftResDir() {
        if (TextUtils.isEmpty(giftResDir)) {
            initPaths();
        }
        return giftResDir;
    }

    public static String getHskDir(){
        if (TextUtils.isEmpty(hskDir)){
            initPaths();
        }
        return hskDir;
    }

    public static String getChrousAccDir() {
        if (TextUtils.isEmpty(chrousAccDir)){
            initPaths();
        }
        return chrousAccDir;
    }
    
    public static String getLyricmarkDir() {
        if (TextUtils.isEmpty(lyricmarkDir)) {
            initPaths();
        }
        return lyricmarkDir;
    }

    public static String getCarsResDir() {
        if (TextUtils.isEmpty(carsResDir)){
            initPaths();
        }
        return carsResDir;
    }

    public static String getMultiSeatDir() {
        if (TextUtils.isEmpty(multiSeatDir)){
            initPaths();
        }
        return multiSeatDir;
    }

    public static String getLyricDir(){
        if (TextUtils.isEmpty(lyricDir)){
            initPaths();
        }
        return lyricDir;
    }

    public static String getPreviewResDir(){
        if (TextUtils.isEmpty(previewResDir)){
            initPaths();
        }
        return previewResDir;
    }

    /**
     * Not cached: each call re-reads the storage state, so every run of initPaths uses the current
     * root.
     */
    public static String getStorageRoot() {
        String DEFAULT_STORAGE_ROOT;
        // 检查sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // External storage is used when it is mounted, or when it is built in even if not mounted;
        // only a removable, unmounted card falls back to the app's cache directory.
        if (sdCardExist || !Environment.isExternalStorageRemovable()) {
            DEFAULT_STORAGE_ROOT = Environment.getExternalStorageDirectory() .getPath();
        } else {
            DEFAULT_STORAGE_ROOT = HSingApplication.getInstance().getCacheDir().getPath();
        }
        return DEFAULT_STORAGE_ROOT;
    }

    public static String getRootDir() {
        if (TextUtils.isEmpty(rootDir)) {
            initPaths();
        }
        return rootDir;
    }

    public static String getMySongDir() {
        if (TextUtils.isEmpty(mySongDir)) {
            initPaths();
        }
        return mySongDir;
    }

    public static String getMvTemplateDir() {
        if (TextUtils.isEmpty(mvTemplateDir)) {
            initPaths();
        }
        return mvTemplateDir;
    }

    public static String getWaterMarkDir() {
        if (TextUtils.isEmpty(waterMarkDir)) {
            initPaths();
        }
        return waterMarkDir;
    }

    /**
     * 获取伴奏存储目录
     *
     * @return 伴奏存储目录
     */
    public static String getAccompanyDir() {
        if (TextUtils.isEmpty(accompanyDir)) {
            initPaths();
        }
        return accompanyDir;
    }

    public static String getPhotosDir() {
        if (TextUtils.isEmpty(photosDir)) {
            initPaths();
        }
        return photosDir;
    }


    /**
     * 判断sd卡是否可用
     *
     * @return true 可用 false 不可用
     */
    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        }
        return false;
    }

    /**
     * 初始化所有目录路径
     */
    public static void initPaths() {
        // Every external path hangs off this resource-defined name; e.g. with storage root
        // /storage/emulated/0 and name N, downloadDir becomes /storage/emulated/0/N/Download.
        rootName = StringResolver.getInstance().getString(R.string.root_dir);
        rootDir = getStorageRoot() + "/" + rootName;
        // 设置程序下载目录
        downloadDir = rootDir + "/Download";
        // 设置照片目录
        photosDir = rootDir + "/Photos";
        // 设置歌词标记目录
        lyricmarkDir = rootDir + "/lyricmark";

        gameApkDir = rootDir + "/apk/game";

        logDir = rootDir + "/log";

        xmlDir = rootDir + "/data/xml";
        // 好友录音目录
        friendsSongDir = rootDir + "/song/friends/";
        waterMarkDir = rootDir + "/waterMark/";

        accompanyDir = rootDir + "/accompany/";

        lyricDir = rootDir + "/lyric/";

        mySongDir = rootDir + "/song/mySong/";

        dbDir = rootDir + "/data/db";

        // Paths from here on sit in the app's private files directory rather than on the storage
        // root, so they do not depend on the card state checked above.
        File ret = HSingApplication.getInstance().getFilesDir();

        avatarDir = ret.getPath() + "/avatar/";
        giftResDir = ret.getPath() + "/giftRes/";
        previewResDir = ret.getPath() + "/previewRes/";
        carsResDir = ret.getPath() + "/carsRes/";
        multiSeatDir = ret.getPath() + "/kmultiSeat/";
        commonSvgaDir = ret.getPath() + "/commonSvga/";
        personalityMallDir=ret.getPath() + "/personalityMall/";
        bigEmojiDir=ret.getPath() + "/bigEmoji/";
        clanThemeDir = ret.getPath() + "/clanTheme/";
        valuesDir = ret.getPath() + "/values/";
        chrousAccDir = ret.getPath() + "/chrousAcc/";
        hskDir = ret.getPath() + "/hsk/";
        svgaDir = ret.getPath()+"/svga/";
        converDir = ret.getPath()+"/conver/";
        futoolsDir=ret.getPath()+"/futools/";
        // The API cache goes under the cache directory, which Android may clear when space runs
        // low.
        apiCacheDir=HSingApplication.getInstance().getCacheDir().getPath()+"/apicache/";
        mvTemplateDir = ret.getPath() + "/mvTemplate/";
    }

    /**
     * Declared after initPaths but filled by it like the other fields; its null initializer runs
     * at class load, before any call can set it.
     */
    private static String friendsSongDir = null;

    public static String getDownloadDir() {
        if (TextUtils.isEmpty(downloadDir)) {
            initPaths();
        }
        return downloadDir;
    }

    public static String getLogDir() {
        if (TextUtils.isEmpty(logDir)) {
            initPaths();
        }
        return logDir;
    }

    public static String getXmlDir() {
        if (TextUtils.isEmpty(xmlDir)) {
            initPaths();
        }
        return xmlDir;
    }

    public static String getAvatarDir() {
        if (TextUtils.isEmpty(avatarDir)) {
            initPaths();
        }
        return avatarDir;
    }

    public static String getCommonSvgaDir() {
        if (TextUtils.isEmpty(commonSvgaDir)) {
            initPaths();
        }
        return commonSvgaDir;
    }

    public static String getGameApkDir() {
        if (TextUtils.isEmpty(gameApkDir)) {
            initPaths();
        }
        return gameApkDir;
    }

    public static String getFriendsSongDir() {
        if (TextUtils.isEmpty(friendsSongDir)) {
            initPaths();
        }
        return friendsSongDir;
    }

    public static void createDirectories() {
        // Running initPaths first makes the folders match the current storage root, even if paths
        // were computed earlier under a different storage state.
        initPaths();
        // mkdirs also creates missing parents; its boolean result is ignored, so a folder that
        // cannot be created is not reported.
        File f = new File(getRootDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getDownloadDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getPhotosDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getLyricmarkDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getGameApkDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getLogDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getXmlDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getDbDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getFriendsSongDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getMySongDir());
        if (!f.exists()) {
            f.mkdirs();
        }
        // 创建存储伴奏的目录
        f = new File(getAccompanyDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        // From the avatar folder on, the folders created are in private storage.
        f = new File(getAvatarDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getWaterMarkDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getCarsResDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getChrousAccDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getHskDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getConverDir());
        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(getFutoolsDir());
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    public static String getDbDir() {
        if (TextUtils.isEmpty(dbDir)) {
            initPaths();
        }
        return dbDir;
    }

    /**
     * 将给定的字符串写入文件
     */
    public static void writeRaw(File f, String content, boolean append) {
        // With append true the content is added at the end, with false the file is truncated. Open
        // failures are printed and swallowed, and PrintWriter never throws on print, so the caller
        // cannot tell whether the content reached disk.
        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            fos = new FileOutputStream(f, append);
            pw = new PrintWriter(fos);
            // A null content writes the four characters null, because PrintWriter.print(String)
            // prints a null reference that way.
            pw.print(content);
            pw.flush();
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the PrintWriter also closes fos; closing an already closed
                // FileOutputStream again has no effect.
                if (pw != null)
                    pw.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 将给定的字符串作为一行写入文件
     */
    public static void writeLine(File f, String content, boolean append) {
        // Unlike writeRaw, a null file or empty content is ignored, so an empty line is never
        // written.
        if (f == null || TextUtils.isEmpty(content)) {
            return;
        }

        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            fos = new FileOutputStream(f, append);
            pw = new PrintWriter(fos);
            // println adds the platform line separator, so repeated appends give one entry per
            // line.
            pw.println(content);
            pw.flush();
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (pw != null)
                    pw.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Failures while opening, writing or closing are printed and reach the caller as IOException.
     */
    public static void writeBytes(File f, byte[] bytes) throws IOException {
        FileOutputStream fos = null;
        try {
            // The inner catch rethrows while the outer finally still closes the stream; a non-IO
            // failure, such as a null array, becomes an IOException wrapping it.
            try {
                fos = new FileOutputStream(f);
                fos.write(bytes);
            } catch (Exception e) {
                e.printStackTrace();
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
        } finally {
            // A failure to close also propagates, and it can replace an exception already being
            // thrown.
            if (fos != null) {
                fos.close();
            }
        }
    }

    public static void saveBitmap(File f, Bitmap b) {
        // Defaults to the highest JPEG quality, 100.
        saveBitmap(f, b, 100);
    }

    public static void saveBitmap(File f, Bitmap b, int quality) {
        // Nothing is written when the bitmap is null or external storage is not mounted, even if f
        // points into private storage.
        if (b != null && StorageUtil.isExternalStorageMounted()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The output is always JPEG whatever f's extension, so transparency is lost; quality
            // goes straight to compress, which expects 0 to 100.
            b.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            byte[] data = baos.toByteArray();

            try {
                writeBytes(f, data);
                // Closing a ByteArrayOutputStream has no effect, so skipping it when the write
                // fails changes nothing.
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static File[] listVisibleFiles(File dir) {
        // Hidden entries, whose names start with a dot on Android, are filtered out; listFiles
        // returns null when dir is not a readable directory, and a null dir throws.
        File[] visibleFile = dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return !pathname.isHidden();
            }
        });
        return visibleFile;
    }

    /**
     * 清空一个目录
     */
    public static void clearDirectory(File file) {
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        File[] fs = file.listFiles();
        if (fs == null) {
            return;
        }
        // Recursion deletes files only, so the folder tree stays: for a/b/c.txt, c.txt is removed
        // while a and b remain.
        for (File f : fs) {
            if (f.isDirectory()) {
                clearDirectory(f);
            } else {
                f.delete();
            }
        }
    }

    /**
     * 删除目录及其中的所有内容
     */
    public static void deleteDirectory(File file) {
        // A null argument throws NullPointerException here, unlike clearDirectory.
        if (file.exists()) {
            // Files are deleted and subfolders emptied recursively, then the folder itself is
            // removed; for a plain file listFiles returns null, so the else branch deletes it
            // directly.
            File[] fs = file.listFiles();
            if (fs != null && fs.length > 0) {
                for (File f : fs) {
                    if (f != null) {
                        if (f.isFile()) {
                            f.delete();
                        } else if (f.isDirectory()) {
                            deleteDirectory(f);
                        }
                    }
                }
                file.delete();
            } else {
                file.delete();
            }
        }
    }

    /**
     * 删除目录下所有 .temp 文件
     */
    public static void deleteTempFiles(String dirPath) {
        // An empty or missing path simply finds nothing to delete.
        File dir = new File(dirPath);
        if (dir.exists()) {
            File[] fs = dir.listFiles();
            if (fs == null) {
                return;
            }
            for (File f : fs) {
                // Only direct children are checked, so .temp files in subfolders stay.
                if (f.isFile() && f.getName().endsWith(".temp")) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 将一个内容读出为字符串
     *
     * @param file
     *            要读的文件
     * @return 字符串
     */
    public static String readText(File file, boolean isUseDecrypt) {
        // An empty string comes back for a null file or unmounted external storage, even for a
        // private file; a missing file or read error also gives an empty string, so callers cannot
        // tell these apart from an empty file.
        if (file == null || !isExternalStorageMounted()) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        if (file.exists()) {
            // The size is logged in whole kilobytes by integer division, e.g. 3000 bytes logs as
            // 2.
            LogUtil.info("FileUtil",
                    "讀取文件" + file.getAbsolutePath() + ","
                            + (file.length() / 1024));
            String realString = "";
            // This branch runs only when the flavor check and isUseDecrypt both hold; the native
            // call's result is returned as is, without the $LINE$ cleanup below.
            if (AppFlavor.isGosingOrIndia() && isUseDecrypt) {
                realString = AudioJNI.a(
                        HSingApplication.getInstance(),
                        file.getPath());
                return realString;
            } else {
                ByteArrayOutputStream baos = null;
                FileInputStream fis = null;
                try {
                    // Reads in 4 KB chunks into memory, so the whole file is held first as bytes,
                    // then as a string.
                    byte[] b = new byte[4 * 1024];
                    fis = new FileInputStream(file);
                    int i;
                    baos = new ByteArrayOutputStream();
                    while ((i = fis.read(b)) != -1) {
                        baos.write(b, 0, i);
                    }
                    baos.flush();
                    baos.close();
                    // toString decodes the bytes with the platform default charset.
                    realString = new String(baos.toString());
                    // The $LINE$ marker is removed together with the line break after it, joining
                    // the lines: "a$LINE$\nb" becomes "ab". A $LINE$ with no break after it is
                    // kept.
                    realString = realString.replace("$LINE$\r\n", "");
                    realString = realString.replace("$LINE$\n", "");
                    // Returning here still runs the finally block, which closes both streams.
                    return realString;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            LogUtil.warn("FileUtil",
                    "文件" + file.getAbsolutePath() + "不存在");
        }
        return "";
    }

    public static boolean songFileExists(Song song) {
        // The path comes from getSongFileName, which also writes a log entry on each call.
        File file = new File(getSongFileName(song));
        return file.exists();
    }


    /**
     * 根据path路径删除指定文件
     *
     * @return true删除成功;false删除失败
     */
    public static boolean deleteFile(String path) {
        // False covers an empty path, a missing file and a failed delete alike; a non-empty
        // directory fails, since File.delete removes only empty ones.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 复制文件
     *
     * @param source 源文件地址
     * @param target 目标文件地址
     * @return true成功 false失败
     */
    public static boolean copyFile(String source, String target) {
        // Only the source is checked up front; an empty or unwritable target surfaces as
        // FileNotFoundException and returns false.
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        File sourceFile = new File(source);
        if (!sourceFile.exists()) {
            return false;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            // An existing target is truncated, and a failure midway leaves a partial copy.
            fos = new FileOutputStream(target);
            int length = 0;
            byte[] buff = new byte[1024];
            while ((length = fis.read(buff)) != -1) {
                fos.write(buff, 0, length);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                // A failure to close turns an otherwise finished copy into a false result.
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Copy data from a source stream to destFile.
     */
    public static void copyUriToFile(Context context,Uri contentUri, File destFile) {
        // Every failure, such as an unreadable URI or a write error, is printed and swallowed, so
        // the caller gets no signal and destFile may be left partial or empty.
        try {
            InputStream is = context.getContentResolver().openInputStream(contentUri);
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(destFile);
                // available() may report 0, so keep a non-empty buffer
                byte[] buffer = new byte[Math.max(Math.min(is.available(), 1024 * 1024), 1024)];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 获取歌曲地址
     *
     * @param song
     *            歌曲类
     * @return 地址
     */
    public static String getSongFileName(Song song) {
        // No separator is added after AppUrls.baseDir; e.g. song id 42 with an original track
        // gives baseDir + "orig_42.hsing", otherwise baseDir + "42.hsing".
        String fileName = AppUrls.baseDir;
        if (song.hasOrig()) {
            fileName += "orig_" + song.getSongId() + ".hsing";
        } else {
            fileName += song.getSongId() + ".hsing";
        }
        // Logs the song's fields and the resulting path on every call.
        LogUtil.error("HTTP getSongFileName", song.getSongId() + "-"
                + song.SongTime + "-" + song.getSongName() + "-"
                + song.getLyricUrl() + "-" + fileName);
        return fileName;

    }

    // ---- the names some callers use ----

    public static void deleteRecursively(File file) {
        // Behaves exactly like deleteDirectory, including throwing on a null file.
        deleteDirectory(file);
    }

    public static void deleteRecursively(String path) {
        // A null path throws from the File constructor before any deletion.
        deleteDirectory(new File(path));
    }

    /** The app's data folder (settings files such as the search history). */
    public static String getDataPath() {
        // Uses the same rootDir as initPaths, so this is the folder that holds xmlDir and dbDir.
        if (TextUtils.isEmpty(rootDir)) {
            initPaths();
        }
        File dir = new File(rootDir, "data");
        // Runs on every call; when the folder already exists mkdirs returns false, and that result
        // is ignored.
        dir.mkdirs();
        return dir.getPath();
    }

    /** The folder of the marked lyrics. */
    public static String getStorageDir() {
        return getLyricmarkDir();
    }

    public static String readFile(File file, boolean isUseDecrypt) {
        // Gives the same empty-string results as readText.
        return readText(file, isUseDecrypt);
    }

    public static void writeFile(File f, String content, boolean append) {
        // Keeps writeRaw's append behavior and its silent error handling.
        writeRaw(f, content, append);
    }
}
