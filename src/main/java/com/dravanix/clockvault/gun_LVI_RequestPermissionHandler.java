package com.dravanix.clockvault;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells the listener the outcome. The activity must hand the
 * system's answer on through onRequestPermissionsResult.
 */
public class gun_LVI_RequestPermissionHandler {

    private Activity mActivity;
    private RequestPermissionListener mRequestPermissionListener;
    private int mRequestCode;

    /**
     * Calls onSuccess at once when every permission is already granted; otherwise asks for the
     * missing ones and keeps the listener until the answer comes. A later call replaces the
     * listener and request code kept by an earlier one.
     */
    public void requestPermission(Activity activity, String[] permissions, int requestCode, RequestPermissionListener listener) {
        mActivity = activity;
        mRequestCode = requestCode;
        mRequestPermissionListener = listener;

        List<String> unGranted = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                unGranted.add(permission);
            }
        }

        if (unGranted.isEmpty()) {
            mRequestPermissionListener.onSuccess();
            return;
        }

        ActivityCompat.requestPermissions(mActivity, unGranted.toArray(new String[unGranted.size()]), mRequestCode);
    }

    /**
     * onSuccess when every asked permission was granted, onFailed otherwise (an empty answer means
     * the request was cancelled). Answers for other request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode) {
            return;
        }

        boolean all_granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                all_granted = false;
                break;
            }
        }

        if (all_granted) {
            mRequestPermissionListener.onSuccess();
        } else {
            mRequestPermissionListener.onFailed();
        }
    }

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }
}
