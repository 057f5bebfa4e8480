/*
 * Models a promotional post whose type list, custom fields and thumbnail set decide how it is
 * filtered and shown; the getters read those nullable fields and return null rather than fail when
 * any link in the chain is missing.
 */
package app.data.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.Nullable;

public final class AdPost implements Serializable {

    private TermMeta customFields;
    private List<Taxonomy> taxonomyAdType;

    private ImageSet thumbnailImages;

    @Nullable
    public final String getExternalUrl() {
        String url;
        List<String> externalUrl;
        TermMeta customFields = this.customFields;
        // Null customFields, a null list or a null first entry all yield null.
        if (customFields == null || (externalUrl = customFields.getExternalUrl()) == null
                || (url = kotlin.collections.CollectionsKt.firstOrNull(externalUrl)) == null) {
            return null;
        }
        // Links without a scheme get "http://" in front
        return (!(url.length() > 0) || StringsKt.startsWith(url, "http://", false) || StringsKt.startsWith(url, "https://", false)) ? url : "http://" + url;
    }

    /**
     * Null when the post has no thumbnail set; otherwise the size is chosen by
     * ImageSet.getImageForWidth.
     */
    @Nullable
    public final Image getImageForWidth(int width) {
        ImageSet imageSet = this.thumbnailImages;
        if (imageSet == null) {
            return null;
        }
        return imageSet.getImageForWidth(width);
    }

    /**
     * True when any taxonomy's isSlug accepts slug; a null or empty type list gives false, so such
     * posts never match a type.
     */
    public final boolean isType(@Nullable String slug) {
        List<Taxonomy> list = this.taxonomyAdType;
        if (list != null && !list.isEmpty()) {
            Iterator<Taxonomy> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().isSlug(slug)) {
                    return true;
                }
            }
        }
        return false;
    }
}
