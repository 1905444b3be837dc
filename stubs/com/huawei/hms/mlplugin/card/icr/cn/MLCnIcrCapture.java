package com.huawei.hms.mlplugin.card.icr.cn;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

/**
 * Stand-in for the HMS ID-card capture, a device SDK that no registry here serves. It answers as
 * a device without a camera would: onDenied without the camera permission, else onFailure with
 * NO_CAMERA and no picture.
 */
public class MLCnIcrCapture {
    public static final int NO_CAMERA = 10;
    public void capture(CallBack callBack, Context context) {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            callBack.onDenied();
        } else {
            callBack.onFailure(NO_CAMERA, null);
        }
    }

    public interface CallBack {
        void onSuccess(MLCnIcrCaptureResult result);

        void onCanceled();

        void onFailure(int retCode, Bitmap bitmap);

        void onDenied();
    }
}
