/*
 * Feeds a PinnedSectionListView a flat list of rows, each of which is either a day header or an
 * event. Every row carries its own list position and day index, so SectionIndexer lookups read
 * stored fields instead of searching. addAll and clear keep the sections array (the day rows only)
 * in step with the items. getView attaches a ListItemScheduleBinding holder that shows either the
 * header part or the event part of a single shared layout.
 */
package com.quarador.moneytabapp.ui.main

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.SectionIndexer
import android.widget.TextView
import app.data.model.IdTitlePair
import app.data.model.ScheduleItem as ScheduleEvent
import com.quarador.moneytabapp.R
import com.quarador.moneytabapp.binding.ListItemScheduleBinding
import de.halfbit.pinnedsection.PinnedSectionListView

/**
 * Passing schedule_title_label makes super.getView write each item's toString into that label;
 * bind overwrites it for event rows and hides it for day rows.
 */
class MainScheduleAdapter internal constructor(context: Context) : ArrayAdapter<MainScheduleAdapter.ScheduleItem>(context, R.layout.list_item_schedule, R.id.schedule_title_label), PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

    // 日(セクション見出し)かイベントのどちらか一方を保持する
    class ScheduleItem {
        val position: Int
        val section: Int
        private val dayFlag: Boolean
        val day: IdTitlePair?
        val event: ScheduleEvent?

        val isDay: Boolean
            get() = dayFlag

        constructor(position: Int, section: Int, day: IdTitlePair) {
            this.dayFlag = true
            this.position = position
            this.section = section
            this.day = day
            this.event = null
        }

        constructor(position: Int, section: Int, event: ScheduleEvent) {
            this.dayFlag = false
            this.position = position
            this.section = section
            this.day = null
            this.event = event
        }
    }

    /**
     * Holds only the day rows from the last addAll, so callers clear before adding a new list, as
     * the fragment does.
     */
    private var sections: Array<ScheduleItem> = arrayOf()

    override fun getSections(): Array<ScheduleItem> {
        return sections
    }

    /**
     * Items are appended to the adapter, but sections is rebuilt from this collection alone; with
     * days at rows 0 and 3, sections becomes [row0, row3].
     */
    override fun addAll(collection: Collection<ScheduleItem>) {
        super.addAll(collection)
        val list: MutableList<ScheduleItem> = ArrayList()
        for (item in collection) {
            if (item.isDay) {
                list.add(item)
            }
        }
        sections = list.toTypedArray()
    }

    override fun clear() {
        super.clear()
        sections = arrayOf()
    }

    /**
     * Day headers (type 1) stay pinned at the top while their events scroll under them.
     */
    override fun isItemViewTypePinned(viewType: Int): Boolean {
        return viewType == 1
    }

    // 日の見出しはピン留めされるビュータイプ1、イベントは0
    override fun getItemViewType(position: Int): Int {
        val item: ScheduleItem? = getItem(position)
        return if (item != null && item.isDay) 1 else 0
    }

    /**
     * An index outside sections, including any index when the list is empty, falls back to row 0.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        return if (sectionIndex < 0 || sectionIndex >= sections.size) {
            0
        } else sections[sectionIndex].position
    }

    override fun getSectionForPosition(position: Int): Int {
        // Positions past the end are clamped to the last row, and a missing item gives section 0;
        // with 10 rows, position 12 reads row 9's section.
        return if (count == 0) 0 else getItem(minOf(position, count - 1))?.section ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val itemView: View = super.getView(position, convertView, parent)
        // 新しく生成されたビューにだけViewHolderを付ける
        if (convertView == null) {
            // Reused views already carry a holder from an earlier call, so binding again is only
            // needed for fresh inflations.
            itemView.setTag(ScheduleViewHolder(ListItemScheduleBinding.bind(itemView)))
        }
        val viewHolder = itemView.getTag() as ScheduleViewHolder
        viewHolder.bind(getItem(position))
        return itemView
    }

    /**
     * Must cover both values returned by getItemViewType, 0 and 1.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    class ScheduleViewHolder(private var binding: ListItemScheduleBinding) {

        fun bind(scheduleItem: ScheduleItem?) {
            val section: LinearLayout = binding.scheduleSection
            val sectionTitle: TextView = binding.scheduleSectionTitle
            val item: LinearLayout = binding.scheduleItem
            val titleLabel: TextView = binding.scheduleTitleLabel
            val authorLabel: TextView = binding.scheduleAuthorLabel
            val timeLabel: TextView = binding.scheduleTimeLabel

            // 一旦両方隠す
            section.setVisibility(View.GONE)
            item.setVisibility(View.GONE)
            if (scheduleItem != null) {
                if (scheduleItem.isDay) {
                    sectionTitle.text = scheduleItem.day?.title
                    section.setVisibility(View.VISIBLE)
                } else {
                    titleLabel.text = scheduleItem.event?.title
                    authorLabel.text = scheduleItem.event?.subtitle
                    timeLabel.text = scheduleItem.event?.details
                    item.setVisibility(View.VISIBLE)
                }
            }
        }
    }
}
