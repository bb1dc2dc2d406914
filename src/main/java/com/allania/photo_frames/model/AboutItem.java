/*
 * Read-only holder of app details and ad settings: eight strings (name, email, developer,
 * publisher id, app id and three ad unit ids) and three flags that switch banner, interstitial and
 * rewarded ads. Values are set only by the full constructor, and there are getters only. The
 * no-argument constructor leaves every string empty and every flag true.
 */
package com.allania.photo_frames.model;

public class AboutItem {

    /**
     * Strings start empty rather than null, so a default instance's getters return "". The full
     * constructor can still store null if it is passed null.
     */
    private String app_name = "";
    private String email = "";
    private String developer = "";
    private String publisher_id = "";
    private String admob_app_id = "";
    private String banner_ad_id = "";
    private String intertitial_ad_id = "";
    private String rewarded_ad_id = "";
    /**
     * All three ad switches default to on.
     */
    private boolean banner_ad = true, interstitial_ad = true, rewarded_ad = true;

    public AboutItem() {
    }

    public AboutItem(String app_name, String email, String developer, String publisher_id, String admob_app_id, String banner_ad_id, String intertitial_ad_id, String rewarded_ad_id, boolean banner_ad, boolean interstitial_ad, boolean rewarded_ad) {
        this.app_name = app_name;
        this.email = email;
        this.developer = developer;
        this.publisher_id = publisher_id;
        this.admob_app_id = admob_app_id;
        this.banner_ad_id = banner_ad_id;
        this.intertitial_ad_id = intertitial_ad_id;
        this.rewarded_ad_id = rewarded_ad_id;
        this.banner_ad = banner_ad;
        this.interstitial_ad = interstitial_ad;
        this.rewarded_ad = rewarded_ad;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getEmail() {
        return email;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getPublisher_id() {
        return publisher_id;
    }

    public String getAdmob_app_id() {
        return admob_app_id;
    }

    public String getBanner_ad_id() {
        return banner_ad_id;
    }

    public String getIntertitial_ad_id() {
        return intertitial_ad_id;
    }

    public String getRewarded_ad_id() {
        return rewarded_ad_id;
    }

    public boolean isBanner_ad() {
        return banner_ad;
    }

    public boolean isInterstitial_ad() {
        return interstitial_ad;
    }

    public boolean isRewarded_ad() {
        return rewarded_ad;
    }
}
