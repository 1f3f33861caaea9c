package com.evritro.smartcare

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmartCareTest {

    @Test
    fun sessionKeepsTokenAndName() {
        val ctx = RuntimeEnvironment.getApplication()
        SmartCareApi.saveSession(ctx, "t1", " ")
        assertEquals("Customer", SmartCareApi.customerName(ctx))
        SmartCareApi.saveSession(ctx, "t1", "Ana")
        assertEquals("t1", SmartCareApi.token(ctx))
        assertEquals("Ana", SmartCareApi.customerName(ctx))
        SmartCareApi.clearToken(ctx)
        assertEquals("", SmartCareApi.token(ctx))
        assertEquals("Customer", SmartCareApi.customerName(ctx))
    }
}
