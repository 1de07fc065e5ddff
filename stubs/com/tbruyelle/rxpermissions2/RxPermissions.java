/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which is not served: a plain own version that asks
 * Android for the permissions through a headless fragment and emits whether all were granted. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = fragment.requireActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true once when every permission is granted (asking for those that are not), else false. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            boolean all = true;
            // With no permissions the loop never runs, so all stays true and the stub emits true.
            // The library instead throws IllegalArgumentException when the request is empty.
            for (String p : permissions) all &= isGranted(p);
            if (all || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return Observable.just(all || Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            return fragment.result.take(1);
        });
    }

    /** Asks for the permissions and hands the answer on. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean all = grantResults.length > 0;
            for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
            result.onNext(all);
            result.onComplete();
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
