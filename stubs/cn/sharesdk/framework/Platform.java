package cn.sharesdk.framework;

/**
 * Plain stand-in for a ShareSDK platform (ShareSDK is a share and sign-in service of Mob's that
 * is not served and cannot run here). It shares nothing: share() reports an error to the action
 * listener, saying that the service is not available here.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            // Reported at once, inside share(); ShareSDK itself calls back only after the share
            // attempt ends.
            listener.onError(this, ACTION_SHARE, new UnsupportedOperationException(
                    "ShareSDK is not available here: \"" + params.getTitle() + "\" was not shared to " + name));
        }
    }

    /**
     * What a share would carry.
     */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String titleUrl;
        private String url;
        private String imageUrl;
        private String site;
        private String siteUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
