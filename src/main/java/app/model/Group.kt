/*
 * Parcelable group record of an id, a Rating status, and visited and invalidate flags.
 * writeToParcel and createFromParcel must keep the same field order, with status carried by its
 * enum name and each flag as an int.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.validation.Rating

data class Group(
        @JvmField
        val id: Int,
        @JvmField
        val status: Rating = Rating.OTHER,
        @JvmField
        var isVisited: Boolean = false,
        @JvmField
        val isNeedInvalidate: Boolean = false
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Group> {

        override fun createFromParcel(parcel: Parcel): Group {
            with(parcel) {
                // Reads id, status name, then the two flags in write order; any nonzero int counts
                // as true, and an unknown status name makes Rating.valueOf throw.
                return Group(readInt(), Rating.valueOf(readString()!!), readInt() != 0, readInt() != 0)
            }
        }

        override fun newArray(size: Int): Array<Group?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(status.name)
            writeInt(if (isVisited) 1 else 0)
            writeInt(if (isNeedInvalidate) 1 else 0)
        }
    }

    override fun toString(): String {
        return "Group(id=$id, status=$status, isVisited=$isVisited, isNeedInvalidate=$isNeedInvalidate)"
    }
}
