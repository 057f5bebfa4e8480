/*
 * Models a category or taxonomy term that can be serialized and cloned. Several getters fall back
 * to a second field when the first is empty: id tries termId and then termTaxonomyId, count uses
 * postCount, and the name uses title. Display flags, listing priority and cover image come from
 * the attached TermMeta, and default to false, 0 or null without it. After sortPostsByLatest runs,
 * latestPost returns the newest post.
 */
package app.data.model

import android.text.TextUtils
import java.io.Serializable
import java.net.URL

class Taxonomy : Serializable, Cloneable {
    /**
     * get id, falling back to termId and then termTaxonomyId when it is not positive
     * @return ID of category/taxonomy
     */
    var id: Long = 0
        get() {
            // Zero or negative counts as missing: with id 0, termId 0 and termTaxonomyId 7, this
            // returns 7.
            var id = field
            if (id <= 0) {
                id = termId
                if (id <= 0) {
                    id = termTaxonomyId
                }
            }
            return id
        }

    private var termId: Long = 0 // term id
    private var name: String? = null
    private var title: String? = null // term title
    var slug: String? = null
    var url: URL? = null
    private var postCount: Long = 0
    var count: Long = 0
    get() = if (field > 0) {
        field
    } else {
        postCount
    }
    var taxonomy: String? = null

    private var termTaxonomyId: Long = 0

    var termMeta: TermMeta? = null

    fun setId(id: Int) {
        this.id = id.toLong()
    }

    var latestPosts: List<Post>? = null

    val latestPost: Post?
        get() = if (latestPosts == null) {
            null
        }  else{
            // This is the newest post only after sortPostsByLatest has run, and it is null for an
            // empty list.
            latestPosts!!.firstOrNull()
        }

    val coverImage: String?
        get() = if (termMeta == null) null else termMeta!!.imageUrl

    fun getName(): String? {
        // TextUtils.isEmpty treats both null and an empty name as missing.
        return if (!TextUtils.isEmpty(name)) {
            name
        } else title
    }

    fun setName(name: String?) {
        this.name = name
    }

    val listingPriority: Int
        get() {
            var priority = 0
            if (termMeta != null) {
                priority = termMeta!!.listingPriority
            }
            return priority
        }

    fun isSlug(slugStr: String?): Boolean {
        return slug != null && slug.equals(slugStr, ignoreCase = true)
    }

    /**
     * show in news feed list
     */
    fun showInNewsFeed(): Boolean {
        return if (termMeta != null) {
            termMeta!!.showInNewsFeed()
        } else false
    }
    /**
     * show in selected list
     */
    fun showInSelected(): Boolean {
        return if (termMeta != null) {
            termMeta!!.showInSelected()
        } else false
    }
    /**
     * show in Tutorial list
     */
    fun showInTutorial(): Boolean {
        return if (termMeta != null) {
            termMeta!!.showInTutorial()
        } else false
    }

    fun sortPostsByLatest() {
        latestPosts = if (latestPosts != null) {
            // sortedWith builds a new list, so the field is replaced rather than reordered in
            // place.
            latestPosts!!.sortedWith(PostsByLatestComparator())
        } else null
    }

    public override fun clone(): Taxonomy {
        // Object.clone copies fields shallowly, so the copy shares termMeta, url and the
        // latestPosts list.
        return super.clone() as Taxonomy
    }

    class PostsByLatestComparator<T> : Comparator<T> {
        override fun compare(p1: T, p2: T): Int {
            val p1Time = (p1 as Post).createdTimeInDateTime
            val p2Time = (p2 as Post).createdTimeInDateTime
            // Passing the later argument first reverses the natural order, so the most recently
            // created post sorts first.
            return compareValues(p2Time, p1Time)
        }
    }

}
