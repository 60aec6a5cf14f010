/*
 * Captures a device report from JSON. Known keys are copied into public fields, and the full JSON
 * text is kept so getJsonInfo can return it. The fixed serialVersionUID keeps serialized instances
 * readable while the field layout stays compatible.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = 2567700739285742238L;

    public String mBrand; // 品牌
    public String mModel; // 型号
    public String mSystem; // 操作系统
    public String mVersion; // 版本
    public boolean mHeadSet; // 是否插着耳机
    public String mNetwork; // 网络
    public int mVolume; // 音量

    private String mJsonInfo;

    public static DeviceInfo parseDeviceInfoFromSongFriendsJson(JSONObject o) throws JSONException {
        DeviceInfo info = new DeviceInfo();
        // Kept verbatim, so it also holds keys this class does not map to fields.
        String reportInfo = o.toString();
        info.mJsonInfo = reportInfo;
        if (o.has("volume")) {
            info.mVolume = o.getInt("volume");
        }
        if (o.has("brand")) {
            info.mBrand = o.getString("brand");
        }
        if (o.has("model")) {
            info.mModel = o.getString("model");
        }
        if (o.has("system")) {
            info.mSystem = o.getString("system");
        }
        if (o.has("network")) {
            info.mNetwork = o.getString("network");
        }
        if (o.has("version")) {
            info.mVersion = o.getString("version");
        }
        if (o.has("headset")) {
            // Only the exact strings "true" or "YES" set the flag. Values such as "yes", "1" or
            // "false" leave it false.
            String v = o.getString("headset");
            info.mHeadSet = false;
            if (v.equals("true") || v.equals("YES")) {
                info.mHeadSet = true;
            }
        }
        return info;

    }

    public String getJsonInfo() {
        return mJsonInfo;
    }
}
