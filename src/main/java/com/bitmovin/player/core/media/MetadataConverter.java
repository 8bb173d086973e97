/*
 * Turns player-library metadata into the API's Metadata objects, each paired with a time. HLS SCTE
 * tags become ScteMessage lists, ID3 entries become API Id3Frame lists, and emsg entries become
 * API EventMessage lists. The SCTE path splits the tag's attribute string with ATTRIBUTE_PATTERN
 * in splitScteAttributes, then parses each piece into a key and a value in parseScteMessage. ID3
 * frames go through convertId3Frame, which picks the target class by instanceof and recurses into
 * chapter sub-frames. The class holds no mutable state.
 */
package com.bitmovin.player.core.media;

import com.bitmovin.android.exoplayer2.C;
import com.bitmovin.player.core.metadata.ScteTag;
import com.bitmovin.player.api.metadata.Metadata;
import com.bitmovin.player.api.metadata.emsg.EventMessage;
import com.bitmovin.player.api.metadata.id3.ApicFrame;
import com.bitmovin.player.api.metadata.id3.BinaryFrame;
import com.bitmovin.player.api.metadata.id3.ChapterFrame;
import com.bitmovin.player.api.metadata.id3.ChapterTocFrame;
import com.bitmovin.player.api.metadata.id3.CommentFrame;
import com.bitmovin.player.api.metadata.id3.GeobFrame;
import com.bitmovin.player.api.metadata.id3.Id3Frame;
import com.bitmovin.player.api.metadata.id3.PrivFrame;
import com.bitmovin.player.api.metadata.id3.TextInformationFrame;
import com.bitmovin.player.api.metadata.id3.UrlLinkFrame;
import com.bitmovin.player.api.metadata.scte.ScteMessage;
import com.bitmovin.player.core.factory2.DoubleEquality;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class MetadataConverter {

  private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(MetadataConverter.class);

  /**
   * The first branch matches key="quoted" followed by a comma, letting commas inside the quotes
   * through. The second branch matches any text up to a comma. Every match needs a trailing comma,
   * so the final attribute is never matched here.
   */
  private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("([^,]*=\"[^\"]*\"),|([^,]*),");

  public static Metadata convertHlsScteMetadata(ScteTag scteTag) {
    List<ScteMessage> messages = new ArrayList<>();
    // Messages keep the attribute order, and a null from parseScteMessage is dropped.
    for (String attributeString : splitScteAttributes(scteTag.attributes)) {
      ScteMessage msg = parseScteMessage(attributeString);
      if (msg == null) {
        continue;
      }
      messages.add(msg);
    }
    return new Metadata(messages, DoubleEquality.toDouble(scteTag.timeUs));
  }

  /**
   * Every entry is cast to com.bitmovin.android.exoplayer2.metadata.id3.Id3Frame, so an entry of another type throws ClassCastException. Frames that
   * cannot be converted are added to the list as null.
   */
  public static Metadata convertId3Metadata(com.bitmovin.android.exoplayer2.metadata.Metadata metadata, double time) {
    List<Id3Frame> frames = new ArrayList<>();
    // Output order and length follow the input metadata's entries.
    for (int i = 0; i < metadata.length(); i++) {
      com.bitmovin.android.exoplayer2.metadata.id3.Id3Frame exoPlayerFrame = (com.bitmovin.android.exoplayer2.metadata.id3.Id3Frame) metadata.get(i);
      Id3Frame bitmovinFrame = convertId3Frame(exoPlayerFrame);
      frames.add(bitmovinFrame);
    }
    return new Metadata(frames, time);
  }

  private static List<String> splitScteAttributes(String attributes) {
    // For example, with A="x,y",B=1, find() first matches A="x,y" through group 1 and sets lastEnd
    // to 8. It then finds nothing in B=1, because no comma follows it, so the tail step adds B=1
    // and the result is [A="x,y", B=1].
    Matcher matcher = ATTRIBUTE_PATTERN.matcher(attributes);
    List<String> attributeList = new ArrayList<>();
    // Stays 0 when nothing matched, meaning the input contains no comma; the whole input is then
    // its one attribute, and an empty input gives the empty list.
    int lastEnd = 0;
    while (matcher.find()) {
      // Only the last match's end matters, because it marks where the final attribute, which has
      // no trailing comma, starts.
      lastEnd = matcher.end();
      // group 1: quoted attribute `foo="bar",`, group 2: unquoted attribute `foo=bar,`
      String group1 = matcher.group(1);
      if (group1 == null) {
        // Only one alternative of the pattern takes part in a match, so exactly one group is
        // non-null; group 2 is read when the quoted branch did not apply.
        group1 = matcher.group(2);
      }
      attributeList.add(group1);
    }
    if (attributes.isEmpty()) {
      return attributeList;
    }
    // the attribute after the last comma, or the whole input when it has none
    String lastAttribute = attributes.substring(lastEnd);
    attributeList.add(lastAttribute);
    return attributeList;
  }

  /**
   * Entries must be com.bitmovin.android.exoplayer2.metadata.emsg.EventMessage, otherwise the cast throws; list order follows entry order.
   */
  public static Metadata convertEventMessages(com.bitmovin.android.exoplayer2.metadata.Metadata metadata, double time) {
    List<EventMessage> eventMessages = new ArrayList<>();
    // Entries are converted in order, and schemeIdUri, value, id and messageData are passed
    // directly to the API constructor.
    for (int i = 0; i < metadata.length(); i++) {
      com.bitmovin.android.exoplayer2.metadata.emsg.EventMessage exoMessage = (com.bitmovin.android.exoplayer2.metadata.emsg.EventMessage) metadata.get(i);
      // an unset duration is passed on as null
      Long durationMs = exoMessage.durationMs == C.TIME_UNSET ? null : exoMessage.durationMs;
      EventMessage eventMessage = new EventMessage(
          exoMessage.schemeIdUri,
          exoMessage.value,
          durationMs,
          exoMessage.id,
          exoMessage.messageData
      );
      eventMessages.add(eventMessage);
    }
    return new Metadata(eventMessages, time);
  }

  private static Id3Frame convertId3Frame(com.bitmovin.android.exoplayer2.metadata.id3.Id3Frame exoPlayerFrame) {
    // Stays null when no branch below matches, and that null is returned for unsupported frame
    // types.
    Id3Frame bitmovinFrame = null;
    // Each branch copies the library frame's fields into the API class of the same simple name, in
    // constructor argument order.
    if (exoPlayerFrame instanceof com.bitmovin.android.exoplayer2.metadata.id3.ApicFrame) {
      com.bitmovin.android.exoplayer2.metadata.id3.ApicFrame exoApicFrame = (com.bitmovin.android.exoplayer2.metadata.id3.ApicFrame) exoPlayerFrame;
      bitmovinFrame = new ApicFrame(
          exoApicFrame.mimeType,
          exoApicFrame.description,
          exoApicFrame.pictureType,
          exoApicFrame.pictureData
      );
    } else if (exoPlayerFrame instanceof com.bitmovin.android.exoplayer2.metadata.id3.BinaryFrame) {
      com.bitmovin.android.exoplayer2.metadata.id3.BinaryFrame exoBinaryFrame = (com.bitmovin.android.exoplayer2.metadata.id3.BinaryFrame) exoPlayerFrame;
      bitmovinFrame = new BinaryFrame(exoBinaryFrame.id, exoBinaryFrame.data);
    } else if (exoPlayerFrame instanceof com.bitmovin.android.exoplayer2.metadata.id3.ChapterFrame) {
      com.bitmovin.android.exoplayer2.metadata.id3.ChapterFrame exoChapterFrame = (com.bitmovin.android.exoplayer2.metadata.id3.ChapterFrame) exoPlayerFrame;
      // Sized by getSubFrameCount() and filled by getSubFrame(i) in the same order, keeping
      // sub-frame order intact.
      Id3Frame[] bitmovinSubFrames = new Id3Frame[exoChapterFrame.getSubFrameCount()];
      for (int i = 0; i < exoChapterFrame.getSubFrameCount(); i++) {
        // The recursive call converts nested chapter frames at any depth, and an unsupported
        // sub-frame becomes a null array entry.
        bitmovinSubFrames[i] = convertId3Frame(exoChapterFrame.getSubFrame(i));
      }
      bitmovinFrame = new ChapterFrame(
          exoChapterFrame.chapterId,
          exoChapterFrame.startTimeMs,
          exoChapterFrame.endTimeMs,
          exoChapterFrame.startOffset,
          exoChapterFrame.endOffset,
          bitmovinSubFrames
      );
    } else if (exoPlayerFrame instanceof com.bitmovin.android.exoplayer2.metadata.id3.ChapterTocFrame) {
      com.bitmovin.android.exoplayer2.metadata.id3.ChapterTocFrame exoChapterTocFrame = (com.bitmovin.android.exoplayer2.metadata.id3.ChapterTocFrame) exoPlayerFrame;
      // Same sub-frame conversion as for ChapterFrame: sized by getSubFrameCount and filled in
      // getSubFrame order.
      Id3Frame[] bitmovinSubFrames = new Id3Frame[exoChapterTocFrame.getSubFrameCount()];
      for (int i = 0; i < exoChapterTocFrame.getSubFrameCount(); i++) {
        bitmovinSubFrames[i] = convertId3Frame(exoChapterTocFrame.getSubFrame(i));
      }
      bitmovinFrame = new ChapterTocFrame(
          exoChapterTocFrame.elementId,
          exoChapterTocFrame.isRoot,
          exoChapterTocFrame.isOrdered,
          exoChapterTocFrame.children,
          bitmovinSubFrames
      );
    } else if (exoPlayerFrame instanceof com.bitmovin.android.exoplayer2.metadata.id3.CommentFrame) {
      com.bitmovin.android.exoplayer2.metadata.id3.CommentFrame exoCommentFrame = (com.bitmovin.android.exoplayer2.metadata.id3.CommentFrame) exoPlayerFrame;
      bitmovinFrame = new CommentFrame(
          exoCommentFrame.language,
          exoCommentFrame.description,
          exoCommentFrame.text
      );
    } else if (exoPlayerFrame instanceof com.bitmovin.android.exoplayer2.metadata.id3.GeobFrame) {
      com.bitmovin.android.exoplayer2.metadata.id3.GeobFrame exoGeobFrame = (com.bitmovin.android.exoplayer2.metadata.id3.GeobFrame) exoPlayerFrame;
      bitmovinFrame = new GeobFrame(
          exoGeobFrame.mimeType,
          exoGeobFrame.filename,
          exoGeobFrame.description,
          exoGeobFrame.data
      );
    } else if (exoPlayerFrame instanceof com.bitmovin.android.exoplayer2.metadata.id3.PrivFrame) {
      com.bitmovin.android.exoplayer2.metadata.id3.PrivFrame exoPrivFrame = (com.bitmovin.android.exoplayer2.metadata.id3.PrivFrame) exoPlayerFrame;
      bitmovinFrame = new PrivFrame(exoPrivFrame.owner, exoPrivFrame.privateData);
    } else if (exoPlayerFrame instanceof com.bitmovin.android.exoplayer2.metadata.id3.TextInformationFrame) {
      com.bitmovin.android.exoplayer2.metadata.id3.TextInformationFrame exoTextFrame = (com.bitmovin.android.exoplayer2.metadata.id3.TextInformationFrame) exoPlayerFrame;
      bitmovinFrame = new TextInformationFrame(
          exoTextFrame.id,
          exoTextFrame.description,
          exoTextFrame.value
      );
    } else if (exoPlayerFrame instanceof com.bitmovin.android.exoplayer2.metadata.id3.UrlLinkFrame) {
      com.bitmovin.android.exoplayer2.metadata.id3.UrlLinkFrame exoUrlLinkFrame = (com.bitmovin.android.exoplayer2.metadata.id3.UrlLinkFrame) exoPlayerFrame;
      bitmovinFrame = new UrlLinkFrame(
          exoUrlLinkFrame.id,
          exoUrlLinkFrame.description,
          exoUrlLinkFrame.url
      );
    } else {
      // The frame is only logged at info level; the method still returns null, so callers keep the
      // entry's position.
      LOG.info("exoPlayerFrame could not be converted to a bitmovinFrame");
    }

    return bitmovinFrame;
  }

  private static ScteMessage parseScteMessage(String attributeString) {
    if (attributeString == null) {
      // A null result here makes convertHlsScteMetadata skip the entry.
      return null;
    }

    // split at the first '=' only, so values containing '=' stay whole
    String[] parts = attributeString.split("=", 2);
    // The key is the whole string when there is no '='. For example, ELAPSED gives key ELAPSED and
    // a null value, while CUE="a=b" gives key CUE and passes "a=b" with its quotes to removeChar.
    String key = parts[0];
    String value = null;

    if (parts.length > 1) {
      // removeChar with '"' is applied to the value only, never to the key.
      value = DoubleEquality.removeChar(parts[1], '"');
    }

    return new ScteMessage(key, value);
  }
}
