/*
 * Builds a bottom sheet from the episode data. The selected tab picks a slice of play_list, and
 * each change shows that slice in a new EpisodeAdapter. tabStart keeps the slice's zero-based
 * start, so a position inside the slice converts back to a play_list index when it is reported.
 */
package app.core.main.ui.dialog.episode

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseDialog
import app.base.BaseListener
import app.home.adapter.EpisodeAdapter
import app.home.adapter.TabAdapter
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.ui.holder.PlayFragmentVideoItemViewHolder
import com.xlkj.xldj.R

/**
 * Episode picker: tabs from play_list_tab, the chosen tab's episodes below with curPosition
 * highlighted. A tap reports the episode's position in play_list and closes the dialog.
 */
class EpisodeDialog(
    context: Context,
    private val episodeData: FeedItemData?,
    private val curPosition: Int,
    private val listener: PlayFragmentVideoItemViewHolder.EpisodeActionListener?,
) : BaseDialog.DialogBuilder<EpisodeDialog>(context), TabAdapter.OnTabSelectedListener,
    BaseListener.OnItemClickListener {

    private val tabs = episodeData?.play_list_tab.orEmpty()
    private val tabAdapter = TabAdapter(context, TabAdapter.DEFAULT_MODE, false)
    private val listView: RecyclerView?
    private var tabStart = 0

    init {
        setContentView(R.layout.episode_dialog)
        setGravity(Gravity.BOTTOM)
        listView = findViewById(R.id.episode_dialog_list)
        // Opens at the tab that holds the current episode (tabs count episodes from 1, both ends inclusive).
        val tab = tabs.indexOfFirst { curPosition + 1 in it.start..it.end }.coerceAtLeast(0)
        tabAdapter.setData(tabs.map { it.name.orEmpty() })
        tabAdapter.setSelectedPosition(tab)
        tabAdapter.setOnTabSelectedListener(this)
        findViewById<RecyclerView>(R.id.episode_dialog_tab_list)?.adapter = tabAdapter
        showTab(tab)
    }

    private fun showTab(index: Int) {
        val list = episodeData?.play_list.orEmpty()
        val tab = tabs.getOrNull(index)
        // Converts the tab's 1-based start to an index and clamps both ends to the list, so a tab
        // past the end gives an empty slice. With no tab, the whole list is shown.
        tabStart = ((tab?.start ?: 1) - 1).coerceIn(0, list.size)
        val end = (tab?.end ?: list.size).coerceIn(tabStart, list.size)
        // The highlight index is relative to the slice, so it falls outside the slice when the
        // current episode lies in another tab.
        val adapter = EpisodeAdapter(getContext(), curPosition - tabStart)
        adapter.setData(list.subList(tabStart, end))
        adapter.setOnItemClickListener(this)
        listView?.adapter = adapter
    }

    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        showTab(position)
        return true
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        listener?.clickEpisodeItem(tabStart + position)
        dismiss()
    }
}
