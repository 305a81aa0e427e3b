/*
 * Gson target for a settings response shaped {"data": {"settingdetail": {...}, "success": n}}.
 * Data holds the settingdetail object and the success code. Settingdetail keeps every setting as a
 * raw string in private fields reached through getters and setters, while Gson fills those fields
 * by reflection.
 */
package com.Zallavik.superheroandlogos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelAdsSetting {

    @SerializedName("data")
    @Expose
    public Data data;

    public class Data {

        /**
         * Null when the key is absent, so a chain like data.settingdetail.getImagePerPage() needs
         * both data and settingdetail checked first.
         */
        @SerializedName("settingdetail")
        @Expose
        public Settingdetail settingdetail;
        /**
         * Boxed, so a missing key yields null rather than 0.
         */
        @SerializedName("success")
        @Expose
        public Integer success;

    }

    public class Settingdetail {

        @SerializedName("setting_id")
        @Expose
        private String settingId;
        @SerializedName("gdpr_id")
        @Expose
        private String gdprId;
        @SerializedName("gdpr_status")
        @Expose
        private String gdprStatus;
        @SerializedName("load_more_interstitial")
        @Expose
        private String loadMoreInterstitial;
        @SerializedName("load_more_video")
        @Expose
        private String loadMoreVideo;
        /**
         * A count carried as text; a caller needing a number must parse it and handle null or
         * non-numeric values.
         */
        @SerializedName("image_per_page")
        @Expose
        private String imagePerPage;

        public String getSettingId() {
            return settingId;
        }

        public void setSettingId(String settingId) {
            this.settingId = settingId;
        }

        public String getGdprId() {
            return gdprId;
        }

        public void setGdprId(String gdprId) {
            this.gdprId = gdprId;
        }

        public String getGdprStatus() {
            return gdprStatus;
        }

        public void setGdprStatus(String gdprStatus) {
            this.gdprStatus = gdprStatus;
        }

        public String getLoadMoreInterstitial() {
            return loadMoreInterstitial;
        }

        public void setLoadMoreInterstitial(String loadMoreInterstitial) {
            this.loadMoreInterstitial = loadMoreInterstitial;
        }

        public String getLoadMoreVideo() {
            return loadMoreVideo;
        }

        public void setLoadMoreVideo(String loadMoreVideo) {
            this.loadMoreVideo = loadMoreVideo;
        }

        public String getImagePerPage() {
            return imagePerPage;
        }

        public void setImagePerPage(String imagePerPage) {
            this.imagePerPage = imagePerPage;
        }
    }
}
