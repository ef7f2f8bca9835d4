package app.validation

import app.model.User

/**
 * Calculates differences between profile lists
 */
class ProfileDiffCallback(private val old: List<User>, private val new: List<User>) : g.t.d.n.b() {
    /**
     * Compares whole User objects, so any changed field makes the entries differ.
     */
    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition] == new[newItemPosition]
    }

    /**
     * Matches by id only, so an edited profile still counts as the same row.
     */
    override fun b(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition].id == new[newItemPosition].id
    }

}
