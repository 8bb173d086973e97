package app.session

import android.os.Parcel
import android.os.Parcelable

/**
 * The player options a [PlayerSession] carries across a parcel. It holds no fields of its own, so
 * its parcel form is empty.
 */
class PlayerOptions : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {}

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<PlayerOptions> = object : Parcelable.Creator<PlayerOptions> {
      override fun createFromParcel(`in`: Parcel): PlayerOptions = PlayerOptions()

      override fun newArray(size: Int): Array<PlayerOptions?> = arrayOfNulls(size)
    }
  }
}
