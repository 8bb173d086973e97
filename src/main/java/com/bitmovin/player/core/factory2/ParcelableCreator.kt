/*
 * A parcelize Parceler for fields of type Any?. It writes values as Parcelables and reads them
 * back with this object's class loader, picking the read call that fits the build SDK level.
 */
package com.bitmovin.player.core.factory2

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import kotlinx.parcelize.Parceler

@Suppress("DEPRECATION")
internal object ParcelableCreator : Parceler<Any?> {
    override fun create(parcel: Parcel): Any? {
        val classLoader = ParcelableCreator::class.java.classLoader
        // On API 33 (Tiramisu) and above, the overload that also takes the expected class is used.
        // Older levels use the call that takes only a class loader.
        return if (EnvironmentUtil.getBuildSdkInt() >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(classLoader, Parcelable::class.java)
        } else {
            parcel.readParcelable(classLoader)
        }
    }

    override fun Any?.write(parcel: Parcel, flags: Int) {
        // Any value that is not Parcelable is written as null, so it reads back as null.
        parcel.writeParcelable(this as? Parcelable, flags)
    }
}
