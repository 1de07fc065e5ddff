/* Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served: a plain own version that reads
 * an animation's size, frame rate and frame count (2.x protobuf or 1.x zip) and plays its frame timeline with
 * callbacks; it draws no sprites (no renderer is rebuilt). */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Reads .svga files from the assets or a URL, off the main thread; the completion is called on it. */
public class SVGAParser {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                deliver(parse(readAll(in)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = url.openStream()) {
                deliver(parse(readAll(in)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    private static void deliver(SVGAVideoEntity entity, ParseCompletion callback) {
        if (callback == null) return;
        MAIN.post(() -> {
            if (entity != null) callback.onComplete(entity);
            else callback.onError();
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** 1.x: a zip holding movie.spec (JSON); 2.x: a deflated protobuf MovieEntity. */
    static SVGAVideoEntity parse(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(data))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (!e.getName().endsWith("movie.spec")) continue;
                    // Only the viewBox size, fps and frame count are read from the 1.x spec; its
                    // sprites and images are ignored here, while SVGAPlayer builds them into the
                    // entity.
                    JSONObject movie = new JSONObject(new String(readAll(zip), "UTF-8")).getJSONObject("movie");
                    JSONObject box = movie.getJSONObject("viewBox");
                    return new SVGAVideoEntity(box.getDouble("width"), box.getDouble("height"),
                            movie.optInt("fps", 20), movie.optInt("frames", 0));
                }
            }
            throw new IOException("no movie.spec");
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
            out.write(buf, 0, n);
        }
        inflater.end();
        // Only the movie params are taken from the inflated 2.x protobuf; the other fields are
        // skipped, whereas SVGAPlayer also decodes the images and sprites that the animation
        // draws.
        return parseMovie(out.toByteArray());
    }

    /** MovieEntity: field 2 is MovieParams {1 viewBoxWidth float, 2 viewBoxHeight float, 3 fps, 4 frames}. */
    private static SVGAVideoEntity parseMovie(byte[] b) throws IOException {
        int[] pos = {0};
        while (pos[0] < b.length) {
            long key = varint(b, pos);
            int field = (int) (key >>> 3), type = (int) (key & 7);
            if (field == 2 && type == 2) {
                int len = (int) varint(b, pos), end = pos[0] + len;
                float w = 0, h = 0;
                int fps = 20, frames = 0;
                while (pos[0] < end) {
                    long k = varint(b, pos);
                    int f = (int) (k >>> 3), t = (int) (k & 7);
                    if (t == 5) {
                        float v = Float.intBitsToFloat((b[pos[0]] & 0xff) | (b[pos[0] + 1] & 0xff) << 8
                                | (b[pos[0] + 2] & 0xff) << 16 | (b[pos[0] + 3] & 0xff) << 24);
                        pos[0] += 4;
                        if (f == 1) w = v;
                        else if (f == 2) h = v;
                    } else if (t == 0) {
                        long v = varint(b, pos);
                        if (f == 3) fps = (int) v;
                        else if (f == 4) frames = (int) v;
                    } else {
                        skip(b, pos, t);
                    }
                }
                return new SVGAVideoEntity(w, h, fps, frames);
            }
            skip(b, pos, type);
        }
        throw new IOException("no movie params");
    }

    private static long varint(byte[] b, int[] pos) throws IOException {
        long v = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= b.length) throw new IOException("truncated");
            byte x = b[pos[0]++];
            v |= (long) (x & 0x7f) << shift;
            if ((x & 0x80) == 0) return v;
        }
        throw new IOException("bad varint");
    }

    private static void skip(byte[] b, int[] pos, int type) throws IOException {
        switch (type) {
            case 0:
                varint(b, pos);
                break;
            case 1:
                pos[0] += 8;
                break;
            case 2:
                pos[0] += (int) varint(b, pos);
                break;
            case 5:
                pos[0] += 4;
                break;
            default:
                throw new IOException("bad wire type " + type);
        }
    }
}
