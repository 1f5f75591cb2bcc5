// Stand-in for citypicker's CityConfig (com.lljjcoder.citywheel), a small replacement written from
// the app's calls: the picker's title and whether Hong Kong, Macau and Taiwan are listed.
package com.lljjcoder.citywheel;

public class CityConfig {

    private final String title;
    private final boolean showGAT;

    private CityConfig(Builder builder) {
        title = builder.title;
        showGAT = builder.showGAT;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowGAT() {
        return showGAT;
    }

    public static class Builder {
        private String title = "选择城市";
        private boolean showGAT;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder setShowGAT(boolean showGAT) {
            this.showGAT = showGAT;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
