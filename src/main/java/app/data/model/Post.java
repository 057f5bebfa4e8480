/*
 * Represents a fetched article with its content, media, taxonomies and option flags, and derives
 * display values from them. Content carries [free] and [private] markers that freeContent,
 * paidContent and isPaidContent split on. Option flags are looked up by hasPostOptions in two
 * sources. The cover image comes from the thumbnail set before falling back to raw thumbnail URLs,
 * and most getters return the stored nullable field or null when an intermediate object is
 * missing.
 */
package app.data.model;

import android.text.TextUtils;

import app.common.util.log.Logger;

import com.quarador.moneytabapp.FormatUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class Post implements Serializable {
    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * Parses the stored date text; the pattern carries no zone, so getCreatedTimeInDateTime
     * assigns one after parsing.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss").withLocale(Locale.US);
    private List<Attachment> attachments;
    private long id;
    private String postThumbnail;
    private List<Number> postProgrammes;
    private List<Number> postCategories;
    private List<String> postOptions;

    private String postThumbnailSmall;

    private Author author;
    private String date;
    private String excerpt;

    private TermMeta customFields;
    private String content;
    private List<Taxonomy> taxonomyProgrammes;
    private List<Taxonomy> taxonomyPostOptions;
    private ImageSet thumbnailImages;
    private List<Taxonomy> tags;
    private String slug;

    private String title;
    private String url;

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Prefers the medium size, then full; the large size is never considered, and null comes back
     * when no thumbnail set exists.
     */
    private final Image getCoverImage() {
        Image medium;
        ImageSet imageSet = this.thumbnailImages;
        if (imageSet != null && (medium = imageSet.getMedium()) != null) {
            return medium;
        }
        ImageSet imageSet2 = this.thumbnailImages;
        if (imageSet2 == null) {
            return null;
        }
        return imageSet2.getFull();
    }

    /**
     * An option is set when postOptions holds the exact string, checked case-sensitively, or when
     * any post-option taxonomy slug equals it ignoring case; the string list is checked first and
     * wins without scanning taxonomies.
     */
    private final boolean hasPostOptions(String option) {
        List<String> list = this.postOptions;
        boolean found = false;

        if (list != null && list.contains(option)) {
            found = true;
        }
        if (found) {
            return true;
        }

        List<Taxonomy> taxonomies = this.taxonomyPostOptions;
        if (taxonomies != null) {
            Iterator<Taxonomy> it = taxonomies.iterator();

            while (it.hasNext()) {
                Taxonomy next = it.next();
                // Logs every slug examined, up to and including the match.
                Logger.log(next.getSlug());

                if (StringsKt.equals(option, next.getSlug(), true)) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    @Nullable
    public final String freeContent() {
        String withoutFreeTag;
        String content = this.content;
        if (content == null) {
            return null;
        }
        // The greedy pattern removes everything from the first [private] to the last [/private],
        // including any free text between two private blocks;
        // "A[free]B[/free][private]C[/private]" ends as "AB".
        String replace = new Regex("\\[private\\][\\s\\S]*\\[\\/private\\]").replace(content, "");
        if (replace == null || (withoutFreeTag = new Regex("\\[free\\]").replace(replace, "")) == null) {
            return null;
        }
        return new Regex("\\[/free\\]").replace(withoutFreeTag, "");
    }

    @Nullable
    public final List<Attachment> getAttachments() {
        return this.attachments;
    }

    @Nullable
    public final Author getAuthor() {
        return this.author;
    }

    @Nullable
    public final String getCoverImageUrl() {
        Image coverImage = getCoverImage();
        if (coverImage == null) {
            return null;
        }
        return coverImage.getUrl();
    }

    @NotNull
    public final DateTime getCreatedTimeInDateTime() {
        DateTime dateTime;
        // A null or empty date falls back to the current time, and text not matching the pattern
        // makes parseDateTime throw IllegalArgumentException. A stored 10:00:00 is taken as 10:00
        // at UTC+8, which is 02:00 UTC, and then expressed in the default zone.
        if (TextUtils.isEmpty(this.date)) {
            dateTime = DateTime.now();
        } else {
            // The date is read as UTC+8 and converted to the default time zone
            dateTime = FORMATTER.parseDateTime(this.date).withZoneRetainFields(DateTimeZone.forOffsetHours(8)).withZone(DateTimeZone.getDefault());
        }
        return dateTime;
    }

    @Nullable
    public final String getEpisode() {
        TermMeta customFields = this.customFields;
        if (customFields == null) {
            return null;
        }
        return customFields.getFirstEpisode();
    }

    /**
     * Excerpt and title are converted to plain text on each read, unlike the other string getters.
     */
    @Nullable
    public final String getExcerpt() {
        return FormatUtils.toPlainText(this.excerpt);
    }

    /**
     * Only the first programme taxonomy is returned; null when the list is null or empty.
     */
    @Nullable
    public final Taxonomy getFirstTaxonomy() {
        List<Taxonomy> list = this.taxonomyProgrammes;
        if (list == null) {
            return null;
        }
        return kotlin.collections.CollectionsKt.firstOrNull(list);
    }

    public final long getId() {
        return this.id;
    }

    @Nullable
    public final List<Number> getPostCategories() {
        return this.postCategories;
    }

    /**
     * The cover image comes first. The small thumbnail is used only when preferSmall is true and it is
     * non-empty, otherwise postThumbnail is returned, which may be null.
     */
    @Nullable
    public final String getPostCoverOrThumbnail(boolean preferSmall) {
        // An empty cover URL counts as missing, the same as a null one.
        String coverImageUrl = getCoverImageUrl();

        if (!TextUtils.isEmpty(coverImageUrl)) {
            return coverImageUrl;
        } else if (preferSmall && !TextUtils.isEmpty(this.postThumbnailSmall)) {
            return this.postThumbnailSmall;
        } else {
            return this.postThumbnail;
        }
    }

    @Nullable
    public final List<Number> getPostProgrammes() {
        return this.postProgrammes;
    }

    @Nullable
    public final String getSlug() {
        return this.slug;
    }

    @Nullable
    public final List<Taxonomy> getTags() {
        return this.tags;
    }

    @Nullable
    public final List<Taxonomy> getTaxonomyProgrammes() {
        return this.taxonomyProgrammes;
    }

    @Nullable
    public final String getTitle() {
        return FormatUtils.toPlainText(this.title);
    }

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    @Nullable
    public final String getYouTubeVideoId() {
        TermMeta customFields = this.customFields;
        if (customFields == null) {
            return null;
        }
        return customFields.getFirstYtVideoId();
    }

    public final boolean isCoverImageHidden() {
        return hasPostOptions("hide_cover_image");
    }

    public final boolean isFacebookCommentShown() {
        return hasPostOptions("show_fb_comments");
    }

    /**
     * Matches the literal "[private]" case-sensitively; content holding only "[/private]" is not
     * treated as paid.
     */
    public final boolean isPaidContent() {
        String content = this.content;
        return content != null && StringsKt.contains(content, "[private]", false);
    }

    public final boolean isTitleHidden() {
        return hasPostOptions("hide_title");
    }

    /**
     * The Facebook option takes precedence: with both options set this returns false.
     */
    public final boolean isYouTubeCommentShown() {
        return !isFacebookCommentShown() && hasPostOptions("show_yt_comments");
    }

    @Nullable
    public final String paidContent() {
        String content = this.content;
        if (content != null) {
            // Mirrors freeContent: the greedy match drops everything from the first [free] to the
            // last [/free], so "A[free]B[/free][private]C[/private]" ends as "AC".
            String replace = new Regex("\\[free\\][\\s\\S]*\\[\\/free\\]").replace(content, "");
            if (replace != null) {
                String replace2 = new Regex("\\[private\\]").replace(replace, "");
                if (replace2 != null) {
                    return new Regex("\\[/private\\]").replace(replace2, "");
                }
            }
        }
        return null;
    }

    /**
     * Null tags give null and an empty list gives an empty string; each tag with a non-empty name
     * adds "#name" plus separator, so names "a", "" and "b" with ", " give "#a, #b, " with a
     * trailing separator.
     */
    @Nullable
    public final String tagsToString(@NotNull String separator) {
        Intrinsics.checkNotNullParameter(separator, "separator");
        if (this.tags == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        Iterator<Taxonomy> it = this.tags.iterator();

        while (it.hasNext()) {
            Taxonomy next = it.next();
            String name = next.getName();
            if (name != null && (name.length() > 0)) {
                builder.append("#");
                builder.append(name);
                builder.append(separator);
            }
        }
        return builder.toString();
    }
}
