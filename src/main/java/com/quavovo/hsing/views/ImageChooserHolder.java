package com.quavovo.hsing.views;

/**
 * The web view whose page asked for a file, for the picker's cancel callbacks.
 */
class ImageChooserHolder {
    final HSingWebView owner;

    ImageChooserHolder(HSingWebView owner) {
        this.owner = owner;
    }
}
