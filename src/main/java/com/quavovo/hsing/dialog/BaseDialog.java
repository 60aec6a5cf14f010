/*
 * Builds a popup whose list shows the file names under assets/warm; tapping one starts that asset
 * through SoundDecoder.startWarmup and closes the popup.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavovo.hsing.agora.SoundDecoder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Warm-up popup of the radio room: lists the warm-up sounds shipped in the app's assets
 * (assets/warm) and plays the one tapped into the room through SoundDecoder.
 */
public class BaseDialog extends BasePopupWindow {

    private static final String WARM_DIR = "warm";

    public BaseDialog(Context context) {
        super(context);
        List<String> sounds = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(WARM_DIR);
            if (names != null) {
                sounds.addAll(Arrays.asList(names));
            }
        } catch (IOException e) {
            LogUtil.error("BaseDialog", "no warm-up sounds: " + e.getMessage());
        }
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, sounds));
        // sounds is the same list the adapter shows, so position maps straight to a file name.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Paths are relative to the assets root, e.g. a file beep.mp3 is passed as
            // warm/beep.mp3.
            SoundDecoder.getInstance().startWarmup(WARM_DIR + "/" + sounds.get(position));
            dismiss();
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty list wraps its content; otherwise the list is capped at 200dp and scrolls.
        setHeight(sounds.isEmpty() ? ViewGroup.LayoutParams.WRAP_CONTENT : DimenUtil.dp2px(200f));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
