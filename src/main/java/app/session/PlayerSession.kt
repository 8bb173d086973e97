/*
 * Holds a playback session's string attributes, keys, DRM and option objects, and flags, and
 * implements Parcelable so an instance can be written into a Parcel and rebuilt from it.
 * writeToParcel writes every field in a fixed sequence. The private parcel constructor, reached
 * through CREATOR, reads the fields back in that same sequence. Other instances come from the
 * no-arg constructor or the key-based constructors, which leave unset fields at their defaults.
 */
package app.session

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import media.DrmInfo

class PlayerSession : Parcelable {
  /**
   * Most properties have private setters, so only this class's constructors assign them; userId,
   * title, sourceUrl, drmScheme, contentId and extra stay publicly writable.
   */
  var sessionId: String? = null
    private set
  var userId: String? = null
  var title: String? = null
  var deviceId: String? = null
    private set
  var region: String? = null
    private set
  var language: String? = null
    private set
  var quality: String? = null
    private set
  var format: String? = null
    private set
  var codec: String? = null
    private set
  var bitrate: String? = null
    private set
  var host: String? = null
    private set
  var path: String? = null
    private set
  var query: String? = null
    private set
  var scheme: String? = null
    private set
  var token: String? = null
    private set
  var referer: String? = null
    private set
  var origin: String? = null
    private set
  var agent: String? = null
    private set
  var cookie: String? = null
    private set
  var locale: String? = null
    private set
  var timezone: String? = null
    private set
  var version: String? = null
    private set
  var build: String? = null
    private set
  var platform: String? = null
    private set
  var deviceModel: String? = null
    private set
  var osVersion: String? = null
    private set
  var appId: String? = null
    private set
  var appName: String? = null
    private set
  var network: String? = null
    private set
  var carrier: String? = null
    private set
  var country: String? = null
    private set
  var sourceUrl: String? = null
  var mediaType: String? = null
    private set
  /**
   * mediaId, drmInfo and checksum have no accessor here; they are only carried through
   * writeToParcel and the parcel constructor.
   */
  private var mediaId: String? = null
  /**
   * Kept as-is for instances built without a parcel; the parcel constructor overwrites it with the
   * written int.
   */
  private var port = 59700
  /**
   * Non-null with an empty default; the parcel constructor maps a null read back to empty, so this
   * invariant holds.
   */
  var key = ""
    private set
  var drmScheme: String? = null
  var drmKey: String? = null
    private set
  var playerKey = ""
    private set
  private var drmInfo: DrmInfo? = null
  private var checksum: String? = null
  var contentId: String? = null
  var extra: String? = null
  /**
   * Nullable, so it is parcelled with writeSerializable and readSerializable, which preserve a
   * null value.
   */
  var debug: Boolean? = null
    private set
  var options = PlayerOptions()
    private set
  var enabled = true
    private set
  var cached = false
    private set

  constructor()
  /**
   * Sets only the two keys; every other field keeps its declared default.
   */
  constructor(key: String, playerKey: String) : this() {
    this.key = key
    this.playerKey = playerKey
  }

  /**
   * Delegates with an empty playerKey, which matches that field's default.
   */
  constructor(key: String) : this(key, "")

  // Reads fields in the same order as writeToParcel writes them.
  private constructor(`in`: Parcel) : this() {
    sessionId = `in`.readString()
    userId = `in`.readString()
    title = `in`.readString()
    deviceId = `in`.readString()
    region = `in`.readString()
    language = `in`.readString()
    quality = `in`.readString()
    format = `in`.readString()
    codec = `in`.readString()
    bitrate = `in`.readString()
    host = `in`.readString()
    path = `in`.readString()
    query = `in`.readString()
    scheme = `in`.readString()
    token = `in`.readString()
    referer = `in`.readString()
    origin = `in`.readString()
    agent = `in`.readString()
    cookie = `in`.readString()
    locale = `in`.readString()
    timezone = `in`.readString()
    version = `in`.readString()
    build = `in`.readString()
    platform = `in`.readString()
    deviceModel = `in`.readString()
    osVersion = `in`.readString()
    appId = `in`.readString()
    appName = `in`.readString()
    network = `in`.readString()
    carrier = `in`.readString()
    country = `in`.readString()
    sourceUrl = `in`.readString()
    mediaType = `in`.readString()
    mediaId = `in`.readString()
    contentId = `in`.readString()
    port = `in`.readInt()
    key = `in`.readString() ?: ""
    drmScheme = `in`.readString()
    drmKey = `in`.readString()
    playerKey = `in`.readString() ?: ""
    // DrmInfo's class loader is used to resolve the parcelled object's class; a null written value
    // reads back as null.
    drmInfo = `in`.readParcelable(DrmInfo::class.java.classLoader)
    extra = `in`.readString()
    debug = `in`.readSerializable() as Boolean?
    options = `in`.readParcelable(PlayerOptions::class.java.classLoader)
      ?: PlayerOptions()
    // Any stored int other than 1 reads back as false.
    enabled = `in`.readInt() == 1
    // The non-null cast holds because writeToParcel always writes the non-null cached value at
    // this position.
    cached = `in`.readSerializable() as Boolean
    checksum = `in`.readString()
  }

  /**
   * Zero means no special contents, such as file descriptors, are flagged.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Must stay in lockstep with the parcel constructor; adding, removing or reordering a write
   * shifts every later read.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(sessionId)
    out.writeString(userId)
    out.writeString(title)
    out.writeString(deviceId)
    out.writeString(region)
    out.writeString(language)
    out.writeString(quality)
    out.writeString(format)
    out.writeString(codec)
    out.writeString(bitrate)
    out.writeString(host)
    out.writeString(path)
    out.writeString(query)
    out.writeString(scheme)
    out.writeString(token)
    out.writeString(referer)
    out.writeString(origin)
    out.writeString(agent)
    out.writeString(cookie)
    out.writeString(locale)
    out.writeString(timezone)
    out.writeString(version)
    out.writeString(build)
    out.writeString(platform)
    out.writeString(deviceModel)
    out.writeString(osVersion)
    out.writeString(appId)
    out.writeString(appName)
    out.writeString(network)
    out.writeString(carrier)
    out.writeString(country)
    out.writeString(sourceUrl)
    out.writeString(mediaType)
    out.writeString(mediaId)
    out.writeString(contentId)
    out.writeInt(port)
    out.writeString(key)
    out.writeString(drmScheme)
    out.writeString(drmKey)
    out.writeString(playerKey)
    out.writeParcelable(drmInfo, flags)
    out.writeString(extra)
    out.writeSerializable(debug)
    // The flags come from options itself rather than from the caller's flags.
    out.writeParcelable(options, options.describeContents())
    out.writeInt(if (enabled) 1 else 0)
    out.writeSerializable(cached)
    out.writeString(checksum)
  }

  companion object {
    @JvmField val CREATOR: Creator<PlayerSession> = object : Creator<PlayerSession> {
      override fun createFromParcel(`in`: Parcel): PlayerSession {
        return PlayerSession(`in`)
      }

      // Returns an all-null array of the requested size for the caller to fill.
      override fun newArray(size: Int): Array<PlayerSession?> {
        return arrayOfNulls(size)
      }
    }
  }
}
