package com.quavovo.hsing.host;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * The host's decoding of an image file opened as a file descriptor (ImageView.setImageURI of a file or content uri).
 * Robolectric's legacy graphics decode streams, but give no decoder for SDK 35's nCreate(FileDescriptor, length, ...):
 * the descriptor is read as a stream instead. Named by the tests that open such files (@Config(shadows=)); the start command runs native graphics.
 */
@Implements(ImageDecoder.class)
public class FdImageDecoderShadow extends ShadowImageDecoder {
    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], source);
    }
}
