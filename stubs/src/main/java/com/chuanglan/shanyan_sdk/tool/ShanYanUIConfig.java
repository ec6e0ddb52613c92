// Stand-in for the ShanYan one-key login SDK: the look of the carrier's login page.
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
    public String logoImgPath;
    public int numFieldOffsetY, logBtnOffsetY;

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        public Builder setLogoImgPath(String path) {
            config.logoImgPath = path;
            return this;
        }

        public Builder setNumFieldOffsetY(int y) {
            config.numFieldOffsetY = y;
            return this;
        }

        public Builder setLogBtnOffsetY(int y) {
            config.logBtnOffsetY = y;
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
