/*
 * Keeps beauty parameters as string pairs in per-catalog maps behind one shared instance. putParam
 * stores a value and marks the store dirty unless the value repeats what is already stored. When
 * dirty, dispatchParams flattens all catalogs into parallel key and value arrays, hands them to
 * the callback and clears the flag. Both methods lock the instance, so a dispatch never sees a
 * half-written update.
 */
package com.ralbevan.mobile.beautifysdk;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * BeautyParams
 * 
 * Storing parameter info in four catalogs: main, sticker, face and filter.
 * The collected parameters are handed out by dispatchParams() when any of them changed.
 * </pre>
 */

public class BeautifyParams {
    // main parameters keys
    public static final String[] beautyKeys = {"touchSmoothStrength", "whitenStrength", "filterType", "filterStrength", 
                                                                   "stickerType", "faceStrength", "eyeStrength"};
    public static final String[] infoKeys = {"imgFormat", "rotation", "width", "height", 
                                                                "venusEnabled", "bvtResult", "inImgLength", "outImgLength"};
    public static final String[] actionKeys = {"toYuv", "toRender", "transData", "getOutData"};
    
    public static final String[] textureKeys = {"filterTextureLoad"};

    // beautify engine parameters
    private static volatile BeautifyParams instance = null;
    private Map<String, String> mainParams = new HashMap<String, String>();
    private Map<String, String> stickerParams = new HashMap<String, String>();
    private Map<String, String> faceParams = new HashMap<String, String>();
    private Map<String, String> filterParams = new HashMap<String, String>();
    /**
     * Set by putParam and cleared only after a callback returns without throwing.
     */
    private boolean dirty = false;
    
    /**
     * singleton mode, method used to get parameter instance
     * @return  parameter instance
     */
    public static BeautifyParams getInstance() {
        // Double-checked creation: the volatile field lets the unlocked check see a fully built
        // object, and the second check under the class lock keeps racing first calls to a single
        // instance.
        if (instance == null) {
            synchronized (BeautifyParams.class) {
                if (instance == null) {
                    instance = new BeautifyParams();
                }
            }
        }
        return instance;
    }
    
    /**
     * Add params value into sdk.
     * @param type main/sticker/face/filter catalog; other values are ignored
     * @param key name of this parameter
     * @param value of this parameter
     */
    public final void putParam(int type, String key, String value) {
        synchronized (this) {
            Map<String, String> params = null;
            
            switch(type) {
                case mainType:
                    params = mainParams;
                    break;
                case stickerType: 
                    params = stickerParams;
                    break;
                case faceType:
                    params = faceParams;
                    break;
                case filterType:
                    params = filterParams;
                    break;
                default:
                    return;
            }

            if (params != null) {
                String oldValue = params.put(key, value);
                // Stays false only when the key already held an equal value and nothing was
                // pending; a new key, a changed value or a null value sets it, and it then stays
                // set until dispatch. Example: putting 5 over 5 leaves it false, while putting 5
                // over 3 sets it.
                dirty = (oldValue != null && !dirty && oldValue.equals(value)) ? false : true;
            }
        } // synchronize
    }
    
    
    public final void dispatchParams(BIGOBeautify.ParamsCallback cb) {
        synchronized (this) {
            if (dirty) {
                // Main entries come first, then sticker, face and filter; order inside a catalog
                // follows HashMap iteration, and a key present in two catalogs appears twice.
                String[] keys = new String[mainParams.size() + stickerParams.size() + faceParams.size() + filterParams.size()];
                String[] values = new String[mainParams.size() + stickerParams.size() + faceParams.size() + filterParams.size()];

                int i = 0;
                for (Map.Entry<String, String> entry : mainParams.entrySet()) {
                    keys[i] = entry.getKey();
                    values[i] = entry.getValue();
                    i++;
                }
                for (Map.Entry<String, String> entry : stickerParams.entrySet()) {
                    keys[i] = entry.getKey();
                    values[i] = entry.getValue();
                    i++;
                }
                for (Map.Entry<String, String> entry : faceParams.entrySet()) {
                    keys[i] = entry.getKey();
                    values[i] = entry.getValue();
                    i++;
                }
                for (Map.Entry<String, String> entry : filterParams.entrySet()) {
                    keys[i] = entry.getKey();
                    values[i] = entry.getValue();
                    i++;
                }
                
              
                // Runs while the lock is held, so the callback may call putParam on this thread
                // while other threads block. If it throws, dirty stays set and the next dispatch
                // resends everything.
                cb.onParams(keys, values);
                dirty = false;
            } // dirty
        } // synchronize   

   
    }
    
    /**
     * Compile-time constants so putParam can switch on them; any other type value is ignored.
     */
    public static final int mainType = 0;
    public static final int stickerType = 1;
    public static final int faceType = 2;
    public static final int filterType = 3;
}
