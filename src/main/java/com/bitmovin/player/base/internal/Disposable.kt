/*
 * Contract for objects whose resources are released by dispose.
 */
package com.bitmovin.player.base.internal

interface Disposable {
    fun dispose()
}
