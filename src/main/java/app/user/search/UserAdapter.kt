/*
 * Feeds a RecyclerView with user search rows only: one row per entry in users, in list order, with
 * no ad slots. onBindViewHolder fills each row directly. It resets pressed state, starts a Glide
 * avatar load, writes the name, info line and id, and attaches the shared click listener. The view
 * holder acts as the Glide listener so it can hide its own progress bar when the load ends,
 * whether it succeeds or fails.
 */
package app.user.search

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.User
import app.util.gone
import app.util.visible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralbedex.vkdating.R

/**
 * onClickListener is attached to five views of every row, so it has to tell them apart by view id.
 */
class UserAdapter(
        var users : List<User>,
        private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * There is a single view type, so every holder is a UserViewHolder, and the cast in
     * onBindViewHolder relies on that.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = UserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_search, parent, false))

    /**
     * Positions map one to one to list indices, so position 4 shows users[4].
     */
    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val userHolder = holder as UserViewHolder
        val user = users[position]

        // Recycled holders can carry a pressed state from the previous user, so it is cleared
        // first.
        userHolder.itemView.findViewById<TextView>(R.id.item_user_search_tv_save).also { it.isPressed = false   }
        userHolder.itemView.findViewById<TextView>(R.id.item_user_search_tv_visited).also { it.isPressed = false   }

        val url = user.photo
        // The progress bar is shown before each load and hidden by one of the holder's two Glide
        // callbacks.
        userHolder.itemView.findViewById<ProgressBar>(R.id.item_user_search_bp_load).visible()

        // DiskCacheStrategy.DATA caches the fetched source data on disk, and fail_to_load is shown
        // on error.
        Glide.with(userHolder.itemView.context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(R.drawable.fail_to_load)
                .listener(userHolder)
                .into(userHolder.itemView.findViewById<ImageView>(R.id.item_user_search_iv_avatar))

        userHolder.itemView.findViewById<TextView>(R.id.item_user_search_tv_name).also {
            it.text = "${user.firstName} ${user.lastName}"
        }

        userHolder.itemView.findViewById<TextView>(R.id.item_user_search_tv_info).also {
            // Age 30 with empty city and country leaves only "30". Age 25, city "" and country
            // "Norway" give "25, Norway".
            val fields = arrayOf(
                    if(user.age > 0) "${user.age}" else "",
                    if(user.city != "") "${user.city}" else "",
                    if(user.country != "") "${user.country}" else ""
            )

            val nonEmptyFields = arrayListOf<String>()
            for(i in fields.indices){
                if(fields[i] != "")
                    nonEmptyFields.add(fields[i])
            }
            it.text = nonEmptyFields.joinToString(", ")
        }

        userHolder.itemView.findViewById<TextView>(R.id.item_user_search_tv_user_id).also {
            it.text = "${user.id}"
        }


        // ----------------------
        // click listeners
        // ----------------------

        userHolder.itemView.findViewById<TextView>(R.id.item_user_search_tv_name).also { it.setOnClickListener(onClickListener) }
        // These listeners are set again on every bind, so a recycled row does not keep old
        // listeners.
        userHolder.itemView.findViewById<TextView>(R.id.item_user_search_tv_check_photo).also { it.setOnClickListener(onClickListener) }
        userHolder.itemView.findViewById<Button>(R.id.item_user_search_btn_send).also { it.setOnClickListener(onClickListener) }
        userHolder.itemView.findViewById<TextView>(R.id.item_user_search_tv_save).also { it.setOnClickListener(onClickListener) }
        userHolder.itemView.findViewById<TextView>(R.id.item_user_search_tv_visited).also { it.setOnClickListener(onClickListener) }

    }

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), RequestListener<Drawable> {

        /**
         * Returning false lets Glide still put the error drawable into the ImageView.
         */
        override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
        ): Boolean {
            itemView.findViewById<ProgressBar>(R.id.item_user_search_bp_load).gone()
            return false
        }

        /**
         * Returning false lets Glide put the drawable into the ImageView as usual.
         */
        override fun onResourceReady(
                drawable: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
        ): Boolean {
            itemView.findViewById<ProgressBar>(R.id.item_user_search_bp_load).gone()
            return false
        }
    }

}
