package com.bitmovin.player.core.advertising

/** Progressive ad items need no ad server: ProgressiveAdPlayer's own player loads their media. */
internal class ProgressiveAdLoader : AdLoader {
    override fun load(scheduledAdItem: AdItemController) {
        scheduledAdItem.setState(AdItemStatus.LOADED)
    }
}
