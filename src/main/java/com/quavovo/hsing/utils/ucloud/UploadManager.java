/*
 * Uploads a recorded song's files to cloud storage as resumable multipart uploads, then registers
 * the finished upload with the app server, reporting progress and the outcome through EventBus
 * events. uploadFile resolves the local files and either resumes a state saved under the cover
 * path or asks the server for upload tokens (request code 1). Every reply returns to onResponse,
 * which uses the request code to chain per-file init (2), part uploads (3), per-file finish (4)
 * and server completion (5). The shared ucloud object holds a stage counter and per-file part
 * progress, and it is persisted after most steps so an interrupted non-video upload can continue
 * within two days. setUploadItems must be called before uploadFile, because uploadFile writes into
 * both event objects straight away.
 */
package com.quavovo.hsing.utils.ucloud;

import android.os.Build;
import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.db.FriendsCircleDao;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.AppInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.HashUtil;
import com.quavovo.hsing.utils.ItemKey;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance carries a single upload: song, paths, ucloud and the timers are fields that
 * each uploadFile call overwrites, so starting another upload mid-way replaces the running one's
 * state.
 */
public class UploadManager implements HttpRequest.ResponseListener2 {

    private static UploadManager instance;
    /**
     * Time in ms of the last posted progress event; together with mLastProgress it limits
     * onProgress to one event per 300 ms, and only when progress grows. resetData zeroes both.
     */
    private long mLastProgrssTime;
    private float mLastProgress;
    private MySong song;
    private String desc;
    private int syncFamily;
    /**
     * File whose parts are being sent; its length decides when the last part has been sent.
     */
    private File currentFile;
    /**
     * Sum of the lengths of the .mv, .hsing and cover .jpg files, used as the denominator of every
     * progress fraction and percent; the lyric file is not counted.
     */
    private long totalSize;
    /**
     * Upload state: current stage plus the token bean with per-file host, key, authorizations,
     * part count, block size and ETags. saveUploadState serializes it with Gson.
     */
    private UCloud ucloud;
    private EventBus.BusEvent progressItem,resultItem;
    private String videoPath,audioPath,coverPath,lyricPath;
    private boolean isVideo=false;

    /**
     * Server sequence id of the upload, taken from the token bean and sent with the stats report.
     */
    private int seqId;

    /**
     * Timing of each part of the current file, appended as "part:seconds;", e.g.
     * "0:1.234;1:0.987;".
     */
    private String partTimes;
    /**
     * Stats map filled when a file's finish reply arrives and sent as the "mv_upload" stat;
     * resetData replaces it for each upload.
     */
    private HashMap<String, String> report;

    /**
     * startTime marks the first part of the current file, or the first part sent in this session
     * when resuming; partStartTime marks the part in flight.
     */
    private long startTime=0,partStartTime=0;

    /**
     * Last part or finish request sent; onResponse drops any reply once this task is cancelled.
     */
    private Future uploadTask;

    /**
     * Listener for part uploads only, so their byte progress reaches onProgress; the other
     * requests use this class directly.
     */
    private ForwardingListener forwardingListener=new ForwardingListener();

    private UploadManager(){

    }

    /**
     * Lazily creates the instance with double-checked locking on the class, so concurrent first
     * calls build one object.
     */
    public static UploadManager getInstance(){

        if(instance == null){
            synchronized (UploadManager.class){
                if(instance == null){
                    instance=new UploadManager();
                }
            }
        }

        return instance;
    }

    private void uInitUpload(String init,String host,String key){

        LogUtil.info("UploadManager","uInitUpload");

        HashMap<String,Object> params=new HashMap<>();
        params.put("tag_empty_body",true);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization",init);
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String url="https://"+host+"/"+key+"?uploads";

        // Request code 2 routes the reply, which carries UploadId and BlkSize, to case 2 of
        // onResponse.
        HttpRequest.send(url,"init_upload", HttpRequest.HttpMethod.POST,params,this,2,null,headers,0,false);
    }

    /**
     * Clears per-upload timing, part log, report and progress throttle so a new upload's first
     * progress event is not suppressed by the previous one.
     */
    private void resetData(){
        report=new HashMap<>();
        partTimes="";
        startTime=0;
        partStartTime=0;
        mLastProgrssTime=0;
        mLastProgress=0;
    }

    /**
     * Tells the app server that all files are stored, identified by uid, token and seqId; the
     * reply goes to case 5 of onResponse.
     */
    private void uploadFinish(){
        LogUtil.info("UploadManager","uploadFinish");

        HashMap<String, Object> maps = new HashMap<>();
        maps.put("uid", String.valueOf(HSingApplication.getInstance().getUid()));
        maps.put("token", HSingApplication.getInstance().getToken());
        maps.put("seqId",ucloud.bean.getSeqId());

        // Video uploads use their own completion action and send no desc.
        if(isVideo) {
            maps.put("action", "uploadVideo.completeUploadVideo");
        }else {
            maps.put("action", "CompleteUploadMv");
            maps.put("desc", song.desc);
        }

        HttpRequest.send(AppUrls.indexPhpUrl, (String) maps.get("action"),
                HttpRequest.HttpMethod.POST, maps, this, 5, null);
    }


    /**
     * Stores ucloud as JSON under the cover file's path, the same key resumeOrStart loads and
     * clearCoverMv removes.
     */
    public void saveUploadState(){
        String jsonStr = new Gson().toJson(ucloud);
        // Video uploads are never persisted, so an interrupted video upload cannot be resumed from
        // saved state.
        if(!isVideo) {
            SettingsStore.getInstance().save(ucloud.getBean().getUcloud_mv_cover_File().getFilePath(), jsonStr);
        }
    }

    /**
     * Returns bytes done overall: sizes of the files already finished, plus blkSize*partNum of the
     * current stage's file, plus the given in-flight bytes. E.g. stage 2, video size 10,000,000,
     * audio blkSize 4,194,304, partNum 1 and 0 in flight gives 14,194,304. Stages 3 to 5 all count
     * the cover file's parts.
     */
    private long computeUploadedBytes(long partUploadedBytes) {
        int currUploadedTotal = 0;
        int stage = ucloud.getStage();
        if(stage == 1){
            UCloudTokenBean.UploadFileInfo fileInfo = ucloud.bean.getUcloud_mv_File();
            int blkSize=fileInfo.getBlkSize();
            int partNum=fileInfo.getPartNum();

            currUploadedTotal += blkSize*partNum;
        }else if(stage == 2){
            currUploadedTotal += ucloud.bean.getUcloud_mv_File().getFileSize();
            UCloudTokenBean.UploadFileInfo fileInfo = ucloud.bean.getUcloud_mv_audio_File();
            int blkSize=fileInfo.getBlkSize();
            int partNum=fileInfo.getPartNum();

            currUploadedTotal += blkSize*partNum;
        }else if(stage == 3 || stage == 4 || stage == 5){
            currUploadedTotal += ucloud.bean.getUcloud_mv_File().getFileSize();
            currUploadedTotal += ucloud.bean.getUcloud_mv_audio_File().getFileSize();
            UCloudTokenBean.UploadFileInfo fileInfo = ucloud.bean.getUcloud_mv_cover_File();
            int blkSize=fileInfo.getBlkSize();
            int partNum=fileInfo.getPartNum();

            currUploadedTotal += blkSize*partNum;
        }

        long totalUploadedBytes = partUploadedBytes+currUploadedTotal;
        // The stored percent leaves out in-flight bytes: with the 14,194,304 above and totalSize
        // 20,000,000 it is 1,419,430,400/20,000,000 = 70.
        ucloud.setPercent((int) ((currUploadedTotal*100)/totalSize));

        return totalUploadedBytes;
    }

    /**
     * Receives part-upload progress via ForwardingListener, which swaps its arguments, and posts
     * the overall fraction in progressItem.extraB.
     */
    public void onProgress(long currentSize, long totalSize) {
        // The second argument is added as the in-flight part's byte count; the parameter shadows
        // the field, so this.totalSize below is the sum of the three files.
        long uploadedBytes = computeUploadedBytes(totalSize);

        float progress = (float)uploadedBytes/this.totalSize;

        long currTime = System.currentTimeMillis();
        // E.g. last post at 1,000 ms with 0.40: a callback at 1,200 ms is skipped, one at 1,350 ms
        // with 0.42 is posted, one at 1,400 ms with 0.41 would be skipped.
        if(currTime - mLastProgrssTime > 300 && progress > mLastProgress) {
            mLastProgrssTime = currTime;
            mLastProgress = progress;
            progressItem.extraB = progress;
            EventBus.getDefault().post(progressItem);
        }

    }

    /**
     * Must run before uploadFile: the events are reused for every progress and result post and
     * tagged with the song there.
     */
    public void setUploadItems(EventBus.BusEvent progressItem,EventBus.BusEvent resultItem){
        this.progressItem=progressItem;
        this.resultItem=resultItem;
    }

    /**
     * Entry point: resets counters, checks the network, collects device info, resolves the local
     * files and hands over to resumeOrStart.
     */
    public void uploadFile(MySong song, String desc,int syncFamily,String topicStr,boolean isVideo){
        this.song=song;

        LogUtil.info("UploadManager", "uploadFile " +song.getSongID() );

        resetData();

        // resultItem and progressItem must already be set by setUploadItems; both carry the song
        // so listeners can match events.
        resultItem.extraC=song;
        progressItem.extraC=song;

        ItemKey netinfo = NetworkUtils.getNetworkInfo();
        boolean isNetAvaliable = NetworkUtils.isNetworkAvailable();
        // Without a network the song is marked not uploaded and a failure event is posted; desc,
        // syncFamily and isVideo keep their previous values.
        if(!isNetAvaliable) {
            LogUtil.info("UploadManager", "network not available " );

            notifyFailure(0,ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));

            return;
        }

        JSONObject deviceInfo = new JSONObject();

        try {
            deviceInfo.put("system", "Android " + Build.VERSION.RELEASE);
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("version", AppInfo.getVersionName(HSingApplication.getInstance()));
            // Network type row 2 is reported as "mobile", any other as "wifi"; the key is left out
            // when no network info is returned.
            if (netinfo != null) {
                deviceInfo.put("network", (netinfo.row == 2) ? "mobile" : "wifi");
            }
            deviceInfo.put("version", AppInfo.getVersionName(HSingApplication.getInstance()));
            deviceInfo.put("headset", (song.headset == 1) ? true : false);
            deviceInfo.put("volume", song.volume);

        } catch (JSONException e) {
            e.printStackTrace();

            resultItem.parseFailed=true;

            EventBus.getDefault().post(resultItem);

            return;
        }

        // All files are named after song.timeSpan: the .mv and .hsing files and the lyric file (no
        // extension) in the secondary dir, the .jpg in the cover dir.
        File audioFile = new File(AppUrls.secondaryDir + "/" + song.timeSpan + ".mv");
        File hsingFile = new File(AppUrls.secondaryDir + "/" + song.timeSpan + ".hsing");
        File chorusLyricFile = new File(StorageUtil.getConverDir() + "/" + song.timeSpan + ".jpg");
        File lyricFile=new File(AppUrls.secondaryDir + "/" + song.timeSpan );

        // A missing file has length 0 and adds nothing to the total.
        this.totalSize = audioFile.length() + hsingFile.length() + chorusLyricFile.length();

        videoPath=audioFile.getPath();
        audioPath=hsingFile.getPath();
        coverPath=chorusLyricFile.getPath();
        lyricPath=lyricFile.getPath();

        this.desc=desc;
        this.syncFamily=syncFamily;
        this.isVideo=isVideo;

        // desc, syncFamily and isVideo are set before this call because resumeOrStart and
        // initTokens read the fields.
        resumeOrStart(deviceInfo,topicStr);
    }

    /**
     * Drops the saved state so the next attempt for this cover path asks for new tokens.
     */
    public void clearCoverMv(){
        SettingsStore.getInstance().remove(ucloud.getBean().getUcloud_mv_cover_File().getFilePath());
    }

    //Checking is there unfinished task.If exist,upload continue.OR create a new task.
    private void resumeOrStart(JSONObject deviceInfo,String topicStr) {
        String savedState = SettingsStore.getInstance().load(coverPath, null);

        if(savedState == null) {
            LogUtil.info("UploadManager", "save data empty");
            ucloud=new UCloud();
            initTokens(desc, deviceInfo.toString(),topicStr);
        }else {
            try {
                ucloud = new Gson().fromJson(savedState, UCloud.class);

                // 2*24*60*60*1000 = 172,800,000 ms, measured from the time the tokens were
                // received; older state is discarded and new tokens requested.
                if((System.currentTimeMillis() - ucloud.bean.getOutTime()) > 2*24*60*60*1000){//over 2 days
                    LogUtil.info("UploadManager","over two days");
                    ucloud=new UCloud();
                    initTokens(desc, deviceInfo.toString(),topicStr);
                    return;
                }

                LogUtil.info("UploadManager", "upload continue");

                int stage = ucloud.getStage();
                UCloudTokenBean.UploadFileInfo fileInfo=null;

                if(stage == 1){
                    fileInfo = ucloud.bean.getUcloud_mv_File();
                }else if(stage ==2){
                    fileInfo=ucloud.bean.getUcloud_mv_audio_File();
                }else if(stage ==3){
                    fileInfo=ucloud.bean.getUcloud_mv_cover_File();
                }else if(stage==4){
                    // Stage 4 is the chorus lyric file only in mode 2; otherwise stage 4 is the
                    // state after the cover finished, so the cover entry is checked, found
                    // complete and the server completion is sent.
                    if(song.mode==2) {
                        fileInfo = ucloud.bean.getUcloud_mv_chorus_lyric_File();
                    }else {
                        fileInfo = ucloud.bean.getUcloud_mv_cover_File();
                    }
                }else if(stage==5){
                    fileInfo = ucloud.bean.getUcloud_mv_chorus_lyric_File();
                }

                seqId = ucloud.bean.getSeqId();

                // Posts the progress already done before any network call, e.g. 14,194,304 of
                // 20,000,000 bytes gives 0.71.
                progressItem.extraB = 1 * computeUploadedBytes(0) * 1.0f / totalSize;
                EventBus.getDefault().post(progressItem);

                // No part sent yet for this file, so a new multipart upload is started and a new
                // UploadId obtained.
                if(fileInfo.getPartNum() == 0) {//还没有上传任何分片
                    uInitUpload(fileInfo.getInit(), fileInfo.getHost(), fileInfo.getKey());
                }else {
                    currentFile = new File(fileInfo.getFilePath());

                    // All parts sent, e.g. 3 parts of 4,194,304 = 12,582,912 ≥ a length of
                    // 10,000,000; then the file's finish request, or the server completion at the
                    // last stage, is still owed.
                    if(fileInfo.getPartNum()* fileInfo.getBlkSize() >= currentFile.length()) {
                        // The last stage is 5 for mode 2 (with lyric file) and 4 otherwise.
                        if(song.mode==2){
                            if(ucloud.getStage()==5) {
                                uploadFinish();
                            }else {
                                uFinishUpload(fileInfo.getFin(), fileInfo.getHost(), fileInfo.getUploadId(), fileInfo.getKey(), fileInfo.geteTag());
                            }
                        }else {
                            if(ucloud.getStage()==4) {
                                uploadFinish();
                            }else {
                                uFinishUpload(fileInfo.getFin(), fileInfo.getHost(), fileInfo.getUploadId(), fileInfo.getKey(), fileInfo.geteTag());
                            }
                        }
                    }else {
                        // Resumes with part index partNum, reusing the stored UploadId and block
                        // size.
                        uUploadPart(fileInfo.getPartNum(), fileInfo.getFilePath(), fileInfo.getHost(), fileInfo.getUploadId(), fileInfo.getBlkSize(), fileInfo.getPart(), fileInfo.getKey());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                ucloud=new UCloud();

                initTokens(desc, deviceInfo.toString(),topicStr);
            }
        }
    }

    @Override
    public void onResponse(int statusCode, String result, int requestCode, Object data) {
        LogUtil.info("UploadManager", "onResult " + statusCode);

        // Replies that arrive after the running request was cancelled are ignored, so no further
        // request is chained.
        if(uploadTask!=null && uploadTask.isCancelled()){
            LogUtil.info("UploadManager", "onResult cancelled");

            return;
        }

        switch (requestCode) {
            // Token reply: builds the token bean, attaches the local paths, saves the state and
            // starts the video file's upload.
            case 1://GetUploadMvToken
                if (statusCode == 200) {
                    String initInfo,initHost,initKey;

                    try {
                        JSONObject uploadObj=new JSONObject(result);

                        if(ResponseParser.isSuccess(uploadObj)){
                            long nowTime=System.currentTimeMillis();
                            UCloudTokenBean tokenBean = new Gson().fromJson(uploadObj.getString("response_data"), UCloudTokenBean.class);
                            // outTime is the receive time that resumeOrStart checks against the
                            // two-day limit.
                            tokenBean.setOutTime(nowTime);

                            tokenBean.getUcloud_mv_File().setFilePath(videoPath);
                            tokenBean.getUcloud_mv_audio_File().setFilePath(audioPath);
                            tokenBean.getUcloud_mv_cover_File().setFilePath(coverPath);

                            // Only mode 2 gets a lyric file path, matching the extra stage that
                            // mode uses.
                            if(song.mode==2){
                                tokenBean.getUcloud_mv_chorus_lyric_File().setFilePath(lyricPath);
                            }

                            ucloud.bean = tokenBean;
                            seqId = tokenBean.getSeqId();

                            // Saving before the init request lets a restart reuse these tokens.
                            saveUploadState();

                            UCloudTokenBean.UploadFileInfo fileInfo = tokenBean.getUcloud_mv_File();
                            initInfo = fileInfo.getInit();
                            initHost = fileInfo.getHost();
                            initKey = fileInfo.getKey();

                            uInitUpload(initInfo, initHost, initKey);
                        }else {
                            int errorCode = ResponseParser.getResponseCode(uploadObj);
                            String errorMsg = ResponseParser.getErrorMessage(uploadObj);
                            
                            // A server refusal marks the song not uploaded and posts the server's
                            // code and message.
                            notifyFailure(errorCode, errorMsg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            // Init reply: stores UploadId and BlkSize for the current stage's file, saves, then
            // sends part 0 (or the stored part count).
            case 2://init_upload
                if (statusCode == 200) {
                    String uploadId;
                    int blkSize=0;

                    try {
                        JSONObject json = new JSONObject(result);

                        uploadId = json.optString("UploadId");
                        blkSize = json.optInt("BlkSize");

                        int stage = ucloud.getStage();
                        UCloudTokenBean.UploadFileInfo fileInfo=null;

                        if(stage == 1){
                            fileInfo = ucloud.bean.getUcloud_mv_File();
                        }else if(stage ==2){
                            fileInfo=ucloud.bean.getUcloud_mv_audio_File();
                        }else if(stage ==3){
                            fileInfo=ucloud.bean.getUcloud_mv_cover_File();
                        }else if(stage==4){
                            fileInfo = ucloud.bean.getUcloud_mv_chorus_lyric_File();
                        }

                        fileInfo.setBlkSize(blkSize);
                        fileInfo.setUploadId(uploadId);
                        saveUploadState();
                        currentFile = new File(fileInfo.getFilePath());
                        uUploadPart(fileInfo.getPartNum(), fileInfo.getFilePath(), fileInfo.getHost(), uploadId, blkSize, fileInfo.getPart(), fileInfo.getKey());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            // Part reply: logs the part time, advances the part count, appends the ETag, then
            // sends the next part or the finish request.
            case 3://upload part
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(result);

                        // A missing PartNumber reads as 0.
                        int partNum = json.optInt("PartNumber");
                        DecimalFormat df = new DecimalFormat("0.000");
                        String partTime = df.format((System.currentTimeMillis() - partStartTime) / 1000.0f);
                        partTimes += partNum + ":" + partTime + ";";

                        // After the increment partNum is both the number of parts sent and the
                        // index of the next part.
                        partNum++;

                        int stage = ucloud.getStage();
                        UCloudTokenBean.UploadFileInfo fileInfo=null;

                        if(stage == 1){
                            fileInfo = ucloud.bean.getUcloud_mv_File();
                        }else if(stage ==2){
                            fileInfo=ucloud.bean.getUcloud_mv_audio_File();
                        }else if(stage ==3){
                            fileInfo=ucloud.bean.getUcloud_mv_cover_File();
                        }else if(stage==4){
                            fileInfo = ucloud.bean.getUcloud_mv_chorus_lyric_File();
                        }

                        fileInfo.setPartNum(partNum);

                        String eTag="";

                        // The part's ETag comes from the first requested header, with quotes
                        // removed.
                        if (data != null && ((Header[]) data).length > 0) {
                            eTag = ((Header[]) data)[0].getValue();
                            eTag = eTag.replaceAll("\"", "");
                        }
                        // ETags are kept as a comma list in part order, e.g. "a1" then "a1,b2";
                        // uFinishUpload sends this list as its body.
                        if(TextUtils.isEmpty(fileInfo.geteTag())) {
                            fileInfo.seteTag(eTag);
                        }else {
                            fileInfo.seteTag(fileInfo.geteTag() + "," + eTag);
                        }

                        // Stores the last posted fraction as a percent, e.g. 0.42 becomes 42, so
                        // the local song list can show progress.
                        song.uploadProgress = (int) (mLastProgress * 100);
                        LocalSongManager.getInstance(HSingApplication.getInstance()).update(song);

                        // E.g. length 10,000,000 and blkSize 4,194,304: after the reply for part
                        // 2, partNum 3 gives 12,582,912 ≥ 10,000,000, so the file is finished.
                        if(partNum * fileInfo.getBlkSize() >= currentFile.length()){//本分片是最后一片
                            uFinishUpload(fileInfo.getFin(), fileInfo.getHost(), fileInfo.getUploadId(), fileInfo.getKey(), fileInfo.geteTag());
                        }else {
                            // Called only to refresh the stored percent before the state is saved.
                            computeUploadedBytes(0);
                            uUploadPart(fileInfo.getPartNum(),fileInfo.getFilePath(), fileInfo.getHost(), fileInfo.getUploadId(), fileInfo.getBlkSize(), fileInfo.getPart(),fileInfo.getKey());
                        }

                        // Saved after the next request is sent, so saved state records this part
                        // as done.
                        saveUploadState();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            // Finish reply: records the file's size and final ETag, advances the stage, starts the
            // next file or completes the upload, then sends the stats report.
            case 4://finish upload
                if (statusCode == 200) {
                    long fileSize = 0;
                    String fileETag = "";

                    if (data != null && ((Header[]) data).length > 0) {
                        fileETag = ((Header[]) data)[0].getValue();
                        fileETag = fileETag.replaceAll("\"", "");
                    }

                    try {
                        JSONObject json = new JSONObject(result);
                        fileSize = json.getLong("FileSize");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Captured before the stage changes so the report names the file that just
                    // finished.
                    int fileIndex = ucloud.getStage()-1;
                    int stage = ucloud.getStage();
                    UCloudTokenBean.UploadFileInfo fileInfo=null;

                    String initInfo,initHost,initKey;

                    if(stage ==1){
                        fileInfo=ucloud.currFileInfo();
                        fileInfo.setFinETag(fileETag);
                        fileInfo.setFileSize(fileSize);

                        // When the audio file is skipped, stage is bumped here, so setStage below
                        // stores 3 and the cover is uploaded next.
                        if(AppUrls.appName.equals("wekara") || isVideo) {//Wekara或视频不上传音频文件
                            stage++;
                            fileInfo = ucloud.bean.getUcloud_mv_cover_File();
                        }else {
                            fileInfo = ucloud.bean.getUcloud_mv_audio_File();
                        }

                        initInfo = fileInfo.getInit();
                        initHost = fileInfo.getHost();
                        initKey = fileInfo.getKey();

                        ucloud.setStage(stage+1);

                        computeUploadedBytes(0);
                        saveUploadState();

                        uInitUpload(initInfo, initHost, initKey);

                    } else if(stage ==2){
                        fileInfo=ucloud.currFileInfo();
                        fileInfo.setFinETag(fileETag);
                        fileInfo.setFileSize(fileSize);

                        fileInfo = ucloud.bean.getUcloud_mv_cover_File();
                        initInfo = fileInfo.getInit();
                        initHost = fileInfo.getHost();
                        initKey = fileInfo.getKey();

                        ucloud.setStage(stage+1);

                        computeUploadedBytes(0);
                        saveUploadState();

                        uInitUpload(initInfo, initHost, initKey);

                    }else if(stage ==3){
                        // Mode 2 continues with the chorus lyric file as stage 4; other modes are
                        // done after the cover.
                        if(song.mode==2){
                            fileInfo=ucloud.currFileInfo();
                            fileInfo.setFinETag(fileETag);
                            fileInfo.setFileSize(fileSize);

                            fileInfo = ucloud.bean.getUcloud_mv_chorus_lyric_File();
                            initInfo = fileInfo.getInit();
                            initHost = fileInfo.getHost();
                            initKey = fileInfo.getKey();

                            ucloud.setStage(stage+1);

                            computeUploadedBytes(0);
                            saveUploadState();

                            uInitUpload(initInfo, initHost, initKey);
                        }else {
                            fileInfo = ucloud.currFileInfo();
                            fileInfo.setFinETag(fileETag);
                            fileInfo.setFileSize(fileSize);

                            ucloud.setStage(stage + 1);
                            saveUploadState();

                            uploadFinish();
                        }
                    }else if(stage ==4){
                        fileInfo = ucloud.currFileInfo();
                        fileInfo.setFinETag(fileETag);
                        fileInfo.setFileSize(fileSize);

                        ucloud.setStage(stage + 1);
                        saveUploadState();

                        uploadFinish();
                    }

                    // Report fields for this file; the report is sent for success and failure
                    // alike.
                    report.put("fileIndex", String.valueOf(fileIndex));
                    report.put("fileSize", String.valueOf(fileSize));

                    report.put("", "0");
                    report.put("", "");
                } else {
                    // On a failed finish the report takes the size already stored for the current
                    // file.
                    report.put("fileIndex", String.valueOf(ucloud.getStage()-1));
                    report.put("fileSize", String.valueOf(ucloud.currFileInfo().getFileSize()));

                    report.put("", String.valueOf(statusCode));
                    report.put("", result);
                }

                report.put("seqId", String.valueOf(seqId));

                DecimalFormat df = new DecimalFormat("0.000");
                // Seconds since the first part of this file, formatted with three decimals, e.g.
                // 12.345.
                String fileTime = df.format((System.currentTimeMillis() - startTime) / 1000.0f);

                report.put("fileTime", fileTime);
                report.put("filePartInfo", partTimes);
                report.put("uid", String.valueOf(HSingApplication.getInstance().getUid()));

                ReportUtil.reportStat("mv_upload", null, report);

                break;

            // Server completion reply: a non-zero code reports failure; otherwise the local files
            // are cleaned up, the song is marked uploaded and the result posted.
            case 5://CompleteUploadMv
                if(statusCode == 200){
                    JSONObject json;
                    int errcode;
                    String errmsg;

                    try {
                        json = new JSONObject(result);
                        errcode = ResponseParser.getResponseCode(json);

                        errmsg = null;
                        if(errcode != 0) errmsg = ResponseParser.getErrorMessage(json);
                    } catch (JSONException e) {
                        e.printStackTrace();

                        resultItem.parseFailed=true;

                        EventBus.getDefault().post(resultItem);

                        return;
                    }

                    // The song is marked not uploaded and the server's code and message are posted
                    // in resultItem.
                    if(errcode != 0) {
                        HSingApplication.uploadingSongId = 0;
                        song.isUpLoad = 0;
                        LocalSongManager.getInstance(HSingApplication.getInstance()).update(song);
                        resultItem.payload = errcode;
                        resultItem.errorMessage = errmsg;
                        ReportUtil.reportEventType("upload_works_fail",ResourceHelper.getInstance().getString(R.string.upload_fail)+errcode
                        );
                        EventBus.getDefault().post(resultItem);

                        // For code 10011 the saved state is dropped, so a retry starts with new
                        // tokens.
                        if(errcode==10011){
                            clearCoverMv();
                        }

                        return;
                    }

                    try {
                        HSingApplication.uploadingSongId=0;

                        // For video only the local .mv and cover .jpg are deleted and the music
                        // count raised; the result carries "CustomMv".
                        if(isVideo){
                            File localfile = new File(AppUrls.secondaryDir, song.timeSpan + ".mv");

                            if(localfile.exists()){
                                localfile.delete();
                            }

                            String chorusPath = StorageUtil.getConverDir() + "/" + song.timeSpan + ".jpg";
                            StorageUtil.deleteFile(chorusPath);

                            int count = UserPrefs.getInstance().getMusicAmount();
                            // A negative stored count is treated as none, so it becomes 1.
                            if (count < 0) {
                                UserPrefs.getInstance().setMusicAmount(1);
                            } else {
                                UserPrefs.getInstance().setMusicAmount(count + 1);
                            }

                            int[] strId={R.string.se_publish,R.string.sec_publish,R.string.fir_publish};

                            ReportUtil.reportRegisterRetention(strId);

                            resultItem.extraB="CustomMv";
                        }else {
                            // The new song id names the copy kept in the temp dir before the
                            // recordings are deleted.
                            JSONObject responseObj = json.getJSONObject("response_data");
                            int songId = responseObj.getInt("");
                            song.UploadId = songId;
                            File localfile = new File(AppUrls.secondaryDir, song.timeSpan + ".mv");
                            File hsingfile = new File(AppUrls.secondaryDir, song.timeSpan + ".hsing");

                            // The .mv recording is preferred over the .hsing one when both exist.
                            String ext = localfile.exists() ? ".mv" : ".hsing";
                            File target = new File(AppUrls.tempDir, songId + ext);

                            if (localfile.exists()) {
                                StorageUtil.copyFile(localfile.getPath(), target.getPath());
                                localfile.delete();
                                hsingfile.delete();
                            } else if (hsingfile.exists()) {
                                StorageUtil.copyFile(hsingfile.getPath(), target.getPath());
                                hsingfile.delete();
                            }

                            StorageUtil.deleteFile(AppUrls.secondaryDir + song.timeSpan);

                            String chorusPath = StorageUtil.getConverDir() + "/" + song.timeSpan + ".jpg";
                            StorageUtil.deleteFile(chorusPath);

                            song.isUpLoad = 1;
                            LocalSongManager.getInstance(HSingApplication.getInstance()).update(song);

                            int count = UserPrefs.getInstance().getMusicAmount();
                            if (count < 0) {
                                UserPrefs.getInstance().setMusicAmount(1);
                            } else {
                                UserPrefs.getInstance().setMusicAmount(count + 1);
                            }

                            // The response is also stored as a friends-circle item, and its song
                            // URL and the item are posted in the result.
                            SongFriendsCircleItem item = SongFriendsCircleItem.parseSongFriendsItemFromJson(responseObj);
                            FriendsCircleDao.getInstance(HSingApplication.getInstance()).save(item);

                            int[] strId={R.string.se_publish,R.string.sec_publish,R.string.fir_publish};

                            ReportUtil.reportRegisterRetention(strId);

                            resultItem.extraA=item.mSong.getSongUrl();
                            resultItem.extraB=item;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Posted even if parsing the success data failed, after which the saved state
                    // is removed.
                    resultItem.showToast=true;
                    EventBus.getDefault().post(resultItem);

                    clearCoverMv();
                }

                break;
        }

        // Any non-200 reply, whatever the request, ends the upload with a network failure event.
        if (statusCode != 200) {
            notifyFailure(statusCode,ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));

            // Only a 400 drops the saved state; other failures keep it so the next attempt can
            // resume.
            if (statusCode == 400) {
                clearCoverMv();
            }
        }
    }


    /**
     * Marks the song not uploaded, clears the global uploading id and posts resultItem with
     * netInvalid, the code as payload and the message, if any, in extraA.
     */
    private void notifyFailure(int errorCode,String message){
        HSingApplication.uploadingSongId = 0;
        song.isUpLoad = 0;
        LocalSongManager.getInstance(HSingApplication.getInstance()).update(song);

        resultItem.netInvalid=true;
        resultItem.payload = errorCode;

        if(message!=null) {
            resultItem.extraA = message;
        }

        EventBus.getDefault().post(resultItem);
    }

    /**
     * Requests upload tokens from the app server; the reply, with the per-file upload info,
     * arrives in case 1 of onResponse.
     */
    private void initTokens(String desc,String driverModel,String topicStr){

        LogUtil.info("UploadManager", "initTokens");

        HashMap<String, Object> maps = new HashMap<>();
        maps.put("uid", String.valueOf(HSingApplication.getInstance().getUid()));
        maps.put("token", HSingApplication.getInstance().getToken());

        maps.put("action", "GetUploadMvToken");
        maps.put("area", UserInfoManager.getInstance().getCurrentUser().zone);
        maps.put("desc", desc);
        maps.put("device", driverModel);
        maps.put("musicId", song.getSongID());
        maps.put("name", song.SongName);
        maps.put("isSyncFamily",syncFamily);
        maps.put("start_millisecond",song.mvOffset);
        maps.put("chorus_id",song.chorusId);

        // The type sent is the song mode, plus 3 when song.type is 1, e.g. mode 2 gives 5; video
        // uploads send 3 instead, with source 1.
        int type=song.mode;

        if(song.type==1){
            type=type+3;
        }

        if(isVideo){
            maps.put("source",1);
        }

        maps.put("type",isVideo?3:type);

        maps.put("privacy",song.privacy);
        maps.put("topic_str",topicStr);

        maps.put("",song.mSizeType);

        // The current time serves as the nonce for the request and as the key for signing the
        // score data.
        long nonce = System.currentTimeMillis();
        String uploadNonce="" + nonce;

        maps.put("", nonce);

        try {
            // Score data JSON with the score, or -1 when the score is not shown, plus uid and
            // musicId; it is signed, then Base64 encoded.
            String metaInfo = "{\"score\":" + (song.mShowScore ? (Object) song.mScore : (Object) Integer.valueOf(-1))
                    + ",\"uid\":" + HSingApplication.getInstance().getUid()
                    + ",\"musicId\":" + song.getSongID() + "}";

            String encrypted = HashUtils.sign(metaInfo, uploadNonce);
            String encrypedInfo = com.google.android.gms.common.util.Base64Utils.encode(encrypted.getBytes());

            maps.put("", encrypedInfo);

            // The signature hashes the nonce, uid, device JSON, song name, encoded score data and
            // song id, concatenated in that order.
            String input = uploadNonce+HSingApplication.getInstance().getUid()+driverModel.toString()+ song.SongName+encrypedInfo + song.getSongID();
            String signature= HashUtil.hash(input);

            maps.put("",signature);

        }catch (Exception e){
            e.printStackTrace();
        }

        HttpRequest.send(AppUrls.indexPhpUrl, "GetUploadMvToken", HttpRequest.HttpMethod.POST, maps, this, 1, null);
    }


    /**
     * Adapts the progress-reporting listener to the singleton so part uploads report bytes sent as
     * well as their reply.
     */
    private class ForwardingListener implements HttpRequest.ResponseListener {

        @Override
        public void onResponse(int statusCode, String result, int requestCode, Object data){
            UploadManager.getInstance().onResponse(statusCode, result, requestCode, data);
        }

        @Override
        public void onProgress(long totalBytes, long uploadedBytes){

            // Argument order is swapped here: onProgress receives uploadedBytes first and
            // totalBytes second.
            UploadManager.getInstance().onProgress(uploadedBytes, totalBytes);
        }

        @Override
        public void onCancel() {
        }
    }

    private void uUploadPart(final int partNum, String path, String host, String uploadId, int blkSize , String authorization,String key){
        LogUtil.info("UploadManager", "uUploadPart " + partNum);

        // Part 0 starts a new file, so its timing log and start time are reset.
        if(partNum==0){
            partTimes="";
            startTime=System.currentTimeMillis();
        }

        // When resuming mid-file, the first part sent in this session sets the start time instead.
        if(startTime==0){
            startTime=System.currentTimeMillis();
        }
        partStartTime=System.currentTimeMillis();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", authorization);
        headers.put("Content-Type", "application/octet-stream");

        String url="https://"+host+"/"+key+"?uploadId="+uploadId+"&partNumber="+partNum;

        RandomAccessFile in = null;
        ByteArrayOutputStream bout=null;

        try{
            byte[] bytes = new byte[blkSize];
            in = new RandomAccessFile(path, "r");
            // E.g. partNum 2 with blkSize 4,194,304 starts reading at byte 8,388,608.
            in.seek(partNum*blkSize);
            bout = new ByteArrayOutputStream();

            // A single read returns at most blkSize bytes; the last part is shorter, and a read at
            // end of file leaves the body empty.
            int res=in.read(bytes);
            if(res != -1){
                bout.write(bytes,0,res);
            }

            // The "ETag" argument asks for that response header, which arrives as the Header[]
            // data in case 3.
            uploadTask = HttpRequest.send(url, HttpRequest.HttpMethod.PUT,
                    null, bout.toByteArray(), forwardingListener, 3, "ETag", headers);

        }catch (FileNotFoundException e){
            e.printStackTrace();

            notifyFailure(0,"FileNotFoundException");
        }catch (IOException e){
            e.printStackTrace();

            notifyFailure(0,"IOException");
        }finally {
            if(in != null){
                try{
                    in.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }

            if(bout != null){
                try{
                    bout.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Completes one file's multipart upload by POSTing the comma-joined part ETags as plain text;
     * the reply, with FileSize and the final ETag, arrives in case 4.
     */
    private void uFinishUpload(String authorization,String host,String uploadId,String key,String partETag){

        LogUtil.info("UploadManager", "uFinishUpload");

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", authorization);
        headers.put("Content-Type", "text/plain");

        String url="https://"+host+"/"+key+"?uploadId="+uploadId;

        // Uses this listener directly, so no progress is reported for the finish request.
        uploadTask =HttpRequest.send(url, HttpRequest.HttpMethod.POST,
                partETag, null, this, 4, "ETag", headers);
    }
}
