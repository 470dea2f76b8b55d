package jp.co.elsadex.imagepickerlibrary

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps a grid adapter and puts a full-width heading row before each section. Sections give the
 * index in the wrapped adapter where they start; positions of this adapter count the headings too.
 */
class SectionedGridRecyclerViewAdapter(
    context: Context,
    private val sectionResourceId: Int,
    private val textResourceId: Int,
    recyclerView: RecyclerView,
    private val baseAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    private val textColor: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class Section(val firstPosition: Int, val title: CharSequence) {
        var sectionedPosition = 0
    }

    private class SectionViewHolder(itemView: android.view.View, textResourceId: Int) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(textResourceId)
    }

    private val inflater = LayoutInflater.from(context)
    private var sections = ArrayList<Section>()

    init {
        baseAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
        })
        (recyclerView.layoutManager as? GridLayoutManager)?.let { layoutManager ->
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (isSectionHeaderPosition(position)) layoutManager.spanCount else 1
            }
        }
    }

    fun setSections(newSections: Array<Section>) {
        sections = ArrayList(newSections.sortedBy { it.firstPosition })
        sections.forEachIndexed { index, section -> section.sectionedPosition = section.firstPosition + index }
        notifyDataSetChanged()
    }

    fun isSectionHeaderPosition(position: Int): Boolean = sections.any { it.sectionedPosition == position }

    /** The wrapped adapter's index for this position, or -1 on a heading. */
    fun sectionedPositionToPosition(sectionedPosition: Int): Int {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION
        }
        return sectionedPosition - sections.count { it.sectionedPosition < sectionedPosition }
    }

    override fun getItemCount(): Int = baseAdapter.itemCount + sections.size

    override fun getItemViewType(position: Int): Int =
        if (isSectionHeaderPosition(position)) SECTION_TYPE
        else baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == SECTION_TYPE) {
            SectionViewHolder(inflater.inflate(sectionResourceId, parent, false), textResourceId)
        } else {
            baseAdapter.onCreateViewHolder(parent, viewType - 1)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SectionViewHolder) {
            holder.title.text = sections.first { it.sectionedPosition == position }.title
            holder.title.setTextColor(textColor)
        } else {
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position))
        }
    }

    companion object {
        private const val SECTION_TYPE = 0
    }
}
