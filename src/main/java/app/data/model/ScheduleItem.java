/*
 * Models one schedule entry parsed from a comma-separated line by the companion's factory, which
 * the static newInstance forwards to. Fields are set only there, and the optional taxonomy ties
 * the entry to a numeric id and slug.
 */
package app.data.model;

import java.io.Serializable;
import java.util.List;

import kotlin.text.Regex;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScheduleItem implements Serializable {
    @NotNull
    public static final Companion Companion = new Companion();
    private long dayId;
    private String details;
    private String subtitle;
    private Taxonomy taxonomy;
    private String title;

    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final ScheduleItem newInstance(@Nullable String line) {
            // A null line, or one with fewer than four parts, gives null; every comma splits, so
            // no field can itself contain a comma.
            List<String> parts = line == null ? null : StringsKt.split(line, new String[]{","}, false, 0);
            if (parts == null) {
                return null;
            }
            if (parts.size() < 4) {
                return null;
            }
            ScheduleItem scheduleItem = new ScheduleItem();

            // Field order is day id, details, title, subtitle, then the optional taxonomy id and
            // slug; a non-numeric day id becomes 0.
            Long dayId = StringsKt.toLongOrNull(parts.get(0));
            scheduleItem.dayId = dayId != null ? dayId.longValue() : 0L;
            scheduleItem.title = parts.get(2);
            scheduleItem.subtitle = parts.get(3);
            scheduleItem.details = parts.get(1);
            // The taxonomy is built only with six or more parts, and any beyond the sixth are
            // ignored. For "1,info,Talk （隔週）,host,15,talk" it gets id 15 and slug "talk", and the
            // regex turns the title into the name "Talk", while the title keeps its note.
            if (parts.size() >= 6) {
                Taxonomy taxonomy = new Taxonomy();
                // A taxonomy id that is not a valid int becomes 0.
                Integer taxonomyId = StringsKt.toIntOrNull(parts.get(4));
                taxonomy.setId(taxonomyId != null ? taxonomyId.intValue() : 0);
                taxonomy.setName(scheduleItem.getTitle());
                taxonomy.setSlug(parts.get(5));
                scheduleItem.taxonomy = taxonomy;
                if (taxonomy.getName() != null) {
                    String name = taxonomy.getName();
                    // Drop a bracketed schedule note from the name, then trim it
                    taxonomy.setName(new Regex("[(（](不定期|隔週)[)）]").replace(name, "").trim());
                }
            }
            return scheduleItem;
        }
    }

    @Nullable
    public static final ScheduleItem newInstance(@Nullable String line) {
        return Companion.newInstance(line);
    }

    public final long getDayId() {
        return this.dayId;
    }

    @Nullable
    public final String getDetails() {
        return this.details;
    }

    @Nullable
    public final String getSubtitle() {
        return this.subtitle;
    }

    @Nullable
    public final Taxonomy getTaxonomy() {
        return this.taxonomy;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }
}
