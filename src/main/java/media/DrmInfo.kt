package media

import android.os.Parcel
import android.os.Parcelable

/**
 * The DRM details a [app.session.PlayerSession] carries across a parcel. It holds no fields of its
 * own, so its parcel form is empty.
 */
class DrmInfo : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {}

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<DrmInfo> = object : Parcelable.Creator<DrmInfo> {
      override fun createFromParcel(`in`: Parcel): DrmInfo = DrmInfo()

      override fun newArray(size: Int): Array<DrmInfo?> = arrayOfNulls(size)
    }
  }
}
