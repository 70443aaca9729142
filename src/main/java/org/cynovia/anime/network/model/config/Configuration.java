package org.cynovia.anime.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import org.cynovia.anime.models.single_details.Country;
import org.cynovia.anime.models.single_details.Genre;

/** The app settings that the start screen stores. */
public class Configuration {
    @Expose
    @SerializedName("login_open")
    private String loginOpen;
    @Expose
    @SerializedName("mandatory_login")
    private boolean mandatoryLogin;
    @Expose
    @SerializedName("intro_video")
    private String introVideo;
    @Expose
    @SerializedName("version_code")
    private String versionCode;
    @Expose
    @SerializedName("update_link")
    private String updateLink;
    @Expose
    @SerializedName("sub_link")
    private String subLink;
    @Expose
    @SerializedName("is_download_free")
    private String isDownloadFree;
    @Expose
    @SerializedName("share_visible")
    private String shareVisible;
    @Expose
    @SerializedName("counting_visible")
    private String countingVisible;
    @Expose
    @SerializedName("external_player")
    private String externalPlayer;
    @Expose
    @SerializedName("country_visible")
    private String countryVisible;
    @Expose
    @SerializedName("livetv_visible")
    private String livetvVisible;
    @Expose
    @SerializedName("contact_us")
    private String contactUs;
    @Expose
    @SerializedName("terms")
    private String terms;
    @Expose
    @SerializedName("copyright")
    private String copyright;
    @Expose
    @SerializedName("support_type")
    private String supportType;
    @Expose
    @SerializedName("support_link")
    private String supportLink;
    @Expose
    @SerializedName("landing_page")
    private String landingPage;
    @Expose
    @SerializedName("no_item_found")
    private String noItemFound;
    @Expose
    @SerializedName("no_internet")
    private String noInternet;
    @Expose
    @SerializedName("server_proxy")
    private String serverProxy;
    @Expose
    @SerializedName("server_proxy_user")
    private String serverProxyUser;
    @Expose
    @SerializedName("server_proxy_pass")
    private String serverProxyPass;
    @Expose
    @SerializedName("genre_list")
    private List<Genre> genreList;
    @Expose
    @SerializedName("country_list")
    private List<Country> countryList;

    public String getLoginOpen() { return loginOpen; }
    public boolean isMandatoryLogin() { return mandatoryLogin; }
    public String getIntroVideo() { return introVideo; }
    public String getVersionCode() { return versionCode; }
    public String getUpdateLink() { return updateLink; }
    public String getSubLink() { return subLink; }
    public String getIsDownloadFree() { return isDownloadFree; }
    public String getShareVisible() { return shareVisible; }
    public String getCountingVisible() { return countingVisible; }
    public String getExternalPlayer() { return externalPlayer; }
    public String getCountryVisible() { return countryVisible; }
    public String getLivetvVisible() { return livetvVisible; }
    public String getContactUs() { return contactUs; }
    public String getTerms() { return terms; }
    public String getCopyright() { return copyright; }
    public String getSupportType() { return supportType; }
    public String getSupportLink() { return supportLink; }
    public String getLandingPage() { return landingPage; }
    public String getNoItemFound() { return noItemFound; }
    public String getNoInternet() { return noInternet; }
    public String getServerProxy() { return serverProxy; }
    public String getServerProxyUser() { return serverProxyUser; }
    public String getServerProxyPass() { return serverProxyPass; }
    public List<Genre> getGenreList() { return genreList; }
    public List<Country> getCountryList() { return countryList; }
}
