/*
 * Checks that each get asks both suppliers again, so a replaced config shows up in the next
 * service and every call returns a new service.
 */
package com.bitmovin.player.core.source

import com.bitmovin.player.api.PlayerConfig
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerConfigFactoryTest {
    @Test
    fun getBuildsANewConfigServiceFromWhatTheProvidersGiveThen() {
        var config = PlayerConfig()
        val factory = PlayerConfigFactory.create({ RuntimeEnvironment.getApplication() }, { config })

        val first = factory.get()
        assertSame(config, first.config)
        // The lambda reads the captured var when called, so reassigning it changes what the next
        // get sees.
        config = PlayerConfig()
        val second = factory.get()
        assertSame(config, second.config)
        assertNotSame(first, second)
    }
}
