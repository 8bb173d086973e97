/*
 * A VR part that can be disposed; dispose is its only member.
 */
package com.bitmovin.player.core.vr

internal interface VrComponent {
    fun dispose()
}
