// Stand-in for RxPermissions' headless fragment (com.tbruyelle.rxpermissions2), a small replacement
// written from the app's calls: it asks Android for the permissions and hands the answer back.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class RxPermissionsFragment extends Fragment {

    private static final int REQUEST_CODE = 42;

    interface Result {
        void onResult(boolean allGranted);
    }

    private final List<Result> waiting = new ArrayList<>();

    void request(String[] permissions, Result result) {
        waiting.add(result);
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean all = grantResults.length > 0;
        for (int r : grantResults) {
            all &= r == PackageManager.PERMISSION_GRANTED;
        }
        List<Result> done = new ArrayList<>(waiting);
        waiting.clear();
        for (Result r : done) {
            r.onResult(all);
        }
    }
}
