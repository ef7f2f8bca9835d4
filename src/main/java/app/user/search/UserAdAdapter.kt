/*
 * Feeds a RecyclerView with user search rows and, while ads are enabled, a banner ad row at every
 * seventh position after the first. loadAd builds one AdView that all ad rows share, and
 * onBindViewHolder moves that single view into whichever ad row is being bound. Each ad bind
 * raises adOffset, which getItemCount and the user index both use. A failed ad load clears
 * adsEnabled, after which getItemViewType reports only user rows. A user row fills its text
 * fields, loads the avatar through Glide and attaches the shared click listener, and its holder
 * hides the progress bar when loading ends.
 */
package app.user.search

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.model.User
import app.util.dpToPx
import app.util.gone
import app.util.visible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.ralbedex.vkdating.R

/**
 * users is read again on every count and bind. onClickListener is attached to five views of every
 * user row, so it has to tell them apart by view id.
 */
class UserAdAdapter(
        var users : List<User>,
        private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private val USER_NORMAL_TYPE = 0
    private val USER_ADS_TYPE = 1
    /**
     * loadAd must run before any ad row is bound. adsEnabled starts true, so position 7 is an ad
     * row straight away, and reading adView earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adView: AdView
    /**
     * Starts true and is set back to true by each loadAd call; only the failure callback sets it
     * to false.
     */
    private var adsEnabled = true
    /**
     * Number of ad rows in the list so far (7, 14, … up to the last one bound); a user row is shifted
     * back by the ad rows above it, so an ad does not hide a user.
     */
    var adOffset = 0

    /**
     * width and height are in dp and are converted with dpToPx. Each call builds a new AdView and
     * replaces the shared one.
     */
    fun loadAd(context: Context, width: Int, height: Int){
        // initialize ads
        val ad = AdView(context)

        // Turning ads back on lets a new load after a failure bring ad rows back.
        adsEnabled = true
        with(ad){
            adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
            adSize = AdSize(width.dpToPx(), height.dpToPx())
            loadAd(AdRequest.Builder().build())
            adListener = object:AdListener(){
                // Once this runs, every later getItemViewType call returns the user type.
                override fun onAdFailedToLoad(error: Int) {
                    adsEnabled = false
                }
            }
        }
        adView = ad
    }


    /**
     * While ads load, every seventh position except the first is an ad slot: 7, 14, 21 and so on;
     * positions 0 to 6 are users.
     */
    override fun getItemViewType(position: Int): Int {
        // With ads on, position 14 gives 14 % 7 == 0 and is not 0, so it is an ad. Position 0 and
        // position 13 are users. With ads off, every position is a user.
        return if((position % 7) == 0 && position != 0 && adsEnabled)  USER_ADS_TYPE else USER_NORMAL_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            USER_NORMAL_TYPE -> UserHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_search, parent, false))
            USER_ADS_TYPE -> {
                // Ads can fail between the type lookup and holder creation, so the check is
                // repeated here. If ads are off, a user row is inflated instead.
                if(adsEnabled)
                    AdHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ad_search, parent, false))
                else UserHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_search, parent, false))
            }
            else -> UserHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_search, parent, false))
        }
    }

    /**
     * With 20 users and no ad bound yet the count is 20. After the ad at position 7 is bound it
     * becomes 21.
     */
    override fun getItemCount(): Int = users.size + adOffset

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            USER_NORMAL_TYPE -> {
                val userHolder = holder as UserHolder
                // minOf limits the shift to the ad rows above this position. With adOffset 1,
                // position 9 gives minOf(1, 1) = 1, so it shows users[8]. Position 3 gives
                // minOf(1, 0) = 0, so it shows users[3].
                val user = users[position - minOf(adOffset, position / 7)]
                userHolder.bindUser(user)
            }
            USER_ADS_TYPE -> {
                if(adsEnabled){
                    val adHolder = holder as AdHolder
                    // A View can have only one parent, and addView throws IllegalStateException on
                    // a view that already has one. The shared AdView is therefore taken out of the
                    // card of the previous ad row before it moves here.
                    val adParent = adView.parent
                    if(adParent is CardView)
                        adParent.removeAllViews()
                    adHolder.itemView.findViewById<CardView>(
                            R.id.item_ad_search_container_ads
                    ).also {
                        it.addView(adView)
                    }
                    // Counted once, also when the same ad position is bound again after scrolling.
                    adOffset = maxOf(adOffset, position / 7)
                }
                else{
                    val userHolder = holder as UserHolder
                    val user = users[position - adOffset]
                    userHolder.bindUser(user)
                }
            }
        }

    }

    /**
     * The holder is also the Glide listener for its own avatar load, so each callback hides this
     * row's progress bar.
     */
    inner class UserHolder(itemView: View) : RecyclerView.ViewHolder(itemView), RequestListener<Drawable> {

        fun bindUser(user : User){

            // Holders are recycled, so pressed state left over from the previous user is cleared
            // first.
            itemView.findViewById<TextView>(R.id.item_user_search_tv_save).also { it.isPressed = false   }
            itemView.findViewById<TextView>(R.id.item_user_search_tv_visited).also { it.isPressed = false   }

            val url = user.photo
            // The progress bar is shown before every load; onLoadFailed or onResourceReady hides
            // it.
            itemView.findViewById<ProgressBar>(R.id.item_user_search_bp_load).visible()


            // DiskCacheStrategy.DATA keeps the fetched source data on disk. If the load fails, the
            // fail_to_load drawable is shown.
            Glide.with(itemView.context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.drawable.fail_to_load)
                    .listener(this)
                    .into(itemView.findViewById<ImageView>(R.id.item_user_search_iv_avatar))

            itemView.findViewById<TextView>(R.id.item_user_search_tv_name).also {
                it.text = "${user.firstName} ${user.lastName}"
            }

            itemView.findViewById<TextView>(R.id.item_user_search_tv_info).also {
                // Age 0, city "Oslo" and country "Norway" give ["", "Oslo", "Norway"], which
                // becomes "Oslo, Norway". If all three are empty, the text is empty.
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

            itemView.findViewById<TextView>(R.id.item_user_search_tv_user_id).also {
                it.text = "${user.id}"
            }


            // ----------------------
            // click listeners
            // ----------------------

            itemView.findViewById<TextView>(R.id.item_user_search_tv_name).also { it.setOnClickListener(onClickListener) }
            // The same listener is set again on every bind, so a recycled row never keeps a
            // listener tied to a different user.
            itemView.findViewById<TextView>(R.id.item_user_search_tv_check_photo).also { it.setOnClickListener(onClickListener) }
            itemView.findViewById<Button>(R.id.item_user_search_btn_send).also { it.setOnClickListener(onClickListener) }
            itemView.findViewById<TextView>(R.id.item_user_search_tv_save).also { it.setOnClickListener(onClickListener) }
            itemView.findViewById<TextView>(R.id.item_user_search_tv_visited).also { it.setOnClickListener(onClickListener) }
        }

        /**
         * Returning false lets Glide go on to put the error drawable into the ImageView.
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
         * Returning false lets Glide put the loaded drawable into the ImageView itself.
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

    /**
     * It has no views of its own to bind; the CardView is filled with the shared AdView at bind
     * time.
     */
    inner class AdHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
