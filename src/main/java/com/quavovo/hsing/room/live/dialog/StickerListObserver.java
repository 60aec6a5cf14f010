/*
 * Turns a JSON sticker response into the two tab lists of a StickerDialog. A non-empty
 * response_status.error ends handling and leaves the lists and adapters untouched. Otherwise both
 * lists are cleared. For each tab kind present as a key in response_data, its entries are parsed
 * with Gson into a HandTool, given a downloadState from StickerFileCache, and appended. Both
 * adapters are notified at the end, and also after any exception.
 */
package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.quavovo.hsing.model.FUTool;
import com.quavovo.hsing.model.HandTool;
import com.quavovo.hsing.utils.StickerFileCache;

import org.json.JSONObject;

public final class StickerListObserver<T> implements Observer<T> {
    final StickerDialog stickerDialog;

    @Override
    public final void onChanged(T objectInfo) {
        // A bad cast, a missing key or a parse failure below is caught and logged; the
        // adapters are then refreshed with whatever the lists hold.
        JSONObject jsonObject = (JSONObject) objectInfo;
        try {
            JSONObject jsonO = jsonObject.getJSONObject("response_status");
            if (jsonO.getString("error") != null && !"".equals(jsonO.getString("error"))) {// 请求失败
                return;
            }

            // 请求成功
            JSONObject jsonData = jsonObject.getJSONObject("response_data");
            // Both lists are cleared only after the status check passes. A failed request
            // therefore keeps the previous items, while a successful one replaces them completely.
            stickerDialog.getTools1().clear();
            stickerDialog.getTools2().clear();
            // Keys are tab kinds turned into strings, so tab kind 5 is looked up as "5". If a key
            // is absent, that tab's list stays empty.
            if (jsonData.has(String.valueOf(stickerDialog.getTabKind1()))) {
                HandTool stickerBean = (new Gson()).fromJson(jsonData.getString(String.valueOf(stickerDialog.getTabKind1())), HandTool.class);
                stickerBean.type = stickerDialog.getTabKind1();

                if (stickerBean.list != null) {
                    for (FUTool item : stickerBean.list) {
                        // The checks run in a fixed order. A cached file gives state 1 even when
                        // isDownloaded would also hold. Failing that, isDownloaded gives 2, and
                        // anything else gets 0.
                        if (StickerFileCache.getInstance().getCachedFile(item) != null) {
                            item.downloadState = 1;
                        } else if (StickerFileCache.getInstance().isDownloaded(item)) {
                            item.downloadState = 2;
                        } else {
                            item.downloadState = 0;
                        }
                        stickerDialog.getTools1().add(item);
                    }
                }
            }

            // The second tab repeats the first tab's parsing and state steps, but with tab kind 2,
            // getTools2 and a null-list guard of its own.
            if (jsonData.has(String.valueOf(stickerDialog.getTabKind2()))) {
                HandTool stickerBean = (new Gson()).fromJson(jsonData.getString(String.valueOf(stickerDialog.getTabKind2())), HandTool.class);
                stickerBean.type = stickerDialog.getTabKind2();

                if (stickerBean.list != null) {
                    for (FUTool fuTool : stickerBean.list) {
                        if (StickerFileCache.getInstance().getCachedFile(fuTool) != null) {
                            fuTool.downloadState = 1;
                        } else if (StickerFileCache.getInstance().isDownloaded(fuTool)) {
                            fuTool.downloadState = 2;
                        } else {
                            fuTool.downloadState = 0;
                        }
                        stickerDialog.getTools2().add(fuTool);
                    }
                }
            }

            stickerDialog.getAdapter1().notifyDataSetChanged();
            stickerDialog.getAdapter2().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            stickerDialog.getAdapter1().notifyDataSetChanged();
            stickerDialog.getAdapter2().notifyDataSetChanged();
        }
    }

    public StickerListObserver(StickerDialog dialog) {
        stickerDialog = dialog;
    }
}
