package com.quavovo.hsing.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Surface;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's part that Robolectric leaves out: mounted storage with free space, H.264 and AAC encoders, two cameras, and the system's
 * camera, gallery, crop and chooser apps, which answer with the photo and video of stubs/device-media
 * (-Dapp.photo, -Dapp.video name others) through a media store.
 */
final class Device {
    private static final Map<Uri, File> media = new HashMap<>();

    private Device() {}

    static void start(Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19); // 2 GB free
        int size = 1920 * 1088 * 3 / 2; // the encoder passes each frame's picture through
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1088))
                        .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build()).build());
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(size, size + 64, new Avc()));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, new Aac()));
        // a back and a front camera (android.hardware.Camera); their preview frames come from AppHost.PreviewCamera
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // the camera app resolves (the app asks before it starts it)
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        media.clear();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                File f = media.get(uri);
                String[] cols = projection != null ? projection : new String[] {"_id", "_data", "_display_name", "_size"};
                MatrixCursor c = new MatrixCursor(cols);
                if (f == null) return c;
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    row[i] = cols[i].equals("_data") ? f.getPath() : cols[i].equals("_display_name") ? f.getName()
                            : cols[i].equals("_size") ? f.length() : cols[i].equals("_id") ? ContentUris.parseId(uri) : null;
                }
                c.addRow(row);
                return c;
            }
            @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
                if (!media.containsKey(uri)) throw new FileNotFoundException(uri.toString());
                return ParcelFileDescriptor.open(media.get(uri), ParcelFileDescriptor.MODE_READ_ONLY);
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /**
     * The H.264 encoder's output as a device's has it: Annex-B NAL units behind 00 00 00 01, the first output the stream's
     * SPS and PPS (a codec-config buffer, in place of the first picture), then a slice per picture, an IDR one every
     * key-frame interval; a slice carries the picture's bytes as they came.
     */
    private static final class Avc implements ShadowMediaCodec.CodecConfig.Codec {
        private static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};
        private byte[] sps = new byte[0];
        private int frame;
        private int gop = 1;

        @Override
        public void onConfigured(MediaFormat f, Surface surface, MediaCrypto crypto, int flags) {
            frame = 0;
            int rate = f.containsKey(MediaFormat.KEY_FRAME_RATE) ? f.getInteger(MediaFormat.KEY_FRAME_RATE) : 15;
            gop = Math.max(1, rate * (f.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL) ? f.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL) : 1));
            // baseline profile, level 3.0, POC type 2, one reference frame; the size in macroblocks; frames only, no VUI
            String bits = "1" + "1" + "011" + "010" + "0" + ue((f.getInteger(MediaFormat.KEY_WIDTH) + 15) / 16 - 1)
                    + ue((f.getInteger(MediaFormat.KEY_HEIGHT) + 15) / 16 - 1) + "1100" + "1";
            byte[] rbsp = new byte[(bits.length() + 7) / 8];
            for (int i = 0; i < bits.length(); i++) if (bits.charAt(i) == '1') rbsp[i / 8] |= (byte) (0x80 >> (i % 8));
            sps = new byte[8 + rbsp.length];
            System.arraycopy(new byte[] {0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x1e}, 0, sps, 0, 8);
            System.arraycopy(rbsp, 0, sps, 8, rbsp.length);
        }

        private static String ue(int v) {
            String s = Integer.toBinaryString(v + 1);
            return "0".repeat(s.length() - 1) + s;
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            if (!in.hasRemaining()) return;   // the end of the stream
            if (frame++ == 0) {
                out.put(sps).put(PPS);
                return;
            }
            out.put(new byte[] {0, 0, 0, 1, (byte) ((frame - 2) % gop == 0 ? 0x65 : 0x41)}).put(in);
        }
    }

    /**
     * The AAC encoder's output as a device's has it: the first output the AudioSpecificConfig of AAC-LC at the configured
     * rate and channels (a codec-config buffer, in place of the first input), then a frame per input, its samples as
     * they came. Its input buffers hold more than a frame's samples, as a device's do.
     */
    private static final class Aac implements ShadowMediaCodec.CodecConfig.Codec {
        private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        private byte[] config = new byte[0];
        private boolean first;

        @Override
        public void onConfigured(MediaFormat f, Surface surface, MediaCrypto crypto, int flags) {
            first = true;
            int rate = 4;
            for (int i = 0; i < RATES.length; i++) if (RATES[i] == f.getInteger(MediaFormat.KEY_SAMPLE_RATE)) rate = i;
            int channels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            config = new byte[] {(byte) (2 << 3 | rate >> 1), (byte) ((rate & 1) << 7 | channels << 3)};
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            if (!in.hasRemaining()) return;   // the end of the stream
            out.put(first ? ByteBuffer.wrap(config) : in);
            first = false;
        }
    }

    /** A system app answers an activity started for a result: a chooser as its first choice, then the camera, crop or gallery. */
    static void answer(Activity caller, Intent started, int requestCode) throws Exception {
        Intent in = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        String action = String.valueOf(in.getAction());
        Intent data;
        if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) || action.equals("com.android.camera.action.CROP")) {
            boolean crop = !action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri out = in.getParcelableExtra(crop ? "output" : MediaStore.EXTRA_OUTPUT);
            try (InputStream src = crop ? caller.getContentResolver().openInputStream(in.getData()) : new FileInputStream(file(false));
                 OutputStream dst = caller.getContentResolver().openOutputStream(out)) {
                src.transferTo(dst);
            } catch (IOException e) {
                System.out.println("[host] " + action + " can't write " + out + ": " + e);
                if (requestCode >= 0) shadowOf(caller).receiveResult(started, Activity.RESULT_CANCELED, null);
                return;
            }
            data = crop ? new Intent().setData(out) : null;
        } else if (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) {
            data = new Intent().setData(pick(caller, String.valueOf(in.getType()).startsWith("video")));
        } else {
            System.out.println("[host] no app for " + started);
            return;
        }
        System.out.println("[host] " + action + " answers " + (data == null ? "" : data.getData()));
        if (requestCode >= 0) shadowOf(caller).receiveResult(started, Activity.RESULT_OK, data);
    }

    private static File file(boolean video) {
        return new File(System.getProperty(video ? "app.video" : "app.photo",
                video ? "stubs/device-media/clip.mp4" : "stubs/device-media/photo.jpg")).getAbsoluteFile();
    }

    /** The picked file as the gallery has it: copied to the device's Pictures or Movies, in the media store. */
    private static Uri pick(Activity caller, boolean video) throws Exception {
        File src = file(video);
        File f = new File(new File(Environment.getExternalStorageDirectory(), video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES), src.getName());
        f.getParentFile().mkdirs();
        Files.copy(src.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri uri = ContentUris.withAppendedId(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.size() + 1);
        media.put(uri, f);
        if (video) { // the media framework reads the MP4 header: duration (mvhd), size (tkhd)
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath()));
            String s = new String(b.array(), StandardCharsets.ISO_8859_1);
            int m = s.indexOf("mvhd") + 4, t = s.indexOf("tkhd") + 4, v = b.get(m) == 1 ? 8 : 0, tv = b.get(t) == 1 ? 12 : 0;
            long ms = (v == 8 ? b.getLong(m + 24) : b.getInt(m + 16) & 0xffffffffL) * 1000 / b.getInt(m + 12 + v);
            int w = b.getInt(t + 76 + tv) >>> 16, h = b.getInt(t + 80 + tv) >>> 16;
            DataSource ds = DataSource.toDataSource(caller, uri);
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(w));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(h));
            Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xff808080);   // no H.264 decoder here: a grey frame of the video's size
            ShadowMediaMetadataRetriever.addFrame(caller, uri, 0, frame);
            System.out.println("[host] video " + f.getName() + ": " + ms + " ms, " + w + "x" + h);
        }
        return uri;
    }
}
