/*
 * Declares an asynchronous POST of a PostBody to a URL with headers, a DRM scheme uuid and a
 * timeout, delivering its SourceError result through a Kotlin Continuation. Defaults.post fills in
 * omitted arguments and then calls the instance method.
 */
package com.bitmovin.player.core.source;

import java.net.URL;
import java.util.Map;

public interface PostClient {

    Object post(URL url, PostBody postBody, Map<String, String> headers, String drmSchemeUuid, Long timeout, kotlin.coroutines.Continuation<? super SourceError> continuation);

    public final class Defaults {
        // Bit 4 of the mask selects empty headers, bit 16 a timeout of 30000.
        public static Object post(PostClient postClient, URL url, PostBody postBody, Map headers, String drmSchemeUuid, Long timeout, kotlin.coroutines.Continuation continuation, int defaultsMask, Object marker) {
            // A non-null marker signals a super call, which this helper cannot serve, so it throws
            // instead of posting.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: post");
            }
            return postClient.post(url, postBody, (defaultsMask & 4) != 0 ? kotlin.collections.MapsKt.emptyMap() : headers, drmSchemeUuid, (defaultsMask & 16) != 0 ? Long.valueOf(30000L) : timeout, continuation);
        }
    }
}
