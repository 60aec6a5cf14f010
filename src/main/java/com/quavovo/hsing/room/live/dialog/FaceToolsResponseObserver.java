/*
 * Parses a tools response and rebuilds the dialog's tool list: a "none" placeholder first, then
 * every tool of each category in response_data, with its download state taken from the sticker
 * cache. It then restores the selected position by matching source_img and refreshes the adapter.
 * Any exception, such as a missing key, malformed JSON or a non-numeric category key, is printed,
 * and the list stays as far as it had been rebuilt.
 */
package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.google.gson.Gson;
import com.quavovo.hsing.model.FUTool;
import com.quavovo.hsing.model.HandTool;
import com.quavovo.hsing.utils.StickerFileCache;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

public final class FaceToolsResponseObserver<T> implements Observer<T> {
    final FaceToolsDialog dialog;

    @Override
    public final void onChanged(T t) {
        JSONObject obj = (JSONObject) t;

        try {
            JSONObject responseStatus = obj.getJSONObject("response_status");
            // A non-empty error string returns before the list is cleared, so the dialog keeps its
            // previous tools.
            if (responseStatus.getString("error") != null && !"".equals(responseStatus.getString("error"))) {
                return;
            }

            JSONObject data = obj.getJSONObject("response_data");
            this.dialog.getTools().clear();
            // Placeholder at position 0 that stands for no tool; it is marked downloaded (1) so it
            // needs no download, and its source_img "none" lets a selection of it be matched
            // below.
            FUTool noneTool = new FUTool();
            noneTool.id = -1L;
            noneTool.downloadState = 1;
            noneTool.preview_id = R.drawable.face_tool_none;
            noneTool.kind = 2;
            noneTool.source_img = "none";
            this.dialog.getTools().add(noneTool);
            Iterator<String> keys = data.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                HandTool handTool = new Gson().fromJson(data.getString(key), HandTool.class);
                // Each key of response_data is parsed as a category id; a non-numeric key throws
                // NumberFormatException, which the catch swallows with the list only partly
                // rebuilt.
                handTool.type = Long.parseLong(key);
                Iterable list = handTool.list;
                if (list != null) {
                    for (FUTool bean : (Iterable<FUTool>) list) {
                        // Download state is 1 when a local file exists, 2 while a download runs,
                        // and 0 otherwise; an existing file wins over an ongoing download.
                        if (StickerFileCache.getInstance().getLocalFile(bean) != null) {
                            bean.downloadState = 1;
                        } else if (StickerFileCache.getInstance().isDownloading(bean)) {
                            bean.downloadState = 2;
                        } else {
                            bean.downloadState = 0;
                        }
                        this.dialog.getTools().add(bean);
                    }
                }
            }

            int size = this.dialog.getTools().size();
            // The first tool whose source_img equals the selected one's sets the adapter position;
            // with no selected tool or no match, setSelectedPosition is not called.
            for (int i = 0; i < size; ++i) {
                Object item = this.dialog.getTools().get(i);
                FUTool tool = (FUTool) item;
                if (this.dialog.getSelectedTool() != null) {
                    String sourceImg = tool.source_img;
                    FUTool selected = this.dialog.getSelectedTool();
                    Objects.requireNonNull(selected);
                    if (sourceImg.equals(selected.source_img)) {
                        this.dialog.getMAdapter().setSelectedPosition(i);
                        break;
                    }
                }
            }

            // The whole list is refreshed because items were both removed and added.
            this.dialog.getMAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public FaceToolsResponseObserver(FaceToolsDialog dialog) {
        this.dialog = dialog;
    }
}
