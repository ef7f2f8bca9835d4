/*
 * Parcelable wrapper around a single integer id. writeToParcel writes only that int and
 * createFromParcel reads it back, so the parcel holds nothing else and describeContents reports no
 * special contents.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class UserRegister(
    @JvmField
    val id: Int
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<UserRegister> {
        override fun createFromParcel(parcel: Parcel): UserRegister {
            return UserRegister(parcel.readInt())
        }

        override fun newArray(size: Int): Array<UserRegister?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
