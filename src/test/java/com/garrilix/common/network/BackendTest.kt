/*
 * Checks that ToolMusicListViewModel's music result returns to null once the server is
 * unreachable, after a first load succeeded while it ran. await polls the LiveData between
 * main-looper runs, because the load posts its value from a background thread.
 */
package com.garrilix.common.network

import android.os.Looper
import androidx.lifecycle.LiveData
import com.bramelix.zsjbt.tool.viewmodel.ToolMusicListViewModel
import com.garrilix.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The network layer against the backend stand-in started in-process. */
@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private val server = BackendServer.start(0)

    @Before
    fun pointAtServer() {
        Api.baseUrl = server.baseUrl
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [done] holds for the value the background load posts. */
    private fun <T> await(live: LiveData<T>, done: (T?) -> Boolean): T? {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // Returns the value that satisfied done, so the caller can assert on it.
            if (done(live.value)) return live.value
            Thread.sleep(25)
        }
        // fail throws, so the null return is never reached; it only gives the function a value on
        // every path.
        fail("nothing posted")
        return null
    }

    @Test
    fun unreachableServerGivesNoList() {
        val vm = ToolMusicListViewModel()
        vm.loadMusicList()
        // A first load with the server up must deliver a list, so the null checked later cannot be
        // the LiveData's initial value.
        await(vm.musicResult()) { it != null }
        server.stop()
        vm.loadMusicList()
        assertNull(await(vm.musicResult()) { it == null })
    }
}
