package com.huawei.hms.mlplugin.card.icr.cn;

import android.graphics.Bitmap;

/**
 * Stand-in for the HMS ID-card capture result: the captured card's picture.
 */
public class MLCnIcrCaptureResult {
    public Bitmap cardBitmap;
}
