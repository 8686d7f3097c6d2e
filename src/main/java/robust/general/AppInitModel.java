package robust.general;

import java.util.HashMap;

/**
 * The init config the app fetches at start. The defaults work without it.
 */
public class AppInitModel {
    public String serviceUrl;
    public LangCheckType langCheckType;
    public boolean forceToUpdate;
    public boolean forceToUpdate2;
    public String forceUpdateTitle;
    public String forceUpdateMessage;
    public String marketUrl;
    public String msgTitle;
    public String msgContent;
    public String msgUrl;
    public String searchMessage = "";
    public int searchMessageRepeatCount;
    // Every third call shows an interstitial, and the third search can show the rating dialog.
    public int intCount = 3;
    public int raterCount = 3;
    public String adsMediationType;
    public String maxIntId = "";
    public String maxBanId = "";
    public int adsFailTryCount = 3;
    public long adsFailTryDelayMillis = 10000;
    public String otherApps;
    public String facebook;
    public String twitter;
    public String blog;
    public String feedbackMail;
    public String privacyPolicyUrl;
    public HashMap<String, String> downloaderHeaders;
    public String yt1sDownloadUrl = "";
    public long youtubeDelay = 3000;
}
