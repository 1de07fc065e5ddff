/* Stand-in for Tiny (com.zxy.tiny, image compression), which is not served: a plain own version that scales images
 * down and writes them as JPEG files. */
package com.zxy.tiny;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileBatchCallback;
import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.common.FileResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compresses images: each source (path, file or Uri) is decoded at most to the given width and height (1280 on
 * the long side by default) and written as a JPEG of the given quality.
 */
public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Application application;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    /** The application given to init, else the running one. */
    public Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Tiny.getInstance().init(application) first", e);
            }
        }
        return application;
    }

    public static class BitmapCompressOptions {
        public int width;
        public int height;
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    public static class FileCompressOptions extends BitmapCompressOptions {
        public int quality = 76;
        public String outfile;
    }

    public static class BatchFileCompressOptions extends FileCompressOptions {
        public String[] outfiles;
    }

    public Source source(String path) {
        return new Source(new Object[]{path});
    }

    public Source source(String[] paths) {
        return new Source(paths);
    }

    public Source source(File file) {
        return new Source(new Object[]{file});
    }

    public Source source(File[] files) {
        return new Source(files);
    }

    public Source source(Uri uri) {
        return new Source(new Object[]{uri});
    }

    public Source source(Uri[] uris) {
        return new Source(uris);
    }

    public static class Source {
        private final Object[] sources;

        Source(Object[] sources) {
            this.sources = sources;
        }

        public FileCompressEngine asFile() {
            return new FileCompressEngine(sources[0]);
        }

        public FileBatchCompressEngine batchAsFile() {
            return new FileBatchCompressEngine(sources);
        }
    }

    public static class FileCompressEngine {
        private final Object source;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressEngine(Object source) {
            this.source = source;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public FileResult compressSync() {
            FileResult result = new FileResult();
            try {
                result.outfile = Tiny.compress(source, options, options.outfile);
                result.success = true;
            } catch (Exception e) {
                result.throwable = e;
            }
            return result;
        }

        /** Compresses off the main thread and answers on it. */
        public void compress(FileCallback callback) {
            EXECUTOR.execute(() -> {
                FileResult r = compressSync();
                MAIN.post(() -> callback.callback(r.success, r.outfile, r.throwable));
            });
        }
    }

    public static class FileBatchCompressEngine {
        private final Object[] sources;
        private FileCompressOptions options = new BatchFileCompressOptions();

        FileBatchCompressEngine(Object[] sources) {
            this.sources = sources;
        }

        public FileBatchCompressEngine withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public String[] batchCompressSync() throws Exception {
            String[] out = new String[sources.length];
            String[] named = options instanceof BatchFileCompressOptions ? ((BatchFileCompressOptions) options).outfiles : null;
            for (int i = 0; i < sources.length; i++) {
                out[i] = Tiny.compress(sources[i], options, named != null && i < named.length ? named[i] : null);
            }
            return out;
        }

        /** Compresses off the main thread and answers on it; one failure fails the batch. */
        public void batchCompress(FileBatchCallback callback) {
            EXECUTOR.execute(() -> {
                try {
                    String[] out = batchCompressSync();
                    MAIN.post(() -> callback.callback(true, out, null));
                } catch (Exception e) {
                    MAIN.post(() -> callback.callback(false, null, e));
                }
            });
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static InputStream open(Object source) throws Exception {
        if (source instanceof Uri) {
            ContentResolver resolver = INSTANCE.getApplication().getContentResolver();
            InputStream in = resolver.openInputStream((Uri) source);
            if (in == null) throw new IllegalArgumentException("cannot open " + source);
            return in;
        }
        if (source instanceof File) return new FileInputStream((File) source);
        if (source instanceof String) return new FileInputStream((String) source);
        throw new IllegalArgumentException("unsupported source " + source);
    }

    static String compress(Object source, FileCompressOptions options, String outfile) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IllegalArgumentException("not an image: " + source);
        int maxW = options.width > 0 ? options.width : 1280;
        int maxH = options.height > 0 ? options.height : 1280;
        // Only power-of-two subsampling is done, and it stops once halving again would go under a
        // limit, so the output can reach almost twice the limit. For example, a 4000 by 3000 image
        // with the default 1280 ends at sample 2 and is written at 2000 by 1500, whereas Tiny
        // itself scales to the requested size.
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxW || bounds.outHeight / (sample * 2) >= maxH) sample *= 2;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        decode.inPreferredConfig = options.config;
        Bitmap bitmap;
        try (InputStream in = open(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        if (bitmap == null) throw new IllegalArgumentException("cannot decode " + source);
        File out = outfile != null ? new File(outfile)
                : new File(new File(INSTANCE.getApplication().getCacheDir(), "tiny"), "tiny-" + System.nanoTime() + ".jpg");
        File dir = out.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IllegalStateException("cannot create " + dir);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, os);
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
