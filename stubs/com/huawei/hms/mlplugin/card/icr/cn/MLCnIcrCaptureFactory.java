package com.huawei.hms.mlplugin.card.icr.cn;

/**
 * Stand-in for the HMS ID-card capture factory.
 */
public class MLCnIcrCaptureFactory {
    private static final MLCnIcrCaptureFactory INSTANCE = new MLCnIcrCaptureFactory();

    public static MLCnIcrCaptureFactory getInstance() {
        return INSTANCE;
    }

    /** Either side of the card gets the same answer here, so the config is not kept. */
    public MLCnIcrCapture getIcrCapture(MLCnIcrCaptureConfig config) {
        return new MLCnIcrCapture();
    }
}
