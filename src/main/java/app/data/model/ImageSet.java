package app.data.model;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class ImageSet implements Serializable {
    @Nullable
    private Image full;
    @Nullable
    private Image large;
    @Nullable
    private Image medium;

    @Nullable
    public final Image getFull() {
        return this.full;
    }

    /**
     * Picks the image whose width is closest to width, starting from a bound of width. For width=400 with full
     * 1200, large 800 and medium 300: full is skipped (800 > 400), then large is taken (400), then
     * medium (100). Ties go to the later entry. If nothing qualifies, or width is negative, full is
     * returned.
     */
    @Nullable
    public final Image getImageForWidth(int width) {
        Image image = null;
        int bound = width;

        for (Image next : new Image[]{this.full, this.large, this.medium}) {
            if (next != null && bound >= Math.abs(width - next.getWidth())) {
                bound = (int) Math.abs(width - next.getWidth());
                image = next;
            }
        }
        return image == null ? this.full : image;
    }

    @Nullable
    public final Image getLarge() {
        return this.large;
    }

    @Nullable
    public final Image getMedium() {
        return this.medium;
    }
}
