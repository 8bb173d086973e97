// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/** A text, audio or video track of a media item, by id. */
public class MediaTrack {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;

    public static final int SUBTYPE_NONE = 0;
    public static final int SUBTYPE_SUBTITLES = 1;

    private final long id;
    private final int type;
    private int subtype = SUBTYPE_NONE;
    private String name;
    private String contentId;
    private String contentType;
    private String language;
    private List<String> roles = new ArrayList<>();
    private JSONObject customData;

    private MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getSubtype() {
        return subtype;
    }

    public String getName() {
        return name;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getLanguage() {
        return language;
    }

    public List<String> getRoles() {
        return roles;
    }

    /** What the sender attached to the track, or null. */
    public JSONObject getCustomData() {
        return customData;
    }

    public static class Builder {
        private final MediaTrack track;

        public Builder(long trackId, int trackType) {
            // This stub accepts any int as the track type, whereas the Cast library's Builder
            // throws IllegalArgumentException for a track type it does not know.
            track = new MediaTrack(trackId, trackType);
        }

        public Builder setName(String name) {
            track.name = name;
            return this;
        }

        public Builder setSubtype(int subtype) {
            track.subtype = subtype;
            return this;
        }

        public Builder setContentId(String contentId) {
            track.contentId = contentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            track.contentType = contentType;
            return this;
        }

        public Builder setLanguage(String language) {
            track.language = language;
            return this;
        }

        public Builder setRoles(List<String> roles) {
            track.roles = roles == null ? new ArrayList<>() : new ArrayList<>(roles);
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            track.customData = customData;
            return this;
        }

        public MediaTrack build() {
            return track;
        }
    }
}
