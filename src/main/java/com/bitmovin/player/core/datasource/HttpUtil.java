/*
 * Maps HTTP methods between DataSpec's integer codes and their names: names come from DataSpec
 * itself, and codes come from a switch over POST, HEAD and GET.
 */
package com.bitmovin.player.core.datasource;

import com.bitmovin.android.exoplayer2.upstream.DataSpec;

/**
 * Converts between DataSpec's HTTP method codes and the method names of an HttpRequest.
 */
final class HttpUtil {
    private HttpUtil() {
    }

    static String toMethodName(int httpMethod) {
        return DataSpec.getStringForHttpMethod(httpMethod);
    }

    /**
     * Matching is case-sensitive, so "get" throws IllegalArgumentException; a null name throws
     * NullPointerException from the string switch.
     */
    static int toMethodCode(String methodName) {
        switch (methodName) {
            case "POST":
                return DataSpec.HTTP_METHOD_POST;
            case "HEAD":
                return DataSpec.HTTP_METHOD_HEAD;
            case "GET":
                return DataSpec.HTTP_METHOD_GET;
            default:
                throw new IllegalArgumentException("Unsupported HTTP method: " + methodName);
        }
    }
}
