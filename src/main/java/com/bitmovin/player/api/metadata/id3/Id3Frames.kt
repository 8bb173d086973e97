/*
 * Models the ID3 frames that can appear as entries of timed metadata. Most subclasses pass a fixed
 * four-letter id to Id3Frame; BinaryFrame, TextInformationFrame and UrlLinkFrame take theirs from
 * the caller. None overrides equals, so frames compare by identity.
 */
package com.bitmovin.player.api.metadata.id3

import com.bitmovin.player.api.metadata.Metadata

/** An ID3 frame, [id] its four-letter frame id. */
abstract class Id3Frame(val id: String) : Metadata.Entry

class ApicFrame(val mimeType: String, val description: String?, val pictureType: Int, val pictureData: ByteArray) : Id3Frame("APIC")

/**
 * Keeps any frame's raw bytes under the caller's id.
 */
class BinaryFrame(id: String, val data: ByteArray) : Id3Frame(id)

/**
 * Times are milliseconds; subFrames may contain nulls.
 */
class ChapterFrame(
    val chapterId: String,
    val startTimeMs: Int,
    val endTimeMs: Int,
    val startOffset: Long,
    val endOffset: Long,
    val subFrames: Array<Id3Frame?>,
) : Id3Frame("CHAP")

class ChapterTocFrame(
    val elementId: String,
    val isRoot: Boolean,
    val isOrdered: Boolean,
    val children: Array<String>,
    val subFrames: Array<Id3Frame?>,
) : Id3Frame("CTOC")

class CommentFrame(val language: String, val description: String, val text: String) : Id3Frame("COMM")

class GeobFrame(val mimeType: String, val filename: String, val description: String, val data: ByteArray) : Id3Frame("GEOB")

class PrivFrame(val owner: String, val privateData: ByteArray) : Id3Frame("PRIV")

class TextInformationFrame(id: String, val description: String?, val value: String) : Id3Frame(id)

class UrlLinkFrame(id: String, val description: String?, val url: String) : Id3Frame(id)
