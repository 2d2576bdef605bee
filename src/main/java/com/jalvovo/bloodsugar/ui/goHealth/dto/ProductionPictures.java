package com.jalvovo.bloodsugar.ui.goHealth.dto;

/**
 * One product picture: thumb is the list image, raw the detail header image.
 */
public class ProductionPictures {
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
        return "ProductionPictures{" +
                "thumb='" + thumb + '\'' +
                ", raw='" + raw + '\'' +
                '}';
    }
}
