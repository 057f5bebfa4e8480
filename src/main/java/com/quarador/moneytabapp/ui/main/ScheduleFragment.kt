/*
 * Shows a timetable as a list of day headers and events, with a tab strip in the action bar that
 * has one tab per day. refreshList fetches plain text, splits it into a day block and an event
 * block, groups events under their day, and fills the adapter and titles. notifyFetchCompleted
 * then rebuilds the tabs on the UI thread. Scrolling selects the tab of the first visible day.
 * Tapping a tab sets pendingSection and smooth-scrolls, and the scroll listener leaves the tabs
 * alone until the target or the list end is reached.
 */
package com.quarador.moneytabapp.ui.main

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import androidx.appcompat.app.ActionBar
import app.common.util.log.Logger
import app.data.model.IdTitlePair
import app.data.model.ScheduleItem as ScheduleEvent
import com.quarador.moneytabapp.ApiConfig
import com.quarador.moneytabapp.R
import com.quarador.moneytabapp.binding.ActionbarScheduleBinding
import com.quarador.moneytabapp.binding.FragmentScheduleBinding
import com.quarador.moneytabapp.ui.base.BaseFragment
import com.quarador.moneytabapp.ui.posts.TaxonomyPostsActivity
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class ScheduleFragment : BaseFragment() {
    private var scheduleBinding: FragmentScheduleBinding? = null
    private var actionbarBinding: ActionbarScheduleBinding? = null

    /**
     * True from the start of refreshList until the UI runnable in notifyFetchCompleted, so a
     * second refresh during a fetch returns at once.
     */
    private var isLoading = false
    /**
     * Set when an event tap starts TaxonomyPostsActivity and cleared in onResume, so further taps
     * before returning start nothing.
     */
    private var clickSuppressed = false
    private var viewCache: HashMap<*, *>? = null

    /**
     * Owns the tab selection; both the scroll listener and tab taps move it through
     * handlePageSelected.
     */
    private val navigatorHelper = FragmentContainerHelper()
    /**
     * One day title per tab; tab index equals the day's section index in the adapter.
     */
    private val titles: MutableList<String> = ArrayList()

    // アクションバーのインディケータをタップしたときに該当項目に移動するが、
    // listviewのスクロールリスナーでアクションバータブも更新するので、
    // その連携回避のため一時的にリスナー動作を止めるためのフラグ
    // 「設定した」day id (セクションインデックス)。-1は無効を意味する
    private var pendingSection = -1
    /**
     * Last firstVisibleItem seen by onScroll, compared with the target header row when scrolling
     * stops.
     */
    private var firstVisiblePosition = -1

    /**
     * Creates a new navigator from titles on every call, so tabs match the days of the latest
     * fetch. Selection is shown only by the clip colour, since getIndicator returns null.
     */
    private fun setupIndicator() {
        val indicator: MagicIndicator = actionbarBinding!!.scheduleIndicator
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {

            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleLabel = ClipPagerTitleView(context)
                titleLabel.setText(titles[index])
                // The size scales with screen density; at density 2.0 the value passed is 36.5.
                titleLabel.setTextSize(18f * resources.displayMetrics.density + 0.5f)
                titleLabel.setTextColor(Color.GRAY)
                titleLabel.setClipColor(resources.getColor(R.color.colorPrimary))
                titleLabel.setOnClickListener {
                    // Taps are ignored while an earlier tap's scroll is still pending.
                    if (pendingSection == -1) {
                        val listView = binding.scheduleList
                        val adapter = listView.adapter as MainScheduleAdapter
                        val position = adapter.getPositionForSection(index)
                        // When the day's header is already the top row there is nothing to scroll,
                        // and pendingSection stays -1.
                        if (listView.firstVisiblePosition == position) {
                            return@setOnClickListener
                        }
                        // pendingSection is set before scrolling so that onScroll, firing on every
                        // intermediate row, does not move the tab away from the one selected here.
                        pendingSection = index
                        navigatorHelper.handlePageSelected(index)
                        binding.scheduleList.smoothScrollToPositionFromTop(position, 0)
                    }
                }
                return titleLabel
            }

            override fun getCount(): Int {
                return titles.size
            }

        })
        indicator.setNavigator(commonNavigator)
        navigatorHelper.attachMagicIndicator(indicator)
    }

    /** Null once the view is gone, so answers that arrive after it change nothing. */
    private val listAdapter: MainScheduleAdapter?
        private get() {
            val listView = scheduleBinding?.scheduleList
            val listAdapter = listView?.adapter
            return if (listAdapter is MainScheduleAdapter) {
                listAdapter
            } else {
                null
            }
        }

    private val binding: FragmentScheduleBinding
        /**
         * Non-null only between onCreateView and onDestroyView; reading it outside that span
         * throws.
         */
        private get() = scheduleBinding!!

    /**
     * Runs after both failure and success, so the dialog is always dismissed while the view
     * exists. If the activity or adapter is gone, nothing is posted.
     */
    private fun notifyFetchCompleted() {
        Logger.log("onFetchCompleted")
        val activity: Activity? = activity
        val adapter: MainScheduleAdapter? = listAdapter
        if (activity != null && adapter != null) {
            // UIへの反映はUIスレッドで行う
            activity.runOnUiThread(Runnable {
                Logger.log("setRefreshing=false")
                setupIndicator()
                adapter.notifyDataSetChanged()
                isLoading = false
                dismissDialog()
            })
        }
    }

    private fun refreshList() {
        Logger.log("refreshList")
        if (isLoading) {
            Logger.log("isLoading -> return")
            return
        }
        isLoading = true
        showLoadingDialog()

        val call = contentApi.getAppTimetable(ApiConfig.floorToMultiple(60))
        call.enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.log("onFailure")
                notifyFetchCompleted()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Logger.log("onResponse")
                var body: String? = null
                try {
                    // An IOException leaves body null, which skips parsing and is handled like a
                    // failed call.
                    body = response.body()?.string()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                val adapter: MainScheduleAdapter? = listAdapter
                if (adapter != null && body != null) {
                    // The body is expected as two CRLF-separated blocks, days first and events
                    // second, with lines split on CRLF. With fewer than two blocks the old list is
                    // kept.
                    val blocks: List<String> = body.split("\r\n\r\n")
                    if (blocks.size >= 2) {
                        val days: List<String> = blocks.get(0).split("\r\n")
                        val items: List<String> = blocks.get(1).split("\r\n")

                        // 各行からそれぞれのリストを生成
                        val dayList: MutableList<IdTitlePair> = ArrayList()
                        for (csv in days) {
                            // Rows that newInstance returns null for are skipped; the same applies
                            // to event rows below.
                            val pair: IdTitlePair = IdTitlePair.newInstance(csv) ?: continue
                            dayList.add(pair)
                        }
                        val eventList: MutableList<ScheduleEvent> = ArrayList()
                        for (csv in items) {
                            val pair: ScheduleEvent = ScheduleEvent.newInstance(csv) ?: continue
                            eventList.add(pair)
                        }

                        // リストビューの表示項目リストを生成
                        adapter.clear()
                        titles.clear()
                        val itemList: MutableList<MainScheduleAdapter.ScheduleItem> = ArrayList()
                        var dayCount = 0
                        while (dayCount < dayList.size) {
                            val day: IdTitlePair = dayList.get(dayCount)
                            titles.add(day.title)
                            // itemList.size before the add is this row's index. A first day with
                            // two events gives rows 0, 1 and 2, and the second day's header is row
                            // 3 with section 1.
                            itemList.add(MainScheduleAdapter.ScheduleItem(itemList.size, dayCount, day))
                            val itemsInDay: MutableList<ScheduleEvent> = ArrayList()
                            // Events match by dayId and keep their response order. An event whose
                            // dayId matches no day is never shown.
                            for (event in eventList) {
                                if (event.dayId == day.id) {
                                    itemsInDay.add(event)
                                }
                            }
                            for (event in itemsInDay) {
                                itemList.add(MainScheduleAdapter.ScheduleItem(itemList.size, dayCount, event))
                            }
                            dayCount++
                        }
                        // Also rebuilds the adapter's sections from the day rows. Redrawing waits
                        // for notifyDataSetChanged in notifyFetchCompleted.
                        adapter.addAll(itemList)
                    }
                }
                notifyFetchCompleted()
            }
        })
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = LayoutInflater.from(activity)
        // Inflated without a parent because the view is handed to the action bar rather than to
        // this fragment's layout.
        actionbarBinding = ActionbarScheduleBinding.inflate(inflater, null, false)
        val actionBar = toolbarActionBar
        actionBar?.setCustomView(actionbarBinding!!.root)
        actionBar?.setDisplayShowCustomEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_schedule_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setHasOptionsMenu(true)
        scheduleBinding = FragmentScheduleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here makes listAdapter return null from now on.
        scheduleBinding = null
        clearViewCache()
    }

    /**
     * The tab strip from onCreate is attached only while this fragment is shown, and is detached
     * while it is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val actionBar: ActionBar? = toolbarActionBar
        if (actionBar != null) {
            if (!hidden) {
                actionBar.setCustomView(actionbarBinding!!.root)
                actionBar.setDisplayShowCustomEnabled(true)
            } else {
                actionBar.setDisplayShowCustomEnabled(false)
                actionBar.setCustomView(null)
            }
        }
    }

    /**
     * A list that already has rows is kept, so coming back from an event screen does not refetch.
     * An empty list after a failed fetch is retried here.
     */
    override fun onResume() {
        super.onResume()
        clickSuppressed = false
        val adapter: MainScheduleAdapter? = listAdapter
        if (adapter != null) {
            if (adapter.count == 0) {
                refreshList()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.scheduleList.setOnScrollListener(object : AbsListView.OnScrollListener {

            override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {
                val adapter = listAdapter
                if (adapter != null) {
                    // Only a stop with a pending tab target matters. If the top row is the target,
                    // the lock is released. Otherwise the list is snapped there, and the next
                    // onScroll releases the lock.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && pendingSection >= 0) {
                        if (firstVisiblePosition == adapter.getPositionForSection(pendingSection)) {
                            pendingSection = -1
                        } else {
                            // 目的のセクションに届かずに止まった場合は位置を直接合わせる
                            Handler().post(Runnable {
                                if (pendingSection >= 0) {
                                    binding.scheduleList.setSelection(adapter.getPositionForSection(pendingSection))
                                }
                            })
                        }
                    }
                }
            }

            override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                val adapter = listAdapter
                if (adapter != null) {
                    firstVisiblePosition = firstVisibleItem
                    if (pendingSection == -1) {
                        // The tab follows the top row; with row 5 belonging to day 1, tab 1 is
                        // selected.
                        val section = adapter.getSectionForPosition(firstVisibleItem)
                        navigatorHelper.handlePageSelected(section)
                    }
                    // 目的のセクションに到達したか、最終項目まで表示されたら解除する
                    else if (firstVisiblePosition == adapter.getPositionForSection(pendingSection) || absListView.lastVisiblePosition == totalItemCount - 1) {
                        pendingSection = -1
                    }
                }
            }
        })
        // A new adapter is made for each view, so onResume finds it empty and starts a fetch.
        val scheduleAdapter = MainScheduleAdapter(requireContext())
        binding.scheduleList.setAdapter(scheduleAdapter)
        binding.scheduleList.onItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val context: Context = getContext() ?: return@OnItemClickListener
            if (clickSuppressed) {
                return@OnItemClickListener
            }
            // クリックされたアイテムを取得
            val row = binding.scheduleList.getPositionForView(view)
            val item = if (row < 0) null else scheduleAdapter.getItem(row)
            val taxonomy = item?.event?.taxonomy
            if (taxonomy != null) {
                clickSuppressed = true
                startActivity(TaxonomyPostsActivity.createIntent(context, taxonomy))
            }
        }
    }
}
