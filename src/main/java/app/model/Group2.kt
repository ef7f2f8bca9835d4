package app.model

import android.os.Parcel
import android.os.Parcelable
import app.validation.Rating

typealias Group = Group2

data class Group2(
        @JvmField
        val id: Int,
        @JvmField
        val status: Rating = Rating.OTHER,
        @JvmField
        var isVisited: Boolean = false,
        @JvmField
        val isNeedInvalidate: Boolean = false
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Group2> {

        override fun createFromParcel(parcel: Parcel): Group2 {
            with(parcel) {
                // Order is id, status name, isVisited, isNeedInvalidate; an unknown status name
                // makes valueOf throw.
                return Group2(readInt(), Rating.valueOf(readString()!!), readInt() != 0, readInt() != 0)
            }
        }

        override fun newArray(size: Int): Array<Group2?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(status.name)
            // Booleans travel as ints; reading treats any non-zero as true.
            writeInt(if (isVisited) 1 else 0)
            writeInt(if (isNeedInvalidate) 1 else 0)
        }
    }

    override fun toString(): String {
        return "Group(id=$id, status=$status, isVisited=$isVisited, isNeedInvalidate=$isNeedInvalidate)"
    }
}
