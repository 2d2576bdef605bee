package com.jalvovo.bloodsugar.ui.goHealth.dto;

/**
 * One mobile picture of a product (Productions.picturesMobile); no member is read by the app.
 */
public class ProductionPicturesMobile {
    private String thumb;
    private String raw;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return "ProductionPicturesMobile{" +
                "thumb='" + thumb + '\'' +
                ", raw='" + raw + '\'' +
                '}';
    }
}
