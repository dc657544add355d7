package kotlin.reflect.jvm.internal.impl.g.e

import kotlin.jvm.internal.Lambda
import kotlin.reflect.jvm.internal.impl.descriptors.ar

internal class x(private val a: w) : Lambda<List<@JvmSuppressWildcards ar>>(0), (() -> List<@JvmSuppressWildcards ar>) {
    override fun invoke(): List<@JvmSuppressWildcards ar> {
        return emptyList()
    }
}
