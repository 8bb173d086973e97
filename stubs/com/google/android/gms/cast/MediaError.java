// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast;

/** An error the receiver reports for a request or for the media it plays. */
public class MediaError {
    public static final String ERROR_TYPE_INVALID_REQUEST = "INVALID_REQUEST";
    public static final String ERROR_REASON_INVALID_PARAMS = "INVALID_PARAMS";
    public static final String ERROR_REASON_INVALID_COMMAND = "INVALID_COMMAND";

    private final String type;
    private final String reason;
    private final Integer detailedErrorCode;

    public MediaError(String type, String reason, Integer detailedErrorCode) {
        this.type = type;
        this.reason = reason;
        this.detailedErrorCode = detailedErrorCode;
    }

    public String getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    public Integer getDetailedErrorCode() {
        return detailedErrorCode;
    }
}
