/*
 * Assembles and starts a song-cover video for one song-circle post once every input is ready.
 * Callers supply the template through loadTemplate, the player and post through bindSong, media
 * through loadMediaUris, lyrics through loadLyrics (which does nothing until the template is
 * loaded) and the playback position through setPositionReady. bindSong, loadLyrics and
 * setPositionReady each call startPlaybackIfReady, which checks five conditions and only then
 * builds the tracks and plays; requestPlaybackCheck runs the same check on demand. The static
 * accessors read and write the private fields for code outside the instance, and releasePlayer
 * drops the player and per-post data so the next post starts over.
 */
package com.quavovo.hsing.ui.songfriends;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceView;

import androidx.lifecycle.ViewModelKt;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.video.player.PlayerController;
import com.quavovo.hsing.video.player.TimeRange;
import com.quavovo.hsing.video.player.clock.MediaServiceClock;
import com.quavovo.hsing.lyric.effect.EffectFactory;
import com.quavovo.hsing.lyric.effect.GradientTextEffect;
import com.quavovo.hsing.lyric.effect.StaticTextEffect;
import com.quavovo.hsing.video.layer.BufferedLayer;
import com.quavovo.hsing.video.layer.ClipListLayer;
import com.quavovo.hsing.video.listener.FrameListener;
import com.quavovo.hsing.imagehelper.MvTemplateLoader;
import com.quavovo.hsing.video.player.track.ModelTrack;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.MvTemplate;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import org.json.JSONObject;

public final class SongFriendsPlaybackViewModel extends BaseViewModel {
    /**
     * Asset path of the default template handed to MvTemplateLoader; also returned by
     * getTemplatePath.
     */
    private final String templatePath = "template/song_default";
    private MvTemplate template;
    /**
     * null means not loaded yet; an empty list means loaded with no lyrics and still counts as
     * ready.
     */
    private List<? extends LyricObject> lyrics;
    private boolean positionReady;
    private String mediaPath;
    private PlayerController player;
    private SongFriendsCircleItem item;

    /**
     * Clears the post, media URIs, lyrics and media path along with the player, so the next
     * bindSong builds a new PlayerController and loadMediaUris and loadLyrics load again;
     * template, cover and positionReady are kept.
     */
    public final void releasePlayer() {
        PlayerController player = this.player;
        if (player != null) {
            player.release();
        }

        this.item = null;
        this.mediaUris = null;
        this.lyrics = null;
        this.mediaPath = null;
        this.player = null;
    }

    /**
     * Both pause and resume do nothing before bindSong or after releasePlayer, when no player
     * exists.
     */
    public final void pausePlayback() {
        PlayerController player = this.player;
        if (player != null) {
            player.pause();
        }

    }

    public final void resumePlayback() {
        PlayerController player = this.player;
        if (player != null) {
            player.play();
        }

    }

    public final void loadTemplate(Context context) {
        this.template = MvTemplateLoader.INSTANCE.loadTemplate(context, this.templatePath);
    }

    public final void bindSong(SongFriendsCircleItem item, SurfaceView textureView, FrameListener listener) {
        // The player and its frame listener are set only on the first call; later calls keep them
        // and just swap the post before rechecking.
        if (this.player == null) {
            this.player = new PlayerController(textureView);
            PlayerController player = this.player;
            player.setListener(listener);
        }

        this.item = item;
        this.startPlaybackIfReady();
    }

    public final void loadMediaUris(List<String> mediaPath) {
        // Once mediaUris is set, further calls do nothing until releasePlayer clears it.
        if (this.mediaUris == null) {
            new SetImageListTask(this, mediaPath).start();
        }

    }

    public static final void setCover(SongFriendsPlaybackViewModel viewModel, Bitmap cover) {
        viewModel.cover = cover;
    }

    public static final void setMediaUris(SongFriendsPlaybackViewModel viewModel, List mediaUris) {
        viewModel.mediaUris = mediaUris;
    }

    public static final void setLyrics(SongFriendsPlaybackViewModel viewModel, List lyrics) {
        viewModel.lyrics = lyrics;
    }

    public final void loadLyrics(Song song) {
        // Lyrics load at most once while the list is null, and only after the template; without a
        // template the call does nothing.
        if (this.lyrics == null && this.template != null) {
            if (song != null) {
                CharSequence lyricUrl = song.lyricUrl;
                if (lyricUrl != null && lyricUrl.length() != 0) {
                    new SetLyricCoroutine(this, song).start();
                    return;
                }
            }

            // A missing song or empty lyric URL yields an empty list, which marks lyrics as ready
            // so playback can go ahead without a lyric track.
            this.lyrics = new ArrayList<>();
            this.startPlaybackIfReady();
        }

    }

    public final void setPositionReady(long pos) {
        boolean ready;
        // Any non-zero value counts as ready, negative included; e.g. 0 gives false and 1500 gives
        // true, and each call rechecks.
        if (pos != 0L) {
            ready = true;
        } else {
            ready = false;
        }

        this.positionReady = ready;
        this.startPlaybackIfReady();
    }

    private final boolean isPictureItem(SongFriendsCircleItem item) {
        // Type 0 marks a picture post; every other type is treated as video.
        if (item.mType == 0) {
            return true;
        } else {
            return false;
        }
    }

    // Builds and starts the player once player, media, template, lyrics and position are all ready
    private final void startPlaybackIfReady() {
        try {
            PlayerController player = this.player;
            boolean b1;
            if (player != null) {
                // b1 is true only for an existing player whose isPrepared is false.
                if (!player.isPrepared()) {
                    b1 = true;
                } else {
                    b1 = false;
                }
            } else {
                b1 = false;
            }

            SongFriendsCircleItem item = this.item;
            boolean b2 = false;

            if (item != null) {
                boolean mediaReady = false;
                // b2: picture posts need a non-empty URI list and a cover bitmap; other posts need
                // a non-empty mediaPath. Example: a picture post with three URIs but no cover yet
                // gives b2 false.
                if (this.isPictureItem(item)) {
                    List<? extends Uri> uris = this.mediaUris;
                    boolean urisEmpty;
                    if (uris != null && !uris.isEmpty()) {
                        urisEmpty = false;
                    } else {
                        urisEmpty = true;
                    }

                    if (!urisEmpty && this.cover != null) {
                        mediaReady = true;
                    } else {
                        mediaReady = false;
                    }
                } else {
                    CharSequence path = this.mediaPath;
                    boolean pathEmpty;
                    if (path != null && path.length() != 0) {
                        pathEmpty = false;
                    } else {
                        pathEmpty = true;
                    }

                    if (!pathEmpty) {
                        mediaReady = true;
                    }
                }

                if (mediaReady) {
                    b2 = true;
                }
            }

            boolean b3;
            // b3 and b4 only test for non-null, so an empty lyric list passes.
            if (this.template != null) {
                b3 = true;
            } else {
                b3 = false;
            }

            boolean b4;
            if (this.lyrics != null) {
                b4 = true;
            } else {
                b4 = false;
            }

            boolean b5 = this.positionReady;
            StringBuilder message = new StringBuilder();
            message.append("b1=");
            message.append(b1);
            message.append(" b2=");
            message.append(b2);
            message.append(" b3=");
            message.append(b3);
            message.append(" b4=");
            message.append(b4);
            message.append(" b5=");
            message.append(b5);
            message.append('}');
            Log.d("musicViewModel", message.toString());
            // All five must hold; otherwise the method only logs the flags and returns.
            if (b1 && b2 && b3 && b4 && b5) {
                HSingApplication application = HSingApplication.getContext();
                MediaService service = application.getMediaService();
                // The media service must exist and report a non-zero duration, which becomes the
                // length of every track range below; otherwise nothing is built.
                if (service != null && service.getDuration(false, false) != (long) 0) {
                    long duration = service.getDuration(false, false);
                    BufferedLayer layer;
                    SongFriendsCircleItem current = this.item;
                    // Same type test as isPictureItem: pictures become a clip layer from the URIs
                    // and cover, anything else a video layer from mediaPath.
                    if (current.mType == (long) 0) {
                        MvTemplateLoader loader = MvTemplateLoader.INSTANCE;
                        MvTemplate template = this.template;
                        List<? extends Uri> uris = this.mediaUris;
                        Bitmap cover = this.cover;
                        layer = loader.buildClipLayer(template, uris, cover, duration);
                    } else {
                        MvTemplateLoader loader = MvTemplateLoader.INSTANCE;
                        MvTemplate template = this.template;
                        String path = this.mediaPath;
                        layer = loader.buildVideoLayer(template, path, duration);
                    }

                    PlayerController controller = this.player;
                    // The media layer goes on track 0 and the text layer, added later, on track 1.
                    controller.addVideoTrack(layer, 0);
                    TimeRange layerRange = new TimeRange(0L, duration);
                    ClipListLayer clipLayer = new ClipListLayer(layerRange);
                    List<? extends LyricObject> lyricList = this.lyrics;
                    // With an empty lyric list no lyric clip is added, but the text layer still
                    // gets the song captions.
                    if (!lyricList.isEmpty()) {
                        TimeRange lyricRange = new TimeRange(0L, duration);
                        EffectFactory factory = EffectFactory.INSTANCE;
                        MvTemplate template = this.template;
                        GradientTextEffect lyricEffect = factory.createEffect(template, this.lyrics);
                        clipLayer.addClip(new ModelTrack(lyricRange, lyricEffect));
                    }

                    current = this.item;
                    if (current != null) {
                        // Captions need the post's song: the title at y 0.18 in 15-unit text
                        // converted with toPx, and a line formatted from the song_cover string
                        // with the poster's nick at y 0.22 in 9-unit text, both translucent white
                        // for the whole duration.
                        if (current.mSong != null) {
                            JSONObject style = new JSONObject();
                            style.put("y", 0.18D);
                            style.put("textSize", CommonExtKt.toPx(Integer.valueOf(15)));
                            style.put("textColor", "#99ffffff");
                            TimeRange songNameRange = new TimeRange(0L, duration);
                            current = this.item;
                            String songName = current.mSong.getSongName();
                            String songNameStyle = style.toString();
                            StaticTextEffect songNameEffect = new StaticTextEffect(songName, songNameStyle);
                            clipLayer.addClip(new ModelTrack(songNameRange, songNameEffect));
                            style = new JSONObject();
                            style.put("y", 0.22D);
                            style.put("textSize", CommonExtKt.toPx(Integer.valueOf(9)));
                            style.put("textColor", "#99ffffff");
                            TimeRange userNameRange = new TimeRange(0L, duration);
                            String userName = StringUtils.format2(CommonExtKt.getStringById(R.string.song_cover), new Object[]{current.mUserInfo.nick});
                            String userNameStyle = style.toString();
                            StaticTextEffect userNameEffect = new StaticTextEffect(userName, userNameStyle);
                            clipLayer.addClip(new ModelTrack(userNameRange, userNameEffect));
                        }
                    }

                    controller = this.player;
                    controller.addTextTrack(clipLayer, 1);
                    controller = this.player;
                    controller.attachClock(new MediaServiceClock());
                    controller = this.player;
                    controller.play();
                    Log.e("musicViewModel", "startPlay");
                }

            }
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves the method as it was thrown, with no wrapping.
            throw sneakyThrow(throwable);
        }
    }


    private List<? extends Uri> mediaUris;
    private Bitmap cover;

    /** Starts playback once player, media, template, lyrics and position are all ready. */
    public final void requestPlaybackCheck() {
        // Until every condition holds, each call only logs the five flags.
        startPlaybackIfReady();
    }

    public static final String getTemplatePath(SongFriendsPlaybackViewModel viewModel) {
        return viewModel.templatePath;
    }

    public static final List getLyrics(SongFriendsPlaybackViewModel viewModel) {
        return viewModel.lyrics;
    }

    public static final List getMediaUris(SongFriendsPlaybackViewModel viewModel) {
        return viewModel.mediaUris;
    }

    public static final MvTemplate getTemplate(SongFriendsPlaybackViewModel viewModel) {
        return viewModel.template;
    }

    // rethrows checked exceptions (e.g. from JSONObject) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so no throws clause is needed; the
        // erased cast does nothing at run time, so the original throwable itself is thrown.
        throw (T) thrown;
    }
}
