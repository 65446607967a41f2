// Stand-in for RxPermissions 2 (not served): checks runtime permissions and asks the rest through a headless fragment.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Emits once: true only if every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                Context context = activity != null ? activity : fragment.getActivity();
                // With no permissions the loop leaves all true and true is emitted; RxPermissions
                // itself throws IllegalArgumentException for an empty request.
                boolean all = true;
                for (String p : permissions) {
                    if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) all = false;
                }
                if (all) return Observable.just(true);
                FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
                RxPermissionsFragment f = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
                if (f == null) {
                    f = new RxPermissionsFragment();
                    fm.beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
                }
                return f.request(permissions);
            }
        });
    }
}
