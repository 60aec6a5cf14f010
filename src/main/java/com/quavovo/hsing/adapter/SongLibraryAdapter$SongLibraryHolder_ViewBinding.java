/*
 * Binds the seventeen view fields of a song row holder from its inflated row view by resource id,
 * and sets them back to null on unbind. The constructor does every lookup at once, so the row
 * layout must contain each id with a matching view type. unbind may run only once per binding.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingRatingsBar;
import com.quavovo.hsing.views.HSingTextXView;

/**
 * Holds the single holder it filled; the null state of target is what tells a bound instance from
 * an unbound one.
 */
public class SongLibraryAdapter$SongLibraryHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private SongLibraryAdapter.SongLibraryHolder target;

  public SongLibraryAdapter$SongLibraryHolder_ViewBinding(SongLibraryAdapter.SongLibraryHolder target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts it to the given class; the quoted text
    // names the field in the exception thrown when the view is missing or of another type.
    target.tvSongName=Utils.findRequiredViewAsType(source,R.id.tv_song_name,"field 'tvSongName'",HSingTextXView.class);
    target.tvOriginalMusic=Utils.findRequiredViewAsType(source,R.id.tv_original_music,"field 'tvOriginalMusic'", HSingTextXView.class);
    target.tvHasScore=Utils.findRequiredViewAsType(source,R.id.tv_has_score,"field 'tvHasScore'", HSingTextXView.class);
    target.tvMv=Utils.findRequiredViewAsType(source,R.id.tv_mv,"field 'tvMv'", HSingTextXView.class);
    target.songVipTag= Utils.findRequiredViewAsType(source,R.id.song_vip_tag,"field 'songVipTag'", HSingTextXView.class);
    target.songChorusTag= Utils.findRequiredViewAsType(source,R.id.song_chorus_tag,"field 'songChorusTag'", HSingTextXView.class);
    target.versionIv= Utils.findRequiredViewAsType(source,R.id.version_iv,"field 'versionIv'", ImageView.class);
    target.fileSizeTv=Utils.findRequiredViewAsType(source,R.id.file_size_tv,"field 'fileSizeTv'", HSingTextXView.class);
    target.singerName=Utils.findRequiredViewAsType(source,R.id.singerName,"field 'singerName'", HSingTextXView.class);
    target.tvKRoom=Utils.findRequiredViewAsType(source,R.id.tv_k_room,"field 'tvKRoom'", HSingTextXView.class);
    target.tvSingNumber= Utils.findRequiredViewAsType(source,R.id.tv_sing_number,"field 'tvSingNumber'", HSingTextXView.class);
    target.downloadProBar=Utils.findRequiredViewAsType(source,R.id.downloadProBar,"field 'downloadProBar'", ProgressBar.class);
    target.songStateTv=Utils.findRequiredViewAsType(source,R.id.song_state_tv,"field 'songStateTv'", HSingTextXView.class);
    target.stateIv=Utils.findRequiredViewAsType(source,R.id.state_iv,"field 'stateIv'", ImageView.class);
    target.statePb=Utils.findRequiredViewAsType(source,R.id.state_pb,"field 'statePb'", ProgressBar.class);
    target.chorusTvLl=Utils.findRequiredViewAsType(source,R.id.chorus_tv_ll,"field 'chorusTvLl'", LinearLayout.class);
    target.tvSingHot= Utils.findRequiredViewAsType(source,R.id.tv_sing_hot,"field 'tvSingHot'", HSingRatingsBar.class);
  }

  @Override
  public void unbind() {
    SongLibraryAdapter.SongLibraryHolder target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call hits the check above.
    this.target = null;

    // Dropping every view reference lets the row's views be collected even if the holder object
    // lives on.
    target.tvSongName = null;
    target.tvOriginalMusic = null;
    target.tvHasScore = null;
    target.tvMv = null;
    target.songVipTag = null;
    target.songChorusTag = null;
    target.versionIv= null;
    target.fileSizeTv= null;
    target.singerName=null;
    target.tvKRoom = null;
    target.tvSingNumber= null;
    target.downloadProBar= null;
    target.songStateTv= null;
    target.stateIv= null;
    target.statePb= null;
    target.chorusTvLl= null;
    target.tvSingHot=null;
  }
}
