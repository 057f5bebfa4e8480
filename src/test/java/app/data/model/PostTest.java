/*
 * Reads posts from JSON with the app's Gson setup and checks the derived values: content split,
 * HTML-decoded title, taxonomies, tags, options and custom fields.
 */
package app.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarador.moneytabapp.ApiConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostTest {
    private static Post post(String json) {
        return ApiConfig.createGson().fromJson(json, Post.class);
    }

    @Test
    public void paidPostSplitsIntoFreeAndPaidParts() {
        // Text outside the markers goes into both parts; the free part adds the body of [free],
        // the paid part the body of [private], and the markers themselves are dropped.
        Post post = post("{\"content\":\"<p>intro</p>[free]<p>teaser</p>[/free][private]<p>analysis</p>[/private]\"}");
        assertTrue(post.isPaidContent());
        assertEquals("<p>intro</p><p>teaser</p>", post.freeContent());
        assertEquals("<p>intro</p><p>analysis</p>", post.paidContent());
    }

    @Test
    public void freePostIsWhole() {
        Post post = post("{\"content\":\"<p>all</p>\"}");
        assertFalse(post.isPaidContent());
        assertEquals("<p>all</p>", post.freeContent());
        assertEquals("<p>all</p>", post.paidContent());
        // With no content at all freeContent is null, not empty.
        assertNull(post("{}").freeContent());
    }

    @Test
    public void programmesTagsAndOptionsComeFromTheJsonFields() {
        Post post = post("{\"id\":42,\"title\":\"A &amp; B\",\"post_programmes\":[7],"
                + "\"taxonomy_programmes\":[{\"term_id\":7,\"slug\":\"3pm-premium\",\"title\":\"3PM\"}],"
                + "\"tags\":[{\"name\":\"gold\"},{\"name\":\"\"},{\"title\":\"oil\"}],"
                + "\"taxonomy_post_options\":[{\"slug\":\"Hide_Cover_Image\"}],\"post_options\":[\"show_fb_comments\"],"
                + "\"custom_fields\":{\"episode\":[\"12\"],\"yt_video_id\":[\"abc\"]}}");
        assertEquals(42, post.getId());
        assertEquals("A & B", post.getTitle());
        assertEquals(7, post.getPostProgrammes().get(0).intValue());
        assertEquals(7, post.getFirstTaxonomy().getId());
        assertEquals("3PM", post.getFirstTaxonomy().getName());
        // Each tag gets a "#" and a trailing separator, an empty name is skipped, and a tag with
        // only a title still counts, giving "#gold,#oil,".
        assertEquals("#gold,#oil,", post.tagsToString(","));
        // A taxonomy_post_options slug of Hide_Cover_Image is enough to hide the cover.
        assertTrue(post.isCoverImageHidden());
        assertTrue(post.isFacebookCommentShown());
        assertFalse(post.isYouTubeCommentShown());
        // Custom fields are arrays; the getters return their first value.
        assertEquals(Arrays.asList("12", "abc"), Arrays.asList(post.getEpisode(), post.getYouTubeVideoId()));
    }
}
