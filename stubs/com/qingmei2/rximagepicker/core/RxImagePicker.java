/* Stand-in for RxImagePicker 2.x with its support extension (com.qingmei2.rximagepicker, rximagepicker_extension),
 * which is not served: a plain own version (system camera / gallery intents, MediaStore albums and media). */
package com.qingmei2.rximagepicker.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qingmei2.rximagepicker.entity.Result;
import com.qingmei2.rximagepicker.entity.sources.Camera;
import com.qingmei2.rximagepicker.entity.sources.Gallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Makes a picker from an interface whose methods are annotated {@link Camera} or {@link Gallery} and return
 * Observable&lt;Result&gt;: calling one starts the camera or the gallery and emits the picked image.
 */
public class RxImagePicker {
    public static final RxImagePicker INSTANCE = new RxImagePicker();

    private static WeakReference<Context> builderContext = new WeakReference<>(null);

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> pickerClass) {
        return (T) Proxy.newProxyInstance(pickerClass.getClassLoader(), new Class<?>[]{pickerClass},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return pickerClass.getName() + " picker";
                        }
                    }
                    return pick(method, contextOf(args));
                });
    }

    private static Context contextOf(Object[] args) {
        if (args != null) for (Object a : args) if (a instanceof Context) return (Context) a;
        return builderContext.get();
    }

    private static Observable<Result> pick(Method method, Context context) {
        Camera camera = method.getAnnotation(Camera.class);
        Gallery gallery = method.getAnnotation(Gallery.class);
        if (camera == null && gallery == null) {
            return Observable.error(new IllegalArgumentException(method.getName() + " has no @Camera or @Gallery"));
        }
        FragmentActivity activity = activityOf(context);
        if (activity == null) return Observable.error(new IllegalArgumentException("a FragmentActivity is needed"));
        Intent intent;
        if (camera != null) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else if (gallery.componentClazz() != Object.class) {
            intent = new Intent(activity, gallery.componentClazz());
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        boolean fromCamera = camera != null;
        return Observable.create(emitter -> {
            ResultFragment fragment = new ResultFragment();
            fragment.request = intent;
            fragment.emitter = emitter;
            fragment.fromCamera = fromCamera;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "RxImagePicker").commitNowAllowingStateLoss();
        });
    }

    private static FragmentActivity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }

    /** Starts the picking screen and emits its answer. */
    public static class ResultFragment extends Fragment {
        Intent request;
        ObservableEmitter<Result> emitter;
        boolean fromCamera;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(request, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            try {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.getClipData() != null) {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            emitter.onNext(new Result(data.getClipData().getItemAt(i).getUri()));
                        }
                    } else if (data.getData() != null) {
                        emitter.onNext(new Result(data.getData()));
                    } else if (fromCamera && data.getParcelableExtra("data") instanceof Bitmap) {
                        File file = new File(requireContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                        try (OutputStream out = new FileOutputStream(file)) {
                            ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 95, out);
                        }
                        emitter.onNext(new Result(Uri.fromFile(file)));
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    /** The 1.x way in: the context given here serves picker methods that take none. */
    public static class Builder {
        private Context context;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public RxImagePicker build() {
            builderContext = new WeakReference<>(context);
            return new RxImagePicker();
        }
    }
}
