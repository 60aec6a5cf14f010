/*
 * Suspending callback that ignores its argument, reads from f through Ca.b, and passes the result
 * on with itself.
 */
package b.c

internal class za(
    private val f: Ca
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        val hints = kotlinx.coroutines.b.f_2.a(Ca.b(f))
        kotlinx.coroutines.b.f_2.a(ya(hints, this), va(this, null))
    }
}
