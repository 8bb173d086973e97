/*
 * Forwards every Allocator call to a replaceable inner allocator, so the allocator in use can
 * change while callers keep this one reference.
 */
package com.bitmovin.player.core.datasource

import com.bitmovin.android.exoplayer2.upstream.Allocation
import com.bitmovin.android.exoplayer2.upstream.Allocator

internal class SwitchableAllocator : Allocator {
    /**
     * This must be assigned before any method is called, or each forwarding call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var allocator: Allocator

    override fun allocate(): Allocation {
        return allocator.allocate()
    }

    override fun getIndividualAllocationLength(): Int {
        return allocator.individualAllocationLength
    }

    override fun getTotalBytesAllocated(): Int {
        return allocator.totalBytesAllocated
    }

    override fun release(allocation: Allocation) {
        allocator.release(allocation)
    }

    override fun trim() {
        allocator.trim()
    }

    override fun release(allocationNode: Allocator.AllocationNode) {
        allocator.release(allocationNode)
    }
}
