/*
 * Checks that ContentCache keeps what it is given beyond the instance that received it, and that
 * it returns null when nothing is stored. Each test builds private instances through reflection
 * rather than sharing the singleton.
 */
package com.quarador.moneytabapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.data.model.PostContainer;
import app.data.model.TermList;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentCacheTest {
    /**
     * Calls the declared no-argument constructor reflectively, overriding its access check, so
     * every call yields a separate instance rather than the one from getInstance().
     */
    private static ContentCache newCache() throws Exception {
        Constructor<ContentCache> constructor = ContentCache.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void storedListsOutliveTheInstance() throws Exception {
        ContentCache cache = newCache();
        // The post's external_url array is read back through getExternalUrl, which takes its first
        // element.
        cache.setBanners(ApiConfig.createGson().fromJson("{\"posts\":[{\"custom_fields\":{\"external_url\":[\"https://x.example/a\"]}}]}", PostContainer.class));
        cache.setCategories(ApiConfig.createGson().fromJson("{\"terms\":[{\"id\":3,\"name\":\"Gold\"}]}", TermList.class));
        cache.setProgrammes(ApiConfig.createGson().fromJson("{\"terms\":[{\"id\":7,\"slug\":\"3pm\"},{\"id\":8,\"slug\":\"6pm\"}]}", TermList.class));

        // A second, separate instance must see the stored lists, so they are not held in instance
        // fields alone.
        ContentCache next = newCache();
        assertEquals("https://x.example/a", next.getPosts().get(0).getExternalUrl());
        assertEquals("Gold", next.getCategoryTerms().get(0).getName());
        // Lookup is by term id, not list position: id 8 is the second term, so its slug is "6pm".
        // An absent id such as 9 yields null.
        assertEquals("6pm", next.findProgrammeById(8).getSlug());
        assertNull(next.findProgrammeById(9));
    }

    @Test
    public void nothingStoredGivesNull() throws Exception {
        ContentCache cache = newCache();
        // With nothing stored, the getters give null, not empty lists.
        assertNull(cache.getPosts());
        assertNull(cache.getCategoryTerms());
        assertNull(cache.getProgrammeTerms());
        assertNull(cache.findProgrammeById(7));
    }
}
