/*
 * Holds term metadata whose fields are all lists of strings, read through Gson, and exposes typed
 * views of them. Each getter uses only the first element of its list. Image URLs are encoded and
 * forced to https, and the priority parses to an integer. The display flags are true only for the
 * exact value checked. dynamicFeatureImages takes the last comma-separated piece of each quoted
 * entry in the first dfiFeatured value.
 */
package app.data.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.quarador.moneytabapp.FormatUtils
import app.common.util.log.Logger
import java.io.Serializable
import java.util.ArrayList
import java.util.regex.Pattern

class TermMeta: Serializable {
    @SerializedName("dfiFeatured")
    private var dfiFeatured: List<String>? = null

    private val firstDfiFeatured: String?
        get() = dfiFeatured?.firstOrNull()

    /**
     * get the last comma separated value of each quoted entry of the first dfi featured value
     * @return the values, or null when there is no dfi featured value
     */
    val dynamicFeatureImages: MutableList<String>?
        get() {
            var s = firstDfiFeatured
            if (s == null)
                // Mapping null to an empty string means a missing and an empty first value both
                // return null.
                s = ""
            if (!TextUtils.isEmpty(s)) {
                Logger.debug("dfi=$s")
                val tmpValueList = ArrayList<String>()
                val list = ArrayList<String>()
                // The lazy .*? ends each match at the first quote-semicolon after its opening
                // quote, so adjacent entries are captured one by one.
                val p = Pattern.compile("(\".*?\";)")
                //first collect every quoted entry ending with ";
                val m = p.matcher(s)
                while (m.find()) {
                    val entry = m.group()
                    tmpValueList.add(entry)
                }
                for (entry in tmpValueList) {
                    Logger.debug("s=$entry")
                    //remove ";
                    var strTmp = entry.replace("\";".toRegex(),"")
                    //remove "
                    strTmp = strTmp.replace("\"".toRegex(),"")
                    // Example: the entry "a,b,c"; loses its quotes and semicolon to become a,b,c,
                    // splits into three pieces, and c is kept.
                    val tmpSplitList = strTmp.split(",")
                    //keep the last value
                    if(tmpSplitList.isNotEmpty()){
                        val imageCordsStr = tmpSplitList[tmpSplitList.size-1]
                        // A trailing comma leaves an empty last piece, which is skipped.
                        if(!TextUtils.isEmpty(imageCordsStr)) {
                            Logger.debug("last=$imageCordsStr")
                            list.add(imageCordsStr)
                        }
                    }
                }
                // This is empty, not null, when the value has no quoted entries.
                return list
            }
            return null
        }

    private var episode: List<String>? = null

    val firstEpisode: String?
        get() = if (episode != null) episode!!.firstOrNull() else null

    private var image: List<String>? = null

    /**
     * The JSON key contains a hyphen, so it is mapped explicitly, while the other fields use their
     * own names.
     */
    @SerializedName("square-image")
    private var squareImage: List<String>? = null

    private var priority: List<String>? = null

    private var ytVideoId: List<String>? = null

    private var newsfeed: List<String>? = null

    private var tutorial: List<String>? = null

    private var selected: List<String>? = null

    val firstYtVideoId: String?
        get() = if (ytVideoId != null) ytVideoId!!.firstOrNull() else null

    var externalUrl: List<String>? = null
        private set

    val imageUrl: String?
        get() = if (image != null && image!!.isNotEmpty()) FormatUtils.forceHttps(FormatUtils.encodeUrl(image!![0])) else null

    val listingPriority: Int
    get() {
        try {
            val s = priority?.firstOrNull()
            // A missing value, or one that is not a valid Int, yields 0.
            return if (s != null) Integer.parseInt(s) else 0
        } catch (ignored: NumberFormatException) {}

        return 0
    }

    val squareImageUrl: String?
        get() = if (squareImage!= null && squareImage!!.isNotEmpty()) FormatUtils.forceHttps(FormatUtils.encodeUrl(squareImage!![0])) else null

    fun showInNewsFeed(): Boolean {
        return isChecked(newsfeed)
    }

    fun showInTutorial(): Boolean {
        return isChecked(tutorial)
    }

    fun showInSelected(): Boolean {
        return isChecked(selected)
    }

    private fun isChecked(checkedList: List<String>?):Boolean{
        // The comparison is case-sensitive, and a null or empty list gives false.
        return checkedList?.firstOrNull() == "checked"
    }

}
