/* Stand-in for Scissors2 (com.lyft.android.scissors2, image cropping), which is not served: a plain own version (a
 * viewport of the given ratio over a draggable, zoomable picture; cropping writes what the viewport shows). */
package com.lyft.android.scissors2;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CropViewExtensions {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final CropView cropView;
    private BitmapLoader loader;

    CropViewExtensions(CropView cropView) {
        this.cropView = cropView;
    }

    public CropViewExtensions using(BitmapLoader loader) {
        this.loader = loader;
        return this;
    }

    public void load(Object model) {
        if (loader == null) throw new IllegalStateException("no BitmapLoader: call using(...) first");
        loader.load(model, cropView);
    }

    public CropRequest crop() {
        return new CropRequest(cropView);
    }

    /** What the viewport shows, written as JPEG (PNG for a .png file); the future gives the written file. */
    public static class CropRequest {
        private final CropView cropView;

        CropRequest(CropView cropView) {
            this.cropView = cropView;
        }

        public Future<File> into(File file) {
            Bitmap bitmap = cropView.crop();
            Callable<File> write = () -> {
                if (bitmap == null) throw new IllegalStateException("nothing to crop");
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IllegalStateException("cannot create " + dir);
                try (OutputStream out = new FileOutputStream(file)) {
                    boolean png = file.getName().toLowerCase().endsWith(".png");
                    bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
                }
                return file;
            };
            return EXECUTOR.submit(write);
        }
    }
}
