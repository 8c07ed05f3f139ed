/*
 * Maps each slide index to a title and a text string resource, and can drop all slides at once
 * with a removal animation.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R

/**
 * The welcome slides: each item is a slide index (0..3) shown as its title and text.
 */
class WelcomeCarouselAdapter(slides: List<Int>) : RecyclerView.Adapter<WelcomeCarouselAdapter.SlideHolder>() {

    /**
     * A copy, so clear empties it without touching the caller's list.
     */
    private val slides = slides.toMutableList()

    class SlideHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val description: TextView = view.findViewById(R.id.description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SlideHolder(LayoutInflater.from(parent.context).inflate(R.layout.welcome_slide, parent, false))

    override fun onBindViewHolder(holder: SlideHolder, position: Int) {
        val slide = slides[position]
        // The index picks from the resource tables: slide 2 shows welcome_slide_title_3 and
        // welcome_slide_text_3, and an index outside 0..3 throws.
        holder.title.setText(TITLES[slide])
        holder.description.setText(TEXTS[slide])
    }

    override fun getItemCount() = slides.size

    fun clear() {
        // Read before clearing, since the size is 0 afterwards: with 4 slides this removes rows 0
        // through 3.
        val count = slides.size
        slides.clear()
        notifyItemRangeRemoved(0, count)
    }

    private companion object {
        /**
         * These are parallel tables: entry i of TITLES goes with entry i of TEXTS.
         */
        val TITLES = intArrayOf(
            R.string.welcome_slide_title_1, R.string.welcome_slide_title_2,
            R.string.welcome_slide_title_3, R.string.welcome_slide_title_4
        )
        val TEXTS = intArrayOf(
            R.string.welcome_slide_text_1, R.string.welcome_slide_text_2,
            R.string.welcome_slide_text_3, R.string.welcome_slide_text_4
        )
    }
}
