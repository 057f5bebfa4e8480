/*
 * Holds one image size and its address; getUrl encodes the stored URL and then forces HTTPS on
 * each call, so callers never get the raw field.
 */
package app.data.model;

import com.quarador.moneytabapp.FormatUtils;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class Image implements Serializable {
    private long height;
    private long width;
    private String url;

    public final long getHeight() {
        return this.height;
    }

    @Nullable
    public final String getUrl() {
        return FormatUtils.forceHttps(FormatUtils.encodeUrl(this.url));
    }

    public final long getWidth() {
        return this.width;
    }
}
