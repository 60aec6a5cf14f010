/*
 * After a recording, offers to save the song and closes itself after 5 seconds. showWithSong shows
 * the dialog, stores the song and its duration, and starts the countdown; SaveSongCountdownHandler
 * then ticks through handler. The cancel button goes to CancelArtworkListener, and the save button
 * comes back to onSelect here. onSelect checks free storage, writes a signed copy of the temporary
 * recording together with a MySong record, then copies the song's lyric-mark file under the same
 * timestamp. Every dismissal notifies the caller's listener and clears pending ticks.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.HashUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SignKeyUtil;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StorageUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.TipDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class SaveSongDialog extends TipDialog
        implements ArtworkDialogListener, DialogInterface.OnDismissListener {

    private Context context;

    private Song song;

    private long songTime;

    /**
     * Package-visible because SaveSongCountdownHandler posts its next tick through this handler.
     */
    Handler handler;

    /** Seconds left before the dialog closes itself (5 at each show). */
    public int remainCount;

    /**
     * Called from onDismiss on every dismissal: timeout, cancel or save. It must not be null.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public SaveSongDialog(Context context, DialogInterface.OnDismissListener listener) {

        super(context);

        this.context = context;
        dismissListener = listener;
        setGravity(Gravity.CENTER);
        setMessage(StringResolver.getInstance().getString(R.string.save_song));

        setOnDismissListener(this);

        // The initial label shows 5, matching the remainCount reset in showWithSong.
        setCancelButton(String.format(Locale.US, StringResolver.getInstance().getString(R.string.cancel_d), 5),
                new CancelArtworkListener(this));
        setPositiveButton(StringResolver.getInstance().getString(R.string.save), this);

        handler = new SaveSongCountdownHandler(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismissListener.onDismiss(this);
        // Removing all pending messages stops the countdown, so a closed dialog is not decremented
        // or dismissed again by a late tick.
        handler.removeCallbacksAndMessages(null);
    }

    public void showWithSong(Song song, long songTime) {
        // The song and duration are stored only after show, so they must be set before the save
        // button can be pressed.
        super.show();

        this.song = song;
        this.songTime = songTime;

        remainCount = 5;
        setCancelText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.cancel_d), remainCount));
        // The first tick comes after one second. Starting from 5, the ticks give 4, 3, 2, 1, 0,
        // and the handler dismisses at 0, about five seconds after showing.
        handler.sendEmptyMessageDelayed(0, 1000L);
    }

    /** Offers to save song, sung for songTime ms: shows the dialog with its countdown, as showWithSong. */
    public void setSong(Song song, long songTime) {
        showWithSong(song, songTime);
    }

    @Override
    public void onSelect(CustomDialog dialog, int btnIndex) {

        // If the storage check fails, a no-memory toast is shown and no event is reported.
        if (StorageUtils.hasEnoughStorage(105840000L)) {
            // song is null if the dialog was never opened through showWithSong.
            if (song == null) {
                AppToast.makeText(HSingApplication.getInstance(), R.string.save_song_fail, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            long currentTime = System.currentTimeMillis();
            // The current time in milliseconds names both the .hsing file and the lyric-mark copy,
            // which links the two files.
            if (writeSongFile(AppUrls.songTempMp3Path, AppUrls.secondaryDir, currentTime,
                    String.valueOf(currentTime) + ".hsing")) {
                saveLyricMark(currentTime);
            } else {
                AppToast.makeText(HSingApplication.getInstance(), R.string.save_song_fail,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            AppToast.makeText(HSingApplication.getInstance(), R.string.no_memory_4, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Reported whenever the storage check passes and song is set, even if the write failed.
        ReportUtil.reportEventType("kroom_record_artwork", "save");
    }

    private void saveLyricMark(long currentTime) {

        // Copies the lyric-mark file stored under this song's id into secondaryDir, named by the
        // bare timestamp.
        File input = new File(StorageUtil.getLyricmarkDir(), "lyric_mark_" + song.getSongId());
        File output = new File(AppUrls.secondaryDir, String.valueOf(currentTime));

        StorageUtil.copyFile(input.getPath(), output.getPath());
    }

    public boolean writeSongFile(String songPath, String targetPath, long currentTime,
                                 String songFileName) {
        // Stays false unless the source file exists and every step through the MySong save runs
        // without throwing.
        boolean IsSuccess = false;

        FileOutputStream dos = null;

        RandomAccessFile accessFile = null;
        File file = null;
        try {
            file = new File(songPath);
            // A missing source file writes nothing and returns false.
            if (file.exists()) {
                accessFile = new RandomAccessFile(songPath, "r");

                // the last 100 bytes are read and hashed for the signed tag
                long offset = accessFile.length() - 100;
                accessFile.seek(offset);
                byte[] skipBytes = new byte[100];
                accessFile.read(skipBytes);
                // 位移至文件头
                accessFile.seek(0);
                // The target directory is created on demand. A failed mkdirs shows up as an
                // exception when the output stream opens.
                File toDir = new File(targetPath);
                if (!toDir.exists()) {
                    toDir.mkdirs();
                }
                File tempFile =
                        new File(toDir, songFileName);

                // The output is the signed tag followed by the whole source from offset 0. The
                // tail bytes hashed for the tag therefore also appear at the end of the file.
                dos = new FileOutputStream(tempFile.getPath());

                // new String(skipBytes) decodes the raw tail bytes with the platform default
                // charset before hashing.
                SignKeyUtil.writeSignedTag(dos, HSingApplication.getInstance().getUserId(), song.getSongId(),
                        currentTime, HashUtil.hash(new String(skipBytes)));

                byte[] needBytes = new byte[1024 * 10];
                int bytesRead = 0;

                // Copies the source in 10 KB chunks, writing only the count that each read
                // returns.
                while ((bytesRead = accessFile.read(needBytes)) != -1) {

                    dos.write(needBytes, 0, bytesRead);
                }

                MySong mysong = new MySong();
                mysong.isUpLoad = 0;
                mysong.Singer = song.getSinger();
                mysong.setSongID(song.getMusicId());
                mysong.SongName = song.getSongName();
                mysong.songTime = songTime;
                mysong.timeSpan = currentTime;
                mysong.type = 0;
                mysong.LyricUrl = song.getLyricUrl();
                AudioManager audioManager = (AudioManager) HSingApplication.getInstance().getSystemService(
                        Context.AUDIO_SERVICE);
                // Records whether a wired headset was on and the music-stream volume at the moment
                // of saving.
                mysong.headset = audioManager.isWiredHeadsetOn() ? 1 : 0;
                mysong.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mysong.mChorusUid = song.mChorusUid;
                mysong.chorusId = song.mChorusId;
                // Mode 1 is used only when both the chorus uid and the chorus id are non-zero;
                // otherwise mode 0.
                if (song.mChorusUid != 0 && song.mChorusId != 0) {
                    mysong.mode = 1;
                } else {
                    mysong.mode = 0;
                }

                mysong.desc = song.desc;
                mysong.recordType = 1;
                mysong.mMusicCover = song.music_cover;

                // set the score with -1
                mysong.mScore = "-1";

                // The database row is written only after the full file copy has succeeded.
                LocalSongManager.getInstance(context).saveSong(mysong);

                Toast.makeText(context, StringResolver.getInstance().getString(R.string.save_song_success),
                        Toast.LENGTH_SHORT).show();

                IsSuccess = true;

            }
        } catch (Exception e) {
            // Any failure is logged and leaves IsSuccess false, so onSelect shows the fail toast
            // and skips the lyric mark.
            LogUtil.debug("SaveSongDialog", e.toString());
            e.printStackTrace();
        } finally {
            try {
                // Both files are closed in finally. A failure while closing is only printed and
                // does not change the result already decided.
                if (dos != null) {

                    dos.flush();
                    dos.close();

                }

                if (accessFile != null) {

                    accessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return IsSuccess;
    }
}
