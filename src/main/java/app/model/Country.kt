/*
 * Parcelable country record of an integer id and a title, written and read back in that same
 * order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class Country(
    @JvmField
    val id: Int,
    @JvmField
    val title: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Country> {

        override fun createFromParcel(parcel: Parcel): Country {
            val id = parcel.readInt()
            // Title is non-null, so a null string here means the parcel did not come from
            // writeToParcel, and it fails with an exception.
            val title = parcel.readString()!!

            return Country(id, title)
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(title)
        }
    }
}
