// Stand-in for androidx.lifecycle:lifecycle-viewmodel-ktx (not served on Maven Central): the
// viewModelScope extension, a main-thread scope kept on the ViewModel and cancelled when it is cleared.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

private const val SCOPE_KEY = "androidx.lifecycle.viewModelScope"

val ViewModel.viewModelScope: CoroutineScope
    get() = getTag<CloseableScope>(SCOPE_KEY)
        ?: setTagIfAbsent(SCOPE_KEY, CloseableScope(SupervisorJob() + Dispatchers.Main.immediate))

/** ViewModel.clear() closes its Closeable tags, which cancels the scope. */
private class CloseableScope(override val coroutineContext: CoroutineContext) : CoroutineScope, Closeable {
    override fun close() = coroutineContext.cancel()
}
