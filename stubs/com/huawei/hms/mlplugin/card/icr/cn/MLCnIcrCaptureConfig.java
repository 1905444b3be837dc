package com.huawei.hms.mlplugin.card.icr.cn;

/**
 * Stand-in for the HMS ID-card capture settings: which side of the card to capture.
 */
public class MLCnIcrCaptureConfig {
    public final boolean isFront;

    private MLCnIcrCaptureConfig(boolean isFront) {
        this.isFront = isFront;
    }

    public static class Factory {
        private boolean mFront = true;

        public Factory setFront(boolean front) {
            mFront = front;
            return this;
        }

        public MLCnIcrCaptureConfig create() {
            return new MLCnIcrCaptureConfig(mFront);
        }
    }
}
