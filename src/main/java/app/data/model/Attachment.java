/*
 * Describes an uploaded file by id, MIME type and image sizes, and turns the size set into
 * ready-to-use URLs through Image.getUrl.
 */
package app.data.model;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Attachment implements Serializable {
    private long id;
    private String mimeType;
    private ImageSet images;

    /**
     * Compares ignoring case, so "IMAGE/PNG" matches "image/png"; a null mimeType never matches.
     */
    public final boolean isMimeType(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return StringsKt.equals(value, this.mimeType, true);
    }

    @Nullable
    public final String getFullImageURL() {
        Image full;
        ImageSet imageSet = this.images;
        if (imageSet == null || (full = imageSet.getFull()) == null) {
            return null;
        }
        return full.getUrl();
    }

    public final long getId() {
        return this.id;
    }

    /**
     * Null when there is no image set or no size is chosen; the choice, including its fallback to
     * full, is made by ImageSet.getImageForWidth.
     */
    @Nullable
    public final String getImageURL(int width) {
        Image imageForWidth;
        ImageSet imageSet = this.images;
        if (imageSet == null || (imageForWidth = imageSet.getImageForWidth(width)) == null) {
            return null;
        }
        return imageForWidth.getUrl();
    }
}
