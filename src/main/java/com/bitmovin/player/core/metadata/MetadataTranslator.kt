package com.bitmovin.player.core.metadata

import com.bitmovin.player.base.internal.Disposable

/**
 * Turns a source's manifest or playlist metadata into MetadataParsed events and schedule entries,
 * until disposed.
 */
internal interface MetadataTranslator : Disposable
