/*
 * Tracks the user's active cars by resource id and turns each one into a resource description,
 * downloading its file on first use. Server requests go through HttpRequest with response
 * listeners bound to this instance. getCarFile looks for the local atlas directory or SVGA file;
 * when neither is there it starts a DownloadTask, and the task's CarDownloadCallback hands
 * finished zips back through submitDownload. Lookups return null until a download has completed,
 * and a later call then finds the file.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.download.DownloadManager;
import com.quavovo.hsing.download.DownloadTask;
import com.quavovo.hsing.download.listener.DownloadListener;
import com.quavovo.hsing.model.ActiveCarsItem;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;
import java.util.HashMap;

public class ActiveCarManager implements Runnable {
    /**
     * Double-checked locking; the volatile field lets threads that skip the lock see a fully
     * constructed instance.
     */
    public static ActiveCarManager getInstance() {
        if (instance == null) {
            synchronized (ActiveCarManager.class) {
                if (instance == null) {
                    instance = new ActiveCarManager();
                }
            }
        }
        return instance;

    }

    private static volatile ActiveCarManager instance;
    /**
     * Retries left for run. Starting from 4, run calls requestActiveCars on four calls (count 3,
     * 2, 1, 0) and does nothing from the fifth on.
     */
    private int retryCount = 4;
    /**
     * Active cars keyed by resource id. This class only reads the map, so every lookup misses
     * until something else has filled it.
     */
    HashMap<Integer, ActiveCarsItem> activeCars = new HashMap<>();

    private ActiveCarManager() {
    }

    /**
     * Sends the session uid and token; the reply is handled by a UsingCarResponseListener bound to
     * this instance.
     */
    final void requestUsingCar() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "car.getUserUsingCar");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "car.getUserUsingCar",
                HttpRequest.HttpMethod.GET, params, new UsingCarResponseListener(this), 0, null);
    }

    /**
     * Blocks the calling thread for 10 seconds before retrying. An interrupt is only logged, and
     * the retry still follows.
     */
    @Override
    public void run() {
        try {
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        retryCount--;
        if (retryCount >= 0) {
            requestActiveCars();
        }
    }

    /**
     * Same request shape as requestUsingCar, plus ver=1; the reply goes to
     * ActiveCarsResponseListener.
     */
    public void requestActiveCars() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "car.GetActiveCars");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("ver", 1);
        HttpRequest.request(AppUrls.indexPhpUrl, "car.GetActiveCars",
                HttpRequest.HttpMethod.GET, params, new ActiveCarsResponseListener(this), 0, null);
    }


    /**
     * Example: a car whose file is .../cars/x/car.atlas yields a GiftResInfo with path .../cars/x
     * and file name "car". An .svga file yields an svga ResourceInfo that carries resDir under the
     * extra "user1". Unknown ids, files still downloading and other extensions all give null, and
     * contains() matches the extension anywhere in the name.
     */
    public Object resolveResource(int resId, String resDir) {
        File tmpFile = getCarFile(resId);
        if (tmpFile != null) {
            if (tmpFile.getName().contains(".atlas")) {
                GiftResInfo result = new GiftResInfo();
                result.setResId(resId);
                result.setPath(tmpFile.getParent());
                result.setFileName(tmpFile.getName().replace(".atlas", ""));
                return result;
            }

            if (tmpFile.getName().contains(".svga")) {
                AnimController.ResourceInfo svgaResourceInfo = new AnimController.ResourceInfo();
                svgaResourceInfo.path = tmpFile.getPath();
                svgaResourceInfo.type = "svga";
                svgaResourceInfo.resId = resId;
                svgaResourceInfo.putExtra("user1", resDir);
                return svgaResourceInfo;
            }
        }
        return null;
    }

    /**
     * animation_type 0 means an atlas bundle kept as a directory; any other value means a single
     * SVGA file. Ids missing from activeCars return null without starting a download.
     */
    public File getCarFile(Integer resId) {
        ActiveCarsItem item;
        File file;
        if (activeCars.containsKey(resId)) {
            item = activeCars.get(resId);
            if (item.getAnimation_type() == 0) {
                String url = item.getUrl();
                // Keeps the leading slash, so ".../a/car7" gives "/car7"; File(parent, child)
                // still resolves that inside the cars directory.
                String fileName = url.substring(url.lastIndexOf("/"));
                file = new File(StorageUtil.getCarsResDir(), fileName);

                if (file.exists()) {

                    // The first entry whose name contains ".atlas" wins. If the directory has no
                    // such entry, the bundle is downloaded again.
                    File[] list = file.listFiles();
                    for (File f : list) {
                        if (f.getName().contains(".atlas")) {
                            return f;
                        }
                    }
                }

                // Saves to <cars dir>/<resId>.zip. CarDownloadCallback then passes the zip to
                // submitDownload with this directory as its target, and the next call scans that
                // directory.
                downloadFile(item.getUrl(), item.getId(), file, resId + ".zip");

            } else {
                String url = item.getSvga_url();
                String fileName = url.substring(url.lastIndexOf("/"));
                file = new File(StorageUtil.getCommonSvgaDir(), fileName);
                if (file.exists()) {
                    return file;
                }
                // Saved at the same path that was just checked, so a later call returns the file;
                // this call still returns null.
                downloadFile(item.getSvga_url(), item.getId(), file, fileName);
            }
        }
        return null;
    }

    /**
     * Same mapping as resolveResource, with the same null cases.
     */
    public Object buildResource(int resId, String resDir) {
        File tmpFile = getCarFile(resId);
        if (tmpFile != null) {

            if (tmpFile.getName().contains(".atlas")) {
                GiftResInfo result = new GiftResInfo();
                result.setResId(resId);
                result.setPath(tmpFile.getParent());
                result.setFileName(tmpFile.getName().replace(".atlas", ""));
                return result;
            }

            if (tmpFile.getName().contains(".svga")) {
                AnimController.ResourceInfo svgaResourceInfo = new AnimController.ResourceInfo();
                svgaResourceInfo.path = tmpFile.getPath();
                svgaResourceInfo.type = "svga";
                svgaResourceInfo.resId = resId;
                svgaResourceInfo.putExtra("user1", resDir);
                return svgaResourceInfo;
            }
        }
        return null;
    }

    /** The car the user drives now; 0 for none. */
    int usingCarId;

    /** The user switched cars (web page or server answer); its resource is fetched ahead. */
    public void setCar(int carId) {
        usingCarId = carId;
        // Only positive ids trigger a prefetch; 0 clears the car without touching any files.
        if (carId > 0) {
            getCarFile(carId);
        }
    }

    public int getUsingCar() {
        return usingCarId;
    }

    public boolean isCarActive(int resId) {
        return hasCar(resId);
    }

    public Object getCarRes(int resId, String resDir) {
        return resolveResource(resId, resDir);
    }

    public Object getCarResource(int resId, String resDir) {
        return buildResource(resId, resDir);
    }

    public boolean hasCar(int resId) {
        return activeCars.containsKey(resId);
    }

    /**
     * Queues a CarResourceUnzipTask on ThreadManager's short-task executor. The zip path and
     * target directory come from CarDownloadCallback.onFinish.
     */
    void submitDownload(String originFilePath, String resultDirectory) {
        ThreadManager.getInstance().executeShort(new CarResourceUnzipTask(this, originFilePath, resultDirectory));
    }

    /**
     * resId is not read here. The file goes into suitcaseRes's parent directory under name. The
     * car callback is added after prepare and before start, so it is registered when the task
     * starts.
     */
    public void downloadFile(String url, int resId, final File suitcaseRes, String name) {
        DownloadTask downloadTask = DownloadManager.createTask(url, new DownloadListener(url),
                suitcaseRes.getParent(), name, url);
        downloadTask.prepare();
        downloadTask.addListener(new CarDownloadCallback(this, url, suitcaseRes));
        downloadTask.start();
    }
}
