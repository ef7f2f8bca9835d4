/*
 * Lists cities in a RecyclerView. Each row shows a city's title and id, and every row's click goes
 * to the one SettingsFragment, which acts as the View.OnClickListener. Replacing cities does not
 * redraw anything by itself, so the caller must call dispatcher.dispatch() after changing it.
 */
package app.user.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.vk.model.VKCity
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.fragments.SettingsFragment
import kotlinx.android.synthetic.main.item_city.view.*

/**
 * The city dialog's list: one item_city row a city, whose click goes to the settings screen.
 */
class CityListAdapter(private val fragment: SettingsFragment) : RecyclerView.Adapter<CityListAdapter.CityHolder>() {
    // Declared with elements of type Any?, but onBindViewHolder casts each one to VKCity, so every
    // item must be a non-null VKCity.
    var cities: List<Any?> = emptyList()

    /** Redraws the list after `cities` changes. */
    val dispatcher = Dispatcher()

    // An inner class, so it can reach the adapter's notifyDataSetChanged, which rebinds every row.
    inner class Dispatcher {
        fun dispatch() = notifyDataSetChanged()
    }

    // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
    // only so the row gets its layout parameters.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CityHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_city, parent, false))

    override fun getItemCount() = cities.size

    override fun onBindViewHolder(holder: CityHolder, position: Int) {
        val city = cities[position] as VKCity
        holder.itemView.item_city_title.text = city.title
        holder.itemView.item_city_id.text = city.id.toString()
        // One listener serves all rows, so the fragment has to tell rows apart by the clicked
        // view.
        holder.itemView.setOnClickListener(fragment)
    }

    class CityHolder(view: View) : RecyclerView.ViewHolder(view)
}
