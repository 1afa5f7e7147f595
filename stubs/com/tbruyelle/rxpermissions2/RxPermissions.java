/* Stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2; not served here), on the real RxJava 2: asks the system through a headless support Fragment, as the library does, and emits its answer. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/** Requests runtime permissions and emits whether each one is granted. */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(Fragment fragment) {
        this(fragment.getActivity());
    }

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** One Permission per name: names already granted at once, the others when the system answers. */
    public Observable<Permission> requestEach(String... names) {
        return Observable.create(emitter -> {
            List<String> asked = new ArrayList<>();
            for (String name : names) {
                if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                    emitter.onNext(new Permission(name, true));
                } else {
                    asked.add(name);
                }
            }
            if (asked.isEmpty()) {
                emitter.onComplete();
            } else {
                headless().request(asked.toArray(new String[0]), emitter);
            }
        });
    }

    /** One Permission for all names, granted only if every one of them is. */
    public Observable<Permission> requestEachCombined(String... names) {
        return requestEach(names).toList().map(list -> {
            boolean granted = list.size() == names.length;
            for (Permission permission : list) {
                granted &= permission.granted;
            }
            return new Permission(TextUtils.join(", ", names), granted);
        }).toObservable();
    }

    private RequestFragment headless() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** The headless fragment that asks the system and receives its answers. */
    public static class RequestFragment extends Fragment {
        private final SparseArray<String[]> askedNames = new SparseArray<>();
        private final SparseArray<ObservableEmitter<Permission>> emitters = new SparseArray<>();
        private int lastCode;

        public RequestFragment() {
            setRetainInstance(true);
        }

        void request(String[] names, ObservableEmitter<Permission> emitter) {
            int code = ++lastCode;
            askedNames.put(code, names);
            emitters.put(code, emitter);
            requestPermissions(names, code);
        }

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] names, @NonNull int[] results) {
            String[] asked = askedNames.get(code);
            ObservableEmitter<Permission> emitter = emitters.get(code);
            if (emitter == null) {
                return;
            }
            askedNames.remove(code);
            emitters.remove(code);
            // The system answers in the order asked; a cancelled request answers with empty arrays (denied).
            for (int i = 0; i < asked.length; i++) {
                emitter.onNext(new Permission(asked[i], i < results.length
                        && results[i] == PackageManager.PERMISSION_GRANTED));
            }
            emitter.onComplete();
        }
    }
}
