/*
 * Lets DiffUtil compare two User lists: rows are the same item when their ids match, and unchanged
 * when the whole User objects are equal.
 */
package app.validation

import androidx.recyclerview.widget.DiffUtil
import app.model.User

/**
 * Calculates differences between profile lists
 */
class ProfileDiffCallback(private val old: List<User>, private val new: List<User>) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size
    override fun getNewListSize() = new.size

    /**
     * DiffUtil asks this only for pairs already matched by id.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition] == new[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition].id == new[newItemPosition].id
    }

}
