/*
 * Gson target for an ads-configuration response shaped {"data": {"adsdetail": {...}, "success":
 * n}}. Deserializing fills the outer data field, then Data, then Adsdetail. Every value inside
 * Adsdetail is kept as the raw JSON string, so any parsing or comparing of ids and status values
 * is left to callers. Keys absent from the response leave their fields null. Adsdetail's fields
 * are public and also have getter/setter pairs, and both routes read or write the same field.
 */
package com.Zallavik.superheroandlogos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelAdsDetail {

    /**
     * Null when the response has no "data" key; reading data.adsdetail without a null check would
     * then throw.
     */
    @SerializedName("data")
    @Expose
    public Data data;

    /**
     * Flat record of 24 string fields. Ten are *_id / *_id_status pairs that arrive as separate
     * strings. ads_id, admob_id, inmobi_id and home_interstitial have no status partner.
     */
    public class Adsdetail {

        /**
         * Kept as text even though the key names an id; no numeric conversion happens anywhere in
         * this class.
         */
        @SerializedName("ads_id")
        @Expose
        public String adsId;
        /**
         * Stands alone, with no matching status field.
         */
        @SerializedName("admob_id")
        @Expose
        public String admobId;
        /**
         * app_id and app_id_status are independent strings, and nothing here ties one to the
         * other, so a response may fill one and leave the other null.
         */
        @SerializedName("app_id")
        @Expose
        public String appId;
        @SerializedName("app_id_status")
        @Expose
        public String appIdStatus;
        /**
         * Same id-plus-status pattern as app_id; the banner, interstitial, native banner and
         * reward keys below repeat it.
         */
        @SerializedName("banner_id")
        @Expose
        public String bannerId;
        @SerializedName("banner_id_status")
        @Expose
        public String bannerIdStatus;
        @SerializedName("interstitial_id")
        @Expose
        public String interstitialId;
        @SerializedName("interstitial_id_status")
        @Expose
        public String interstitialIdStatus;
        @SerializedName("native_banner_id")
        @Expose
        public String nativeBannerId;
        @SerializedName("native_banner_id_status")
        @Expose
        public String nativeBannerIdStatus;
        @SerializedName("reward_id")
        @Expose
        public String rewardId;
        @SerializedName("reward_id_status")
        @Expose
        public String rewardIdStatus;
        /**
         * The inmobi_* keys repeat the app, banner, interstitial and reward pairs under a second
         * prefix. inmobi_id itself has no status partner.
         */
        @SerializedName("inmobi_id")
        @Expose
        public String inmobiId;
        @SerializedName("inmobi_app_id")
        @Expose
        public String inmobiAppId;
        @SerializedName("inmobi_app_id_status")
        @Expose
        public String inmobiAppIdStatus;
        @SerializedName("inmobi_banner_id")
        @Expose
        public String inmobiBannerId;
        @SerializedName("inmobi_banner_id_status")
        @Expose
        public String inmobiBannerIdStatus;
        @SerializedName("inmobi_interstitial_id")
        @Expose
        public String inmobiInterstitialId;
        @SerializedName("inmobi_interstitial_id_status")
        @Expose
        public String inmobiInterstitialIdStatus;
        @SerializedName("inmobi_reward_id")
        @Expose
        public String inmobiRewardId;
        @SerializedName("inmobi_reward_id_status")
        @Expose
        public String inmobiRewardIdStatus;
        /**
         * A single string with no _status partner, unlike interstitial_id and
         * inmobi_interstitial_id.
         */
        @SerializedName("home_interstitial")
        @Expose
        public String homeInterstitial;
        /**
         * The only id/status pair outside both prefixed groups.
         */
        @SerializedName("gdpr_id")
        @Expose
        public String gdprId;
        @SerializedName("gdpr_id_status")
        @Expose
        public String gdprIdStatus;

        /**
         * Each accessor below is a bare field read or write with no defaults, trimming or
         * validation, so a getter returns null for any key missing from the response.
         */
        public String getAdsId() {
            return adsId;
        }

        public void setAdsId(String adsId) {
            this.adsId = adsId;
        }

        public String getAdmobId() {
            return admobId;
        }

        public void setAdmobId(String admobId) {
            this.admobId = admobId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppIdStatus() {
            return appIdStatus;
        }

        public void setAppIdStatus(String appIdStatus) {
            this.appIdStatus = appIdStatus;
        }

        public String getBannerId() {
            return bannerId;
        }

        public void setBannerId(String bannerId) {
            this.bannerId = bannerId;
        }

        public String getBannerIdStatus() {
            return bannerIdStatus;
        }

        public void setBannerIdStatus(String bannerIdStatus) {
            this.bannerIdStatus = bannerIdStatus;
        }

        public String getInterstitialId() {
            return interstitialId;
        }

        public void setInterstitialId(String interstitialId) {
            this.interstitialId = interstitialId;
        }

        public String getInterstitialIdStatus() {
            return interstitialIdStatus;
        }

        public void setInterstitialIdStatus(String interstitialIdStatus) {
            this.interstitialIdStatus = interstitialIdStatus;
        }

        public String getNativeBannerId() {
            return nativeBannerId;
        }

        public void setNativeBannerId(String nativeBannerId) {
            this.nativeBannerId = nativeBannerId;
        }

        public String getNativeBannerIdStatus() {
            return nativeBannerIdStatus;
        }

        public void setNativeBannerIdStatus(String nativeBannerIdStatus) {
            this.nativeBannerIdStatus = nativeBannerIdStatus;
        }

        public String getRewardId() {
            return rewardId;
        }

        public void setRewardId(String rewardId) {
            this.rewardId = rewardId;
        }

        public String getRewardIdStatus() {
            return rewardIdStatus;
        }

        public void setRewardIdStatus(String rewardIdStatus) {
            this.rewardIdStatus = rewardIdStatus;
        }

        public String getInmobiId() {
            return inmobiId;
        }

        public void setInmobiId(String inmobiId) {
            this.inmobiId = inmobiId;
        }

        public String getInmobiAppId() {
            return inmobiAppId;
        }

        public void setInmobiAppId(String inmobiAppId) {
            this.inmobiAppId = inmobiAppId;
        }

        public String getInmobiAppIdStatus() {
            return inmobiAppIdStatus;
        }

        public void setInmobiAppIdStatus(String inmobiAppIdStatus) {
            this.inmobiAppIdStatus = inmobiAppIdStatus;
        }

        public String getInmobiBannerId() {
            return inmobiBannerId;
        }

        public void setInmobiBannerId(String inmobiBannerId) {
            this.inmobiBannerId = inmobiBannerId;
        }

        public String getInmobiBannerIdStatus() {
            return inmobiBannerIdStatus;
        }

        public void setInmobiBannerIdStatus(String inmobiBannerIdStatus) {
            this.inmobiBannerIdStatus = inmobiBannerIdStatus;
        }

        public String getInmobiInterstitialId() {
            return inmobiInterstitialId;
        }

        public void setInmobiInterstitialId(String inmobiInterstitialId) {
            this.inmobiInterstitialId = inmobiInterstitialId;
        }

        public String getInmobiInterstitialIdStatus() {
            return inmobiInterstitialIdStatus;
        }

        public void setInmobiInterstitialIdStatus(String inmobiInterstitialIdStatus) {
            this.inmobiInterstitialIdStatus = inmobiInterstitialIdStatus;
        }

        public String getInmobiRewardId() {
            return inmobiRewardId;
        }

        public void setInmobiRewardId(String inmobiRewardId) {
            this.inmobiRewardId = inmobiRewardId;
        }

        public String getInmobiRewardIdStatus() {
            return inmobiRewardIdStatus;
        }

        public void setInmobiRewardIdStatus(String inmobiRewardIdStatus) {
            this.inmobiRewardIdStatus = inmobiRewardIdStatus;
        }

        public String getHomeInterstitial() {
            return homeInterstitial;
        }

        public void setHomeInterstitial(String homeInterstitial) {
            this.homeInterstitial = homeInterstitial;
        }

        public String getGdprId() {
            return gdprId;
        }

        public void setGdprId(String gdprId) {
            this.gdprId = gdprId;
        }

        public String getGdprIdStatus() {
            return gdprIdStatus;
        }

        public void setGdprIdStatus(String gdprIdStatus) {
            this.gdprIdStatus = gdprIdStatus;
        }
    }

    /**
     * Matches the object under "data". adsdetail and success are filled independently, so success
     * can be set while adsdetail is null.
     */
    public class Data {

        @SerializedName("adsdetail")
        @Expose
        public Adsdetail adsdetail;
        /**
         * A boxed Integer rather than int, so a missing "success" key shows up as null instead of
         * 0; unboxing it unchecked would throw a NullPointerException.
         */
        @SerializedName("success")
        @Expose
        public Integer success;
    }
}
