package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.quavovo.hsing.model.FUTool;
import com.quavovo.hsing.model.HandTool;
import com.quavovo.hsing.utils.StickerFileCache;

import org.json.JSONObject;

/**
 * Fills both sticker tabs from one JSON response and refreshes their adapters.
 */
public final class StickerListObserver<T> implements Observer<T> {
    final StickerDialog stickerDialog;

    @Override
    public final void onChanged(T objectInfo) {
        // A bad cast, a missing key or a parse failure below is caught and only logged; the
        // adapters are then not refreshed.
        JSONObject jsonObject = (JSONObject) objectInfo;
        try {
            JSONObject jsonO = jsonObject.getJSONObject("response_status");
            // Returns before anything is cleared, so a failed request keeps the lists already
            // shown.
            if (jsonO.getString("error") != null && !"".equals(jsonO.getString("error"))) {// 请求失败
                return;
            }

            // 请求成功
            JSONObject jsonData = jsonObject.getJSONObject("response_data");
            // Both lists are emptied first, so a tab whose key is absent ends up empty.
            StickerDialog.getTools1(stickerDialog).clear();
            StickerDialog.getTools2(stickerDialog).clear();
            // Keys are tab kinds written as decimal text; for example, kind 3 is looked up as "3".
            if (jsonData.has(String.valueOf(StickerDialog.getTabKind1(stickerDialog)))) {
                HandTool stickerBean = (new Gson()).fromJson(jsonData.getString(String.valueOf(StickerDialog.getTabKind1(stickerDialog))), HandTool.class);
                stickerBean.type = StickerDialog.getTabKind1(stickerDialog);

                if (stickerBean.list != null) {
                    for (FUTool item : stickerBean.list) {
                        // A cached file takes priority over the downloaded check: 1 means cached,
                        // 2 means downloaded, 0 means neither.
                        if (StickerFileCache.getInstance().getCachedFile(item) != null) {
                            item.downloadState = 1;
                        } else if (StickerFileCache.getInstance().isDownloaded(item)) {
                            item.downloadState = 2;
                        } else {
                            item.downloadState = 0;
                        }
                        StickerDialog.getTools1(stickerDialog).add(item);
                    }
                }
            }

            if (jsonData.has(String.valueOf(StickerDialog.getTabKind2(stickerDialog)))) {
                HandTool stickerBean = (new Gson()).fromJson(jsonData.getString(String.valueOf(StickerDialog.getTabKind2(stickerDialog))), HandTool.class);
                stickerBean.type = StickerDialog.getTabKind2(stickerDialog);

                if (stickerBean.list != null) {
                    // Same state rules as the first tab.
                    for (FUTool fuTool : stickerBean.list) {
                        if (StickerFileCache.getInstance().getCachedFile(fuTool) != null) {
                            fuTool.downloadState = 1;
                        } else if (StickerFileCache.getInstance().isDownloaded(fuTool)) {
                            fuTool.downloadState = 2;
                        } else {
                            fuTool.downloadState = 0;
                        }
                        StickerDialog.getTools2(stickerDialog).add(fuTool);
                    }
                }
            }

            StickerDialog.getAdapter1(stickerDialog).notifyDataSetChanged();
            StickerDialog.getAdapter2(stickerDialog).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StickerListObserver(StickerDialog dialog) {
        stickerDialog = dialog;
    }
}
