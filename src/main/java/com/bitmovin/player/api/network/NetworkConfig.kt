/*
 * Holds the optional callbacks that may rewrite requests and responses.
 */
package com.bitmovin.player.api.network

class NetworkConfig(
    val preprocessHttpRequestCallback: PreprocessHttpRequestCallback? = null,
    val preprocessHttpResponseCallback: PreprocessHttpResponseCallback? = null,
)
