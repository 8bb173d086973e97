package com.bitmovin.player.core.media;

import com.bitmovin.android.exoplayer2.source.hls.playlist.j_2;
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

import x3.e_2;
import x3.f_2;
import x3.i_2;
import x3.l_2;
import x3.m_2;
import x3.n_2;

public class MetadataConverter {

  private static final ye.a_2 LOG = ye.b_2.i(MetadataConverter.class);

  /**
   * Each match is one attribute plus its trailing comma. The quoted alternative is tried first so
   * commas inside quotes don't split: `A=1,B="x,y",C=2` matches "A=1" and `B="x,y"`, and "C=2" is
   * picked up after the last match.
   */
  private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("([^,]*=\"[^\"]*\"),|([^,]*),");

  /**
   * Null messages are dropped; the time field is converted to a double via DoubleEquality.
   */
  public static Metadata convertHlsScteMetadata(j_2 hlsMetaData) {
    List<ScteMessage> messages = new ArrayList<>();
    for (String attributeString : splitScteAttributes(hlsMetaData.a)) {
      ScteMessage msg = parseScteMessage(attributeString);
      if (msg == null) {
        continue;
      }
      messages.add(msg);
    }
    return new Metadata(messages, DoubleEquality.toDouble(hlsMetaData.b));
  }

  /**
   * Every entry is cast to i_2, so an entry of another type throws ClassCastException. Frames that
   * cannot be converted are added to the list as null.
   */
  public static Metadata convertId3Metadata(s3.a_2 metadata, double time) {
    List<Id3Frame> frames = new ArrayList<>();
    for (int i = 0; i < metadata.e(); i++) {
      i_2 exoPlayerFrame = (i_2) metadata.d(i);
      Id3Frame bitmovinFrame = convertId3Frame(exoPlayerFrame);
      frames.add(bitmovinFrame);
    }
    return new Metadata(frames, time);
  }

  private static List<String> splitScteAttributes(String attributes) {
    Matcher matcher = ATTRIBUTE_PATTERN.matcher(attributes);
    List<String> attributeList = new ArrayList<>();
    // Stays -1 only when nothing matched, meaning the input contains no comma; the empty list is
    // then returned.
    int lastEnd = -1;
    while (matcher.find()) {
      lastEnd = matcher.end();
      // group 1: quoted attribute `foo="bar",`, group 2: unquoted attribute `foo=bar,`
      String group1 = matcher.group(1);
      if (group1 == null) {
        group1 = matcher.group(2);
      }
      attributeList.add(group1);
    }
    if (lastEnd < 0) {
      return attributeList;
    }
    // the attribute after the last comma
    String lastAttribute = attributes.substring(lastEnd);
    attributeList.add(lastAttribute);
    return attributeList;
  }

  /**
   * Entries must be u3.a_2, otherwise the cast throws; list order follows entry order.
   */
  public static Metadata convertEventMessages(s3.a_2 metadata, double time) {
    List<EventMessage> eventMessages = new ArrayList<>();
    for (int i = 0; i < metadata.e(); i++) {
      u3.a_2 exoMessage = (u3.a_2) metadata.d(i);
      // an unset duration is passed on as null
      Long durationMs = exoMessage.j == -9223372036854775807L ? null : exoMessage.j;
      EventMessage eventMessage = new EventMessage(
          exoMessage.h,
          exoMessage.i,
          durationMs,
          exoMessage.k,
          exoMessage.l
      );
      eventMessages.add(eventMessage);
    }
    return new Metadata(eventMessages, time);
  }

  /**
   * Returns null and logs for any unrecognised frame type. Chapter and table-of-contents frames
   * convert their sub-frames recursively, so unknown sub-frames leave null slots in the sub-frame
   * array.
   */
  private static Id3Frame convertId3Frame(i_2 exoPlayerFrame) {
    Id3Frame bitmovinFrame = null;
    if (exoPlayerFrame instanceof x3.a_2) {
      x3.a_2 exoApicFrame = (x3.a_2) exoPlayerFrame;
      bitmovinFrame = new ApicFrame(
          exoApicFrame.i,
          exoApicFrame.j,
          exoApicFrame.k,
          exoApicFrame.l
      );
    } else if (exoPlayerFrame instanceof x3.b_2) {
      x3.b_2 exoBinaryFrame = (x3.b_2) exoPlayerFrame;
      bitmovinFrame = new BinaryFrame(exoBinaryFrame.h, exoBinaryFrame.i);
    } else if (exoPlayerFrame instanceof x3.c_2) {
      x3.c_2 exoChapterFrame = (x3.c_2) exoPlayerFrame;
      // Sized by b() and filled by a(i) in the same order, keeping sub-frame order intact.
      Id3Frame[] bitmovinSubFrames = new Id3Frame[exoChapterFrame.b()];
      for (int i = 0; i < exoChapterFrame.b(); i++) {
        bitmovinSubFrames[i] = convertId3Frame(exoChapterFrame.a(i));
      }
      bitmovinFrame = new ChapterFrame(
          exoChapterFrame.i,
          exoChapterFrame.j,
          exoChapterFrame.k,
          exoChapterFrame.l,
          exoChapterFrame.m,
          bitmovinSubFrames
      );
    } else if (exoPlayerFrame instanceof x3.d_2) {
      x3.d_2 exoChapterTocFrame = (x3.d_2) exoPlayerFrame;
      Id3Frame[] bitmovinSubFrames = new Id3Frame[exoChapterTocFrame.b()];
      for (int i = 0; i < exoChapterTocFrame.b(); i++) {
        bitmovinSubFrames[i] = convertId3Frame(exoChapterTocFrame.a(i));
      }
      bitmovinFrame = new ChapterTocFrame(
          exoChapterTocFrame.i,
          exoChapterTocFrame.j,
          exoChapterTocFrame.k,
          exoChapterTocFrame.l,
          bitmovinSubFrames
      );
    } else if (exoPlayerFrame instanceof e_2) {
      e_2 exoCommentFrame = (e_2) exoPlayerFrame;
      bitmovinFrame = new CommentFrame(
          exoCommentFrame.i,
          exoCommentFrame.j,
          exoCommentFrame.k
      );
    } else if (exoPlayerFrame instanceof f_2) {
      f_2 exoGeobFrame = (f_2) exoPlayerFrame;
      bitmovinFrame = new GeobFrame(
          exoGeobFrame.i,
          exoGeobFrame.j,
          exoGeobFrame.k,
          exoGeobFrame.l
      );
    } else if (exoPlayerFrame instanceof l_2) {
      l_2 exoPrivFrame = (l_2) exoPlayerFrame;
      bitmovinFrame = new PrivFrame(exoPrivFrame.i, exoPrivFrame.j);
    } else if (exoPlayerFrame instanceof m_2) {
      m_2 exoTextFrame = (m_2) exoPlayerFrame;
      bitmovinFrame = new TextInformationFrame(
          exoTextFrame.h,
          exoTextFrame.i,
          exoTextFrame.j
      );
    } else if (exoPlayerFrame instanceof n_2) {
      n_2 exoUrlLinkFrame = (n_2) exoPlayerFrame;
      bitmovinFrame = new UrlLinkFrame(
          exoUrlLinkFrame.h,
          exoUrlLinkFrame.i,
          exoUrlLinkFrame.j
      );
    } else {
      LOG.c("exoPlayerFrame could not be converted to a bitmovinFrame");
    }

    return bitmovinFrame;
  }

  private static ScteMessage parseScteMessage(String attributeString) {
    if (attributeString == null) {
      return null;
    }

    // split at the first '=' only, so values containing '=' stay whole
    String[] parts = attributeString.split("=", 2);
    String key = parts[0];
    // Stays null when the attribute has no '='; the whole string is then the key, e.g. "FLAG"
    // gives key "FLAG" and value null.
    String value = null;

    if (parts.length > 1) {
      value = DoubleEquality.removeChar(parts[1], '"');
    }

    return new ScteMessage(key, value);
  }
}
