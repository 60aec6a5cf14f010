/*
 * Handler that turns clicks back on for its SongLibraryAdapter owner: any message sets
 * clickAllowed to true, whatever its what or arguments are.
 */
package com.quavovo.hsing.adapter;

import android.os.Handler;
import android.os.Message;

class ReloadHandler extends Handler {
  final SongLibraryAdapter owner;

  ReloadHandler(SongLibraryAdapter owner) {
    this.owner = owner;
  }

  @Override public void handleMessage(Message msg) {
    super.handleMessage(msg);
    owner.clickAllowed = true;
  }
}
