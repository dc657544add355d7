package kotlin.reflect.jvm.internal.impl.h.a.a

import kotlin.reflect.jvm.internal.impl.descriptors.a.c
import kotlin.reflect.jvm.internal.impl.descriptors.a.j
import kotlin.reflect.jvm.internal.impl.descriptors.a.k
import kotlin.reflect.jvm.internal.impl.descriptors.a.n
import kotlin.reflect.jvm.internal.impl.e.b_2
import kotlin.reflect.jvm.internal.impl.i.v

/**
 * Annotation list computed lazily through the storage manager.
 */
open class a_2(storageManager: v, compute: () -> List<c>) : k {
    // computed once on first access through the storage manager
    private val annotations: List<c> by storageManager.a(compute)

    override fun iterator(): Iterator<c> {
        return this.annotations.iterator()
    }

    final override fun b(fqName: b_2): Boolean {
        return n.b(this, fqName)
    }

    final override fun a(fqName: b_2): c? {
        return n.a(this, fqName)
    }

    /**
     * Reading the list runs compute on first call, so even this emptiness check triggers it.
     */
    override fun a(): Boolean {
        return this.annotations.isEmpty()
    }

    /**
     * Always empty; every annotation is reported through c() instead.
     */
    final override fun b(): List<j> {
        return emptyList()
    }

    /**
     * One j per annotation, each with a null second argument.
     */
    final override fun c(): List<j> {
        return this.annotations.map { j(it, null) }
    }
}
