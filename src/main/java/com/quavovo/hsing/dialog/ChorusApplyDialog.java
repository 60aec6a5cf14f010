/*
 * Lists the users who applied to sing chorus on one song and lets the host pick one. showSong
 * shows the dialog, resets the list, titles it with the song name and asks the native KMicJNI
 * layer for the applicant list. The public setters fill one shared users list and keep the
 * RecyclerView adapter and the "nobody applied" label in step with it. The adapter reports a pick
 * through onPairValue, which closes the dialog and sends the confirmation for the current song.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KMicJNI;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.ChorusApplyAdapter;
import com.quavovo.hsing.callback.OnPairListener;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.HSingTextXView;

import java.util.ArrayList;
import java.util.Locale;

public class ChorusApplyDialog extends DefaultCountdownDialog implements OnPairListener {
    /**
     * Current song; null until showSong or setMicItem runs, and both getSongId and onPairValue
     * read it.
     */
    private KMicItem song;
    private View rootView;
    private HSingTextXView titleView;
    private HSingTextXView subTitleView;
    private ImageView closeButton;
    private RecyclerView userList;
    /**
     * Handed to the adapter once in the constructor and only changed in place, never replaced, so
     * the adapter always renders this same list.
     */
    private ArrayList<KRoomUserInfo> users;
    private ChorusApplyAdapter adapter;
    private HSingTextXView nobodyView;
    private HSingTextXView countView;

    public ChorusApplyDialog(Context context) {
        super(context, R.style.dialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_chorus_apply, null);
        titleView = (HSingTextXView) rootView.findViewById(R.id.dialog_chorus_apply_title);
        subTitleView = (HSingTextXView) rootView.findViewById(R.id.dialog_chorus_apply_sub_title);
        subTitleView.setText(HSingApplication.getResString(R.string.apply_chorus2));
        closeButton = (ImageView) rootView.findViewById(R.id.dialog_chorus_apply_close);
        closeButton.setOnClickListener(new ChorusApplyCloseListener(this));
        userList = (RecyclerView) rootView.findViewById(R.id.dialog_chorus_apply_rv);
        users = new ArrayList<>();
        adapter = new ChorusApplyAdapter(context, users, this);
        userList.setAdapter(adapter);
        userList.setLayoutManager(new LinearLayoutManager(context));
        nobodyView = (HSingTextXView) rootView.findViewById(R.id.dialog_chorus_apply_nobody);
        nobodyView.setText(HSingApplication.getResString(R.string.nobody_apply));
        countView = (HSingTextXView) rootView.findViewById(R.id.dialog_chorus_apply_count);
    }

    public void showSong(KMicItem song) {
        // Shown first, then reset, so no applicant of a previous song stays visible while the new
        // list is requested.
        super.show();

        users.clear();
        adapter.notifyDataSetChanged();
        this.song = song;
        titleView.setText(String.format(Locale.US, HSingApplication.getResString(R.string.chorus_song_s), song.getSongName()));
        nobodyView.setVisibility(View.VISIBLE);
        // The countdown label stays blank until setCountdown is called.
        countView.setText("");
        // Asks the native layer for the applicants of this song, keyed by its id.
        KMicJNI.chorusList(0, song.getId());
    }

    public void setCountdown(int countdown) {
        // Locale.US keeps the digits ASCII; for example a countdown of 5 is written into the
        // format string's integer slot as "5".
        countView.setText(String.format(Locale.US, HSingApplication.getResString(R.string.give_up_countdown2_d), countdown));
    }

    public int getSongId() {
        // -1 means no song has been set yet by showSong or setMicItem.
        if (song != null) {
            return song.getId();
        } else {
            return -1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setContentView(rootView);
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed 288 x 307 dp window, centered, with the background behind it dimmed to 60%.
        params.width = DimenUtil.dpToPx(288.0F);
        params.height = DimenUtil.dpToPx(307.0F);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        // Clearing FLAG_ALT_FOCUSABLE_IM leaves the window's interaction with the input method to
        // follow its normal focusability.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * The song whose applicants this dialog lists, without showing the dialog: the title follows
     * it and the list starts empty.
     */
    public void setMicItem(KMicItem item) {
        if (item == null) {
            return;
        }
        this.song = item;
        titleView.setText(String.format(Locale.US, HSingApplication.getResString(R.string.chorus_song_s), item.getSongName()));
        users.clear();
        adapter.notifyDataSetChanged();
        nobodyView.setVisibility(View.VISIBLE);
    }

    /** A new applicant for the song (null adds nothing), as addUser. */
    public void setUserInfo(KRoomUserInfo user) {
        if (user != null) {
            addUser(user);
        }
    }

    /** All applicants of the song, as setUserList. */
    public void setUsers(ArrayList<KRoomUserInfo> users) {
        setUserList(users);
    }

    public void setUserList(ArrayList<KRoomUserInfo> users) {
        // A null list is treated as empty. nobodyView is shown for an empty list and hidden
        // otherwise.
        this.users.clear();
        if (users != null) {
            this.users.addAll(users);
        }
        adapter.notifyDataSetChanged();
        nobodyView.setVisibility(this.users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void addUser(KRoomUserInfo user) {
        users.add(user);
        adapter.notifyDataSetChanged();
        // The list holds at least the user just added, so the empty label is hidden on every add.
        if (!users.isEmpty()) {
            nobodyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPairValue(int id, int position) {
        // A song must have been set first, since its id is read here; the dialog closes before the
        // native confirm is sent with the chosen applicant's id.
        dismiss();
        KMicJNI.chorusConfirm(0, song.getId(), id);
    }
}
