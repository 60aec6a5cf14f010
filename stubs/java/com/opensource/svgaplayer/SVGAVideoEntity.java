/*
 * Turns the raw bytes of an .svga file into the fields the drawable reads. parse buffers the whole
 * stream, treats data starting with the zip signature PK as the 1.x form and anything else as zlib
 * data holding a 2.x protocol-buffer message, and rejects a result with no frames. The 2.x path
 * walks fields with the Proto reader, whose tag carries the field number in its upper bits and the
 * wire type in its low three, so unknown fields can be skipped. Both paths fill the same view box,
 * timing, image map and per-frame sprite lists, decoding images through putImage.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for SVGAPlayer's parsed movie (com.opensource.svgaplayer, not served by any registry): the view box,
 * frame rate and frame count of an .svga file, its images, and for each bitmap sprite the alpha, layout and
 * transform of every frame. Both file forms are read: a zlib-compressed protocol-buffer MovieEntity (2.x) and a
 * zip holding movie.spec JSON with its PNG images (1.x). Vector shapes are not read.
 */
public class SVGAVideoEntity {
    float viewBoxWidth;
    float viewBoxHeight;
    int fps = 20;
    int frames;
    /** Image key to bitmap; the name is also read by the app through reflection. */
    final HashMap<String, Bitmap> imageMap = new HashMap<>();
    final List<Sprite> sprites = new ArrayList<>();

    /** One bitmap sprite: per frame its alpha, layout box and transform (null for identity). */
    static final class Sprite {
        String imageKey;
        final List<Float> alpha = new ArrayList<>();
        final List<RectF> layout = new ArrayList<>();
        final List<Matrix> transform = new ArrayList<>();
    }

    static SVGAVideoEntity parse(InputStream in) throws IOException {
        byte[] data = readAll(in);
        SVGAVideoEntity entity = new SVGAVideoEntity();
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            entity.readZip(data);
        } else {
            entity.readMovie(new Proto(inflate(data)));
        }
        if (entity.frames <= 0) {
            throw new IOException("not an svga movie");
        }
        return entity;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException("svga data is not zlib", e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    // ---- 2.x: MovieEntity {1 version, 2 params, 3 images map, 4 sprites}

    private void readMovie(Proto p) throws IOException {
        while (p.more()) {
            int tag = p.tag();
            switch (tag >>> 3) {
                case 2: {
                    Proto params = p.message();
                    while (params.more()) {
                        int t = params.tag();
                        switch (t >>> 3) {
                            case 1: viewBoxWidth = params.fixedFloat(); break;
                            case 2: viewBoxHeight = params.fixedFloat(); break;
                            case 3: fps = (int) params.varint(); break;
                            case 4: frames = (int) params.varint(); break;
                            default: params.skip(t);
                        }
                    }
                    break;
                }
                case 3: {
                    Proto entry = p.message();
                    String key = null;
                    byte[] value = null;
                    while (entry.more()) {
                        int t = entry.tag();
                        if ((t >>> 3) == 1) {
                            key = new String(entry.bytes(), "UTF-8");
                        } else if ((t >>> 3) == 2) {
                            value = entry.bytes();
                        } else {
                            entry.skip(t);
                        }
                    }
                    putImage(key, value);
                    break;
                }
                case 4:
                    readSprite(p.message());
                    break;
                // Audio entries land here and are skipped, so movies stay silent in this stub,
                // whereas SVGAPlayer's entity keeps their audio and plays it.
                default:
                    p.skip(tag);
            }
        }
    }

    private void readSprite(Proto p) throws IOException {
        Sprite sprite = new Sprite();
        while (p.more()) {
            int tag = p.tag();
            if ((tag >>> 3) == 1) {
                sprite.imageKey = new String(p.bytes(), "UTF-8");
            } else if ((tag >>> 3) == 2) {
                readFrame(sprite, p.message());
            } else {
                // A sprite's matte key is dropped here, while SVGAPlayer reads it to mask other
                // sprites.
                p.skip(tag);
            }
        }
        sprites.add(sprite);
    }

    private void readFrame(Sprite sprite, Proto p) throws IOException {
        float alpha = 0f;
        RectF layout = new RectF();
        Matrix transform = null;
        while (p.more()) {
            int tag = p.tag();
            switch (tag >>> 3) {
                case 1:
                    alpha = p.fixedFloat();
                    break;
                case 2: {
                    Proto l = p.message();
                    float[] v = new float[4];
                    while (l.more()) {
                        int t = l.tag();
                        int f = t >>> 3;
                        if (f >= 1 && f <= 4) {
                            v[f - 1] = l.fixedFloat();
                        } else {
                            l.skip(t);
                        }
                    }
                    layout.set(v[0], v[1], v[0] + v[2], v[1] + v[3]);
                    break;
                }
                case 3: {
                    Proto m = p.message();
                    float[] v = new float[6];
                    while (m.more()) {
                        int t = m.tag();
                        int f = t >>> 3;
                        if (f >= 1 && f <= 6) {
                            v[f - 1] = m.fixedFloat();
                        } else {
                            m.skip(t);
                        }
                    }
                    transform = matrix(v[0], v[1], v[2], v[3], v[4], v[5]);
                    break;
                }
                // Clip paths fall here and are dropped, whereas SVGAPlayer clips the sprite with
                // them.
                default:
                    p.skip(tag);
            }
        }
        sprite.alpha.add(alpha);
        sprite.layout.add(layout);
        sprite.transform.add(transform);
    }

    // ---- 1.x: zip with movie.spec and images

    private void readZip(byte[] data) throws IOException {
        HashMap<String, byte[]> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    String name = entry.getName();
                    files.put(name.substring(name.lastIndexOf('/') + 1), readAll(zip));
                }
            }
        }
        byte[] spec = files.get("movie.spec");
        // A 1.x zip that carries movie.binary instead of movie.spec fails here, while SVGAPlayer
        // also reads that protocol-buffer form from the zip.
        if (spec == null) {
            throw new IOException("svga zip has no movie.spec");
        }
        try {
            JSONObject json = new JSONObject(new String(spec, "UTF-8"));
            JSONObject movie = json.getJSONObject("movie");
            JSONObject viewBox = movie.optJSONObject("viewBox");
            if (viewBox != null) {
                viewBoxWidth = (float) viewBox.optDouble("width", 0);
                viewBoxHeight = (float) viewBox.optDouble("height", 0);
            }
            fps = movie.optInt("fps", 20);
            frames = movie.optInt("frames", 0);
            JSONObject images = json.optJSONObject("images");
            if (images != null) {
                for (Iterator<String> it = images.keys(); it.hasNext(); ) {
                    String key = it.next();
                    String file = images.optString(key);
                    byte[] bytes = files.get(file + ".png");
                    putImage(key, bytes != null ? bytes : files.get(file));
                }
            }
            JSONArray list = json.optJSONArray("sprites");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject s = list.getJSONObject(i);
                Sprite sprite = new Sprite();
                sprite.imageKey = s.optString("imageKey");
                JSONArray fs = s.optJSONArray("frames");
                for (int j = 0; fs != null && j < fs.length(); j++) {
                    JSONObject f = fs.getJSONObject(j);
                    sprite.alpha.add((float) f.optDouble("alpha", 0));
                    JSONObject l = f.optJSONObject("layout");
                    RectF layout = new RectF();
                    if (l != null) {
                        float x = (float) l.optDouble("x", 0);
                        float y = (float) l.optDouble("y", 0);
                        layout.set(x, y, x + (float) l.optDouble("width", 0), y + (float) l.optDouble("height", 0));
                    }
                    sprite.layout.add(layout);
                    JSONObject t = f.optJSONObject("transform");
                    sprite.transform.add(t == null ? null : matrix((float) t.optDouble("a", 1), (float) t.optDouble("b", 0),
                            (float) t.optDouble("c", 0), (float) t.optDouble("d", 1),
                            (float) t.optDouble("tx", 0), (float) t.optDouble("ty", 0)));
                }
                sprites.add(sprite);
            }
        } catch (JSONException e) {
            throw new IOException("bad movie.spec", e);
        }
    }

    private void putImage(String key, byte[] bytes) {
        if (key == null || bytes == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) {
            imageMap.put(key.endsWith(".png") ? key.substring(0, key.length() - 4) : key, bitmap);
        }
    }

    /** The 2D affine transform (a b c d tx ty) as an Android matrix. */
    private static Matrix matrix(float a, float b, float c, float d, float tx, float ty) {
        Matrix m = new Matrix();
        m.setValues(new float[]{a, c, tx, b, d, ty, 0f, 0f, 1f});
        return m;
    }

    /** A protocol-buffer reader over one message: tags, varints, 32-bit floats, length-delimited fields. */
    private static final class Proto {
        private final byte[] data;
        private int pos;
        private final int end;

        Proto(byte[] data) {
            this(data, 0, data.length);
        }

        private Proto(byte[] data, int start, int end) {
            this.data = data;
            this.pos = start;
            this.end = end;
        }

        boolean more() {
            return pos < end;
        }

        int tag() throws IOException {
            return (int) varint();
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated varint");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("bad varint");
        }

        float fixedFloat() throws IOException {
            if (pos + 4 > end) {
                throw new IOException("truncated float");
            }
            int bits = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16 | (data[pos + 3] & 0xFF) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        byte[] bytes() throws IOException {
            int length = (int) varint();
            if (length < 0 || pos + length > end) {
                throw new IOException("truncated field");
            }
            byte[] out = new byte[length];
            System.arraycopy(data, pos, out, 0, length);
            pos += length;
            return out;
        }

        Proto message() throws IOException {
            int length = (int) varint();
            if (length < 0 || pos + length > end) {
                throw new IOException("truncated message");
            }
            Proto sub = new Proto(data, pos, pos + length);
            pos += length;
            return sub;
        }

        void skip(int tag) throws IOException {
            switch (tag & 7) {
                case 0: varint(); break;
                case 1: pos += 8; break;
                case 2: pos += (int) varint(); break;
                case 5: pos += 4; break;
                default: throw new IOException("unknown wire type " + (tag & 7));
            }
        }
    }
}
