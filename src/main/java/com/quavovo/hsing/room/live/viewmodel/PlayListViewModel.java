package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.quavovo.hsing.agora.engine.AgoraVideoController;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * Add or remove a song
 * Play a song
 * Pause/continue a song
 * Next song
 */
public final class PlayListViewModel extends ViewModel {

    /**
     * Starts as an empty list, and the shown code only republishes this same instance, so the
     * getValue() calls below are not null.
     */
    MutableLiveData<List<Song>> playList = new MutableLiveData<>(new ArrayList<>());
    private LiveData<List<Song>> playListLive = playList;
    /**
     * Starts at false because toggleSong and addSong unbox this value into a boolean; a null value
     * would throw there.
     */
    private MutableLiveData<Boolean> isPlaying = new MutableLiveData<>(false);
    private MutableLiveData<Song> currentSong = new MutableLiveData<>();
    private MutableLiveData<Pair<Integer, Integer>> statePair = new MutableLiveData<>();

    public PlayListViewModel() {
        // MusicSyncCoroutine is tied to viewModelScope, so it ends when this view model is
        // cleared.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new MusicSyncCoroutine(this).invoke(cont));
        // This listener is registered on the engine singleton and removed again in onCleared.
        AgoraVideoController.Companion.getInstance().setResolutionListener(new MusicStateCallback(this));
    }

    public static MutableLiveData<List<Song>> getPlayList(PlayListViewModel viewModel) {
        return viewModel.playList;
    }

    /**
     * Play a song
     * @param song The song to be played
     */
    private void playSong(Song song){

        // Stops what the engine is playing before the new file starts, so only one song plays at a
        // time.
        AgoraVideoController.Companion.getInstance().stopEngine();
        // The second argument is true only when mChorusUid is 0.
        AgoraVideoController.Companion.getInstance().startPlayback(getSongPath(song), song.mChorusUid == 0);
        isPlaying.setValue(true);
        currentSong.setValue(song);
        statePair.setValue(TuplesKt.to(713, 705));
        statePair.setValue(TuplesKt.to(710, 0));
    }

    /**
     * If the target song is the current one, pause or resume it.
     * Else, play it when there is no current song, or when canPlayNext is set.
     *
     * @param song The song to be reviewed
     * @param canPlayNext Only matters when another song is the current one,
     *                    false - keep the current one; true - play the target song.
     */
    public void toggleSong(Song song, boolean canPlayNext){

        Song current = currentSong.getValue();
        boolean playing = isPlaying.getValue();

        if(current != null){
            // already played
            if(current.getSongId() == song.getSongId()){
                // playing
                if(playing){
                    AgoraVideoController.Companion.getInstance().pausePlayback();
                    isPlaying.setValue(false);
                }else{

                    AgoraVideoController.Companion.getInstance().resumePlayback();
                    isPlaying.setValue(true);
                }
                return;
            }
            // With another song current and canPlayNext false, the call does nothing.
            if(canPlayNext){
                playSong(song);
            }
            return;
        }
        playSong(song);
    }


    public MutableLiveData<Song> getCurrentSong() {
        return currentSong;
    }

    public LiveData<List<Song>> getPlayListLive() {
        return playListLive;
    }

    public MutableLiveData<Pair<Integer, Integer>> getStatePair() {
        return statePair;
    }

    public MutableLiveData<Boolean> getIsPlaying() {
        return isPlaying;
    }

    /**
     * Play next one in the playlist, or the first one if no one is playing.
     * Play the first one if the current is the last one in the playlist.
     */
    public void playNext(){

        Song nextSong = null;

        Song song = currentSong.getValue();
        List<Song> songs = playList.getValue();

        if(song != null){

            // indexOf uses Song.equals, not the id match used in toggleSong; if the current song
            // is no longer in the list, index is -1 and nothing plays.
            int index = songs.indexOf(song);
            if(index >= 0){

                // auto repeat
                index++;
                // Example: with 3 songs and the current one at index 2, index becomes 3 and 3 % 3
                // is 0, so playback wraps to the first song.
                nextSong = songs.get(index % songs.size());
            }
        }else if(!songs.isEmpty()){

            // if no song is playing or playable.
            nextSong = songs.get(0);
        }

        if(nextSong != null){
            playSong(nextSong);
        }
    }

    public void stopPlaying(){

        // With no current song, the next playNext starts from the first song in the list.
        currentSong.setValue(null);
        AgoraVideoController.Companion.getInstance().stopEngine();
        isPlaying.setValue(false);
    }

    /**
     * Add a song into the current playlist.
     *
     * @param playNow Start playing the song if nothing is playing.
     */
    public void addSong(Song song, boolean playNow){

        List<Song> songs = playList.getValue();
        boolean playing = isPlaying.getValue();

        // A song already in the list (by equals) is not added twice, but playNow and the coroutine
        // below still run.
        if(!songs.contains(song)){
            List<Song> list = playList.getValue();
            list.add(song);
             playList.setValue(songs);
        }

        // A paused song counts as not playing, so this either resumes it or replaces it with the
        // new song.
        if(playNow && !playing) {
            toggleSong(song, true);
        }

        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> {
            new AddSongCoroutine(song).invoke();
            return kotlin.Unit.INSTANCE;
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Drops the listener set in the constructor so the engine singleton no longer calls into
        // this cleared view model.
        AgoraVideoController.Companion.getInstance().setResolutionListener((kotlin.jvm.functions.Function2) null);
    }

    /**
     * Remove a song from the current playlist.If the target song is the current one, stop it.
     */
    public void removeSong(Song song){

        Song current = currentSong.getValue();

        List<Song> songs = playList.getValue();
        // Removal goes by equals, while the check below for stopping goes by song id.
        songs.remove(song);

        // Playback is stopped before the shortened list is published.
        if(current != null && current.getSongId() == song.getSongId()){
            stopPlaying();
        }

        playList.setValue(songs);

        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> {
            new RemoveSongCoroutine(song).invoke();
            return kotlin.Unit.INSTANCE;
        });
    }

    private String getSongPath(Song song){

        // Example: song id 42 gives baseDir + "orig_42.hsing" when it has an original track,
        // otherwise baseDir + "42.hsing".
        return song.hasOrig() ?
                AppUrls.baseDir + "orig_" + song.getSongId() +".hsing" : AppUrls.baseDir + song.getSongId() +".hsing";
    }
}
