package kotlin.reflect.jvm.internal.impl.g.e

import kotlin.jvm.internal.Lambda

internal class z(private val a: y) : Lambda<@JvmSuppressWildcards Any>(0), (() -> Any) {
    override fun invoke(): Any {
        return y.a(a, v.a(y.a(a), null, null, 3, null))
    }
}
