package com.quavovo.hsing.dialog;

/**
 * Button listener of the save-artwork prompt (SaveSongDialog).
 */
public interface ArtworkDialogListener extends ItemSelectListener {
}
