/*
 * Keeps one shared set of face-effect state for camera scenes. initRenderKit builds the render kit
 * and loads saved hand items; the other methods push beauty values, filters, face stickers and
 * hand effects to it and save the choices in SettingsStore under keys picked by scene. Face-effect
 * changes run under synchronized (this) together with suppressRender, which stopMusic and
 * resumeEffect toggle. initRenderKit has to run before applyBeautyParams, setFilterStyle or the
 * camera setters, which use renderKit without a null check; release tears down the dialogs, the
 * face renderer and the render kit.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.opengl.Matrix;

import androidx.fragment.app.FragmentManager;

import com.faceunity.a.a_2;
import com.faceunity.b.a.d_2;
import com.faceunity.b.b_2;
import com.faceunity.v;
import com.google.gson.Gson;
import com.quavovo.hsing.activity.KRoomWrapperActivity;
import com.quavovo.hsing.activity.MvRecordActivity;
import com.quavovo.hsing.dialog.FaceEffectDialog;
import com.quavovo.hsing.model.BeautyEffectItem;
import com.quavovo.hsing.model.FUTool;
import com.quavovo.hsing.model.HandTool;
import com.quavovo.hsing.room.live.dialog.FaceToolsDialog;
import com.quavovo.hsing.room.live.dialog.HandToolsDialog;
import com.quavovo.hsing.room.live.dialog.StickerDialog;
import com.quavovo.hsing.room.live.views.LiveFaceEffectDialog;
import com.quavovo.hsing.views.BeautyEffectLayout;
import com.quavovo.hsing.views.FaceEffectView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceEffectManager {

    /** The shared manager; Kotlin callers read it as FaceEffectManager.instance. */
    public static final FaceEffectManager instance = new FaceEffectManager();

    /**
     * Null before initRenderKit and after release; isReleased, stopMusic, renderFrame,
     * processTexture and getEffectParam check for that, the other callers assume it is set.
     */
    private v renderKit;

    private FaceEffectDialog beautyDialog;
    private LiveFaceEffectDialog liveEffectView;

    /**
     * Selects the SettingsStore key family: 0, 1 and 2 have their own keys and any other value
     * shares the new_live keys.
     */
    private int scene;

    /**
     * Set by applyFaceItem with init true and by stopMusic, cleared by resumeEffect and
     * applyFaceItem with init false; while it is set, clearMissingFaceEffect records its change
     * without pushing it to the renderer.
     */
    private boolean suppressRender = false;
    /**
     * Last face effect chosen, kept so resumeEffect can push it again after stopMusic.
     */
    private a_2 currentEffect;
    /**
     * Maps a hand tool type, as a string key, to an object holding path and source_img; null until
     * initRenderKit, and written back under getHandKey after each change.
     */
    private JSONObject handItemsJson;

    public static FaceEffectManager getInstance() {
        return instance;
    }

    public boolean isReleased(){
        return renderKit == null;
    }

    private void dismissBeautyDialog() {
        if(beautyDialog != null) {
            beautyDialog.dismiss();
            beautyDialog = null;
        }
    }

    /**
     * Copied from initRenderKit's enableRenderExt; when false, face, hand and animation effects
     * are still built and saved but are not sent to the render kit.
     */
    private boolean renderEnabled;

    /**
     * Restores the current scene's saved settings in order: beauty values, then saved hand items
     * whose files still exist, then the saved face tool.
     */
    public void applyBeautyParams(){
        renderKit.e();
        renderKit.a(true);


        // Starts at ordinal 1, so the first EFFECT_TYPE entry is never applied; each matched type
        // reads getBeautyKey() plus its ordinal, e.g. key_beauty_live3 for ordinal 3 in scene 1,
        // falling back to the default shown when nothing was saved.
        for(int i=1; i<BeautyEffectItem.EFFECT_TYPE.values().length; i++){
            if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_WHITE.ordinal()) {
                renderKit.e(SettingsStore.getInstance().getFloat(getBeautyKey() + i, 0.5f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_SMOOTH.ordinal()) {
                renderKit.a(SettingsStore.getInstance().getFloat(getBeautyKey() + i, 0.5f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_FACE1.ordinal()) {
                renderKit.d(SettingsStore.getInstance().getFloat(getBeautyKey() + i, .45f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_BIG_EYE.ordinal()) {
                renderKit.g(SettingsStore.getInstance().getFloat(getBeautyKey() + i, .30f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_FACE2.ordinal()) {
                renderKit.b(SettingsStore.getInstance().getFloat(getBeautyKey() + i, .0f));
            }else if(i == BeautyEffectItem.EFFECT_TYPE.TYPE_FACE3.ordinal()){
                renderKit.c(SettingsStore.getInstance().getFloat(getBeautyKey() + i, .1f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_RED.ordinal()) {
                renderKit.l(SettingsStore.getInstance().getFloat(getBeautyKey() + i, .0f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_TOOTH.ordinal()) {
                renderKit.m(SettingsStore.getInstance().getFloat(getBeautyKey() + i, .0f));
            }else if(i == BeautyEffectItem.EFFECT_TYPE.TYPE_LIGHT_EYE.ordinal()){
                renderKit.f(SettingsStore.getInstance().getFloat(getBeautyKey() + i, .0f));
            }else if(i == BeautyEffectItem.EFFECT_TYPE.TYPE_JAW.ordinal()){
                renderKit.i(SettingsStore.getInstance().getFloat(getBeautyKey() + i, .0f));
            }else if(i == BeautyEffectItem.EFFECT_TYPE.TYPE_NOSE.ordinal()){
                renderKit.k(SettingsStore.getInstance().getFloat(getBeautyKey() + i, .0f));
            }else if(i == BeautyEffectItem.EFFECT_TYPE.TYPE_MOUTH.ordinal()){
                renderKit.j(SettingsStore.getInstance().getFloat(getBeautyKey() + i, .0f));
            }
        }

        Iterator<String> iter = handItemsJson.keys();

        while (iter.hasNext()){

            try{
                // A non-numeric key or a missing path throws and the empty catch skips just that
                // entry; entries whose file no longer exists are skipped too.
                int type = Integer.valueOf(iter.next());
                JSONObject toolJson = handItemsJson.getJSONObject(type + "");

                File item = new File(toolJson.getString("path"));
                if (item.exists()) {
                    a_2 effect = new a_2("", type, item.getPath(), 4, 6, 0);
                    if(renderEnabled) {
                        renderKit.b(effect);
                    }
                }
            }catch (Exception ignored){}
        }

        try {
            // An empty saved string parses to null and bad JSON throws, and in both cases no face
            // item is applied.
            FUTool tool = new Gson().fromJson(SettingsStore.getInstance().getString(getFaceKey(), ""), FUTool.class);
            if (tool != null) {
                // init false, so the restored effect is pushed now and suppressRender is cleared.
                applyFaceItem(tool, false);
            }
        }catch (Exception ignored){}
    }

    public void setBeautyEnabled(boolean enabled){
        // Needs a beauty dialog from createDialogs or ensureBeautyDialog first.
        beautyDialog.setBeautyEnabled(enabled);
    }

    /**
     * With init true the effect is only recorded and suppressRender set, leaving the renderer
     * untouched; with init false it is pushed when rendering is enabled. Either way the tool is
     * saved as JSON under getFaceKey, which applyBeautyParams, showFaceTools and
     * clearMissingFaceEffect read back.
     */
    public void applyFaceItem(FUTool faceTool, boolean init){

        synchronized (this) {

            suppressRender = init;

            File item = StickerFileCache.getInstance().getToolFile(faceTool);

            a_2 effect;
            // With no cached file for the tool, the EffectNone entry takes the place of a
            // file-backed effect and replaces the previous one.
            if (item == null) {
                effect = com.faceunity.a.b_2.EffectNone.a();
            } else {
                effect = new a_2("", 0, item.getPath(), 4, 1, 0);
            }

            currentEffect = effect;

            if(!init && renderEnabled) {
                renderKit.a(effect);
            }

            SettingsStore.getInstance().putString(getFaceKey(), new Gson().toJson(faceTool));
        }
    }

    /**
     * Stops the sound of the face effect that plays (an effect may carry music): the renderer gets
     * no effect until resumeEffect pushes the remembered one again.
     */
    public void stopMusic(){
        synchronized (this){
            suppressRender = true;
            if(renderEnabled && renderKit != null) {
                renderKit.a(com.faceunity.a.b_2.EffectNone.a());
            }
        }
    }

    /**
     * Clears suppressRender and pushes currentEffect again; nothing is pushed if no face effect
     * was ever set.
     */
    public void resumeEffect(){

        synchronized (this){

            suppressRender = false;

            if(currentEffect != null && renderEnabled) {
                renderKit.a(currentEffect);
            }
        }
    }

    /**
     * renderEnabled and scene are recorded first because getHandKey, used below to load hand
     * items, depends on scene.
     */
    public void initRenderKit(Context context, int roomScene, int tex, boolean enableRenderExt){

        renderEnabled = enableRenderExt;
        scene = roomScene;
        v.a_2 builder = new v.a_2(context);
        builder.c(4);
        builder.a(tex);
        builder.b(1);
        builder.a(true);

        // Both callbacks given to the builder here do nothing.
        builder.a((v.d_2) (arg1, arg2) -> {});

        builder.a((v.f_2) (what, msg1) -> {});

        renderKit = builder.a();

        try{
            // Malformed saved JSON falls back to an empty object, so the hand-item methods still
            // have a map to read and write.
            handItemsJson = new JSONObject(SettingsStore.getInstance().getString(getHandKey(), "{}"));
        }catch (JSONException e){
            e.printStackTrace();
            handItemsJson = new JSONObject();
        }
    }


    /**
     * Each dialog is built once and only with a non-null context, and receives the current
     * renderKit, which is null before initRenderKit.
     */
    public void createDialogs(Context ctx){
        if(beautyDialog == null && ctx != null) {
            beautyDialog = new FaceEffectDialog(ctx, renderKit);
        }

        if(liveEffectView == null && ctx != null){
            liveEffectView = new LiveFaceEffectDialog(ctx, renderKit);
        }
    }

    /**
     * Scenes 1 and 2 attach the dialog to the running KRoomWrapperActivity and any other scene to
     * MvRecordActivity, looked up by class name; an existing dialog is kept. The parameter shadows
     * the scene field.
     */
    public void ensureBeautyDialog(int scene){
        if(beautyDialog == null){
            if(scene == 2 || scene == 1){
                beautyDialog = new FaceEffectDialog(ActivityLauncher.findActivity(KRoomWrapperActivity.class.getName()), renderKit);
            }else {
                beautyDialog = new FaceEffectDialog(ActivityLauncher.findActivity(MvRecordActivity.class.getName()), renderKit);
            }
        }
    }

    public void showLiveEffectView(){
        if(liveEffectView == null){
            return;
        }

        liveEffectView.show();
    }

    /**
     * All four key getters map scene the same way: 0 to mv, 2 to video, 1 to live and any other
     * value to new_live.
     */
    public String getBeautyKey(){
        if(scene == 0){
            return "key_beauty_mv";
        }else if(scene == 2){
            return "key_beauty_video";
        }else if(scene == 1){
            return "key_beauty_live";
        }else {
            return "key_beauty_new_live";
        }
    }

    public String getFilterKey(){
        if(scene == 0){
            return "key_filtre_mv2";
        }else if(scene == 2){
            return "key_filtre_video2";
        }else if(scene == 1){
            return "key_filtre_live2";
        }else {
            return "key_filtre_new_live2";
        }
    }

    public String getHandKey(){
        if(scene == 0){
            return "key_hand_mv";
        }else if(scene == 2){
            return "key_hand_video";
        }else if(scene == 1){
            return "key_hand_live";
        }else {
            return "key_hand_new_live";
        }
    }

    public String getFaceKey(){
        if(scene == 0){
            return "key_face_mv";
        }else if(scene == 2){
            return "key_face_video";
        }else if(scene == 1){
            return "key_face_live";
        }else {
            return "key_face_new_live";
        }
    }

    /**
     * Camera type 1 passes 270 and any other type 90. The 180 degree turn about z followed by the
     * x mirror amounts to flipping y, so two calls bring transformMatrix back to where it was;
     * initFaceRenderer must have built the matrix first.
     */
    public void setCameraFlipped(int cameraType) {
        renderKit.a(cameraType,     (cameraType == 1) ? 270 : 90);
        Matrix.rotateM(transformMatrix, 0, 180f, 0f, 0f, 1f);
        Matrix.scaleM(transformMatrix, 0, -1f, 1f, 1f);
    }

    /**
     * Same angle choice as setCameraFlipped, leaving transformMatrix untouched.
     */
    public void setCameraOrientation(int cameraType) {
        renderKit.a(cameraType,     (cameraType == 1) ? 270 : 90);
        renderKit.c();
    }


    /**
     * Stores the tool under its type, replacing any earlier hand item of that type, saves the map,
     * then pushes the effect; with no cached file the path is empty and 0 is passed in place of 6.
     */
    public void saveHandItem(FUTool tool){

        synchronized (this) {


            File item = StickerFileCache.getInstance().getToolFile(tool);

            try {
                JSONObject toolJson = new JSONObject();
                toolJson.put("path", item == null ? "" : item.getPath());
                toolJson.put("source_img", tool.source_img);
                handItemsJson.put(tool.getType() + "", toolJson);
                SettingsStore.getInstance().putString(getHandKey(), handItemsJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            a_2 effect = new a_2("",

              tool.getType(),
                    item == null ? "" : item.getPath(),
                    4,
                    item == null ? 0 : 6,
                    0);

            if (renderEnabled) {
                renderKit.b(effect);
            }
        }
    }

    /**
     * Drops each saved hand item whose source_img is not found in any tool of the same type in the
     * given list, clears that type from the renderer with an EffectNone entry whose b field
     * carries the type, and saves the reduced map.
     */
    public void pruneHandEffects(ArrayList<HandTool> list){

        synchronized (this) {
            Iterator<String> iter = handItemsJson.keys();
            // Keys are removed after the loop, because removing them while walking keys() would
            // disturb the iterator.
            ArrayList<String> keysToRomve = new ArrayList<>();

            while (iter.hasNext()) {
                try {
                    int type = Integer.valueOf(iter.next());
                    JSONObject toolJson = handItemsJson.getJSONObject(type + "");
                    boolean bFound = false;
                    for (HandTool handTool : list) {
                        if(handTool.type != type) continue;

                        // A matching type with a null tool list is passed over, so it counts as
                        // not found unless another entry of that type matches.
                        if(handTool.list == null) continue;

                        for (FUTool tool : handTool.list) {
                            if (toolJson.getString("source_img").equals(tool.source_img)) {
                                bFound = true;
                                break;
                            }
                        }

                        if(bFound){
                            break;
                        }
                    }

                    if (!bFound) {
                        keysToRomve.add(type + "");
                        a_2 effect = com.faceunity.a.b_2.EffectNone.a();
                        effect.b = type;
                        if(renderEnabled) {
                            renderKit.b(effect);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            for (String key : keysToRomve) {
                handItemsJson.remove(key);
            }

            SettingsStore.getInstance().putString(getHandKey(), handItemsJson.toString());
        }
    }

    /**
     * If the saved face tool's source_img is absent from the given list, currentEffect becomes the
     * EffectNone entry and the saved key is removed. The renderer is only updated when not
     * suppressed, so a later resumeEffect pushes the cleared effect.
     */
    public void clearMissingFaceEffect(ArrayList<FUTool> list){

        FUTool tool = null;
        try {
            tool = new Gson().fromJson(SettingsStore.getInstance().getString(getFaceKey(), ""), FUTool.class);
        }catch (Exception ignored){}

        if (tool != null) {

            boolean bFound = false;
            for(FUTool item : list){
                if(item.source_img.equals(tool.source_img)){
                    bFound = true;
                    break;
                }
            }

            if(!bFound){
                synchronized (this) {
                    a_2 effect = com.faceunity.a.b_2.EffectNone.a();
                    currentEffect = effect;
                    if(!suppressRender && renderEnabled) {

                        renderKit.a(effect);
                    }

                    SettingsStore.getInstance().remove(getFaceKey());
                }
            }


        }
    }

    /**
     * The dialog is dismissed and the face renderer released before clearFaceUnity runs, and
     * renderKit is finished and nulled last, which makes isReleased true. scene, handItemsJson,
     * currentEffect and the fragment dialogs are left as they are.
     */
    public void release(){
        if(beautyDialog != null) {
            beautyDialog.dismiss();
        }

        releaseFaceRenderer();

        if(beautyDialog != null) {
            beautyDialog.clearFaceUnity();
            beautyDialog = null;
        }

        if(liveEffectView != null){
            liveEffectView.dismiss();
            liveEffectView = null;
        }

        if(renderKit != null) {
            renderKit.f();
            renderKit = null;
        }
    }

    public void setBeautyDialogTitle(String title){
        if(beautyDialog != null){
            beautyDialog.setFaceEffect(title);
        }
    }

    /**
     * Calls renderKit.h with the value saved under getFilterKey() plus the name, e.g.
     * key_filtre_live2ziran1 in scene 1, with defaults by family: 0.35 ziran, 0.2 xiaoqingxin and
     * bailiang, 0.4 lengsediao, 0.3 zhiganhui, 0.25 nuansediao. Any other name gets no such call.
     */
    public void setFilterStyle(String filterType){
        renderKit.a(filterType);

        if(filterType.equals("ziran1")){
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .35f));
        }else if(filterType.equals("ziran2")){
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .35f));
        }else if(filterType.equals("ziran3")){
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .35f));
        }else if(filterType.equals("xiaoqingxin1")){
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .2f));
        }else if(filterType.equals("xiaoqingxin3")){
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .2f));
        }else if(filterType.equals("bailiang1")){
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .2f));
        }else if(filterType.equals("bailiang2")){
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .2f));
        }else if(filterType.equals("lengsediao1")){
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .4f));
        }else if(filterType.equals("lengsediao2")){
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .4f));
        } else if (filterType.equals("zhiganhui1")) {
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .3f));
        } else if (filterType.equals("zhiganhui2")) {
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .3f));
        } else if (filterType.equals("zhiganhui3")) {
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .3f));
        } else if (filterType.equals("nuansediao1")) {
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .25f));
        } else if (filterType.equals("nuansediao2")) {
            renderKit.h(SettingsStore.getInstance().getFloat(getFilterKey() + filterType, .25f));
        }

    }

    public void setBeautyLayout(int index){
        if(beautyDialog != null){
            beautyDialog.chooseEffect(index);
        }
    }

    /**
     * Does nothing until a beauty dialog exists; otherwise it is reconfigured for the scene and
     * shown only if not already showing, so repeated calls just update it.
     */
    public void showBeautyDialog(String titleName, FaceEffectView.FilterListener filterListener,
                                 BeautyEffectLayout.EffectChangeListener listener, boolean filterEnabled){
        if(beautyDialog == null){
            return;
        }

        beautyDialog.setBeautyEnabled(filterEnabled);
        beautyDialog.setFilterType(scene);
        beautyDialog.applyEffect(titleName, filterListener,
                listener, filterEnabled);

        if(!beautyDialog.isShowing()) {
            beautyDialog.show();
        }
    }


    private FaceToolsDialog faceToolsDialog;

    /**
     * The dialog is built once and reused; it gets the saved face tool, or null when nothing was
     * saved or the JSON fails to parse.
     */
    public void showFaceTools(FragmentManager fm){
        if(faceToolsDialog == null){
            faceToolsDialog = new FaceToolsDialog();
        }

        FUTool tool = null;
        try {
            tool = new Gson().fromJson(SettingsStore.getInstance().getString(getFaceKey(), ""), FUTool.class);
        }catch (Exception ignored){}

        faceToolsDialog.showWithTool(fm, "FaceToolsDialog", tool);
    }

    private StickerDialog stickerDialog;
    public void showStickerDialog(FragmentManager fm){
        if(stickerDialog == null){
            stickerDialog = new StickerDialog();
        }

        stickerDialog.show(fm, "StickerDialog");
    }

    private HandToolsDialog handToolsDialog;

    public void showHandTools(FragmentManager fm){
        if(handToolsDialog == null){
            handToolsDialog = new HandToolsDialog();
        }

        // Passes the handItemsJson object itself.
        handToolsDialog.showWithConfig(fm, "HandToolsDialog", handItemsJson);
    }

    /**
     * Built by initFaceRenderer, flipped by setCameraFlipped, and given to faceRenderer on each
     * renderFrame.
     */
    public float transformMatrix[];

    protected b_2 faceRenderer;

    public void releaseFaceRenderer(){
        if(faceRenderer != null){
            faceRenderer.c();
            faceRenderer = null;
        }
    }
    /**
     * Runs only while no face renderer exists, so a second call keeps the first size and matrix
     * until releaseFaceRenderer.
     */
    public void initFaceRenderer(int resolution, int facing) {

        if(faceRenderer == null){

            // output size depends on the chosen resolution preset
            int width = 480;
            int height;

            // Preset 0 gives 480x480, 3 gives 540x960, 1 gives 480x378 and any other value
            // 368x640.
            if (resolution == 0) {
                height = 480;
            } else if (resolution == 3) {
                width = 540;
                height = 960;
            } else if (resolution == 1) {
                height = 378;
            } else {
                width = 368;
                height = 640;
            }

            transformMatrix = d_2.a(width, height, d.l.a.a.a_2.f, d.l.a.a.a_2.e);
            // Facing 0 gets the same y flip that setCameraFlipped applies.
            if (facing == 0) {
                Matrix.rotateM(transformMatrix, 0, 180f, 0f, 0f, 1f);
                Matrix.scaleM(transformMatrix, 0, -1f, 1f, 1f);
            }

            faceRenderer = new b_2();
        }
    }

    /**
     * Returns -1 once released; otherwise it returns the render kit's output texture, which is
     * also drawn through faceRenderer with transformMatrix when a face renderer exists.
     */
    public int renderFrame(int textureIn){
        if(renderKit == null){
            return -1;
        }

        int tex = renderKit.a(textureIn, d.l.a.a.a_2.e, d.l.a.a.a_2.f);

        if(faceRenderer != null){
            faceRenderer.a(tex, faceRenderer.j, transformMatrix);
        }
        return tex;
    }

    /**
     * Like renderFrame but with the caller's texture size and no face-renderer draw.
     */
    public int processTexture(int texture, int tex_width, int tex_height){
        if(renderKit == null){
            return -1;
        }

        return renderKit.a(texture, tex_width, tex_height);
    }

    /**
     * The new effect is returned whether or not it was pushed.
     */
    public a_2 applyAnimEffect(AnimController.AnimInfo info){
        a_2 effect = new a_2("", 0, info.path, 4, 1, 0);
        if(renderEnabled){
            synchronized (this){
                renderKit.a(effect);
            }
        }
        return effect;
    }

    // returns -100 when the render kit is missing or the lookup fails
    public int getEffectParam(String key, a_2 effect){
        if(renderKit != null){
            double value;
            try {
                value = renderKit.a(key, effect);
            }catch (Exception e){
                return -100;
            }
            // The double result is truncated toward zero, e.g. 2.9 becomes 2.
            return (int) value;
        }
        return -100;
    }
}
