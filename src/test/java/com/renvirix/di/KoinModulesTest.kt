/*
 * Checks under Robolectric that every definition in the root scope of the global Koin context can
 * be built. The test reads the registered definitions and works out which constructor parameters
 * Koin cannot supply itself. It passes made-up values for those as definition parameters through
 * Values, which picks a value by type and otherwise falls back to sample. Failures are collected
 * with their root cause and reported together in one assertion message.
 */
package com.renvirix.di

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternal
import org.koin.core.context.GlobalContext
import org.koin.core.definition.BeanDefinition
import org.koin.core.parameter.DefinitionParameters
import org.robolectric.RobolectricTestRunner
import java.util.Date
import kotlin.reflect.KClass

/** The application starts Koin with every module; each registration must resolve. */
@RunWith(RobolectricTestRunner::class)
@OptIn(KoinInternal::class)
class KoinModulesTest {

    /** A definition's runtime parameters: a value for each constructor parameter that Koin does not provide. */
    private class Values(values: List<Any?>) : DefinitionParameters(values) {
        /**
         * Koin asks for parameter i with its expected class. Boxed types are used so that
         * isInstance also matches primitive parameters.
         */
        override fun <T> elementAt(i: Int, clazz: KClass<*>): T {
            val type = clazz.javaObjectType
            // An untyped request takes the value at position i. A typed one takes the first value
            // of that type, whatever its position, so a String parameter gets "id" even when other
            // values come before it. If there is no such value, a fresh sample is made.
            val value = if (type == Any::class.java) values.getOrNull(i) else values.firstOrNull { type.isInstance(it) } ?: sample(type)
            @Suppress("UNCHECKED_CAST")
            return value as T
        }
    }

    @Test
    fun everyRegistrationResolves() {
        val koin = GlobalContext.get()
        // Internal Koin API, hence the KoinInternal opt-in. It lists only the root scope's
        // definitions.
        val definitions = koin.scopeRegistry.rootScope._scopeDefinition.definitions
        // Every type that Koin can inject, primary or secondary. Context and Application are added
        // because the app registers them itself.
        val provided = definitions.flatMap { listOf(it.primaryType.java) + it.secondaryTypes.map { s -> s.java } }.toSet() +
            listOf(android.content.Context::class.java, android.app.Application::class.java)
        val failures = definitions.mapNotNull { definition: BeanDefinition<*> ->
            val type = definition.primaryType.java
            // The constructor with the most parameters is taken as the one Koin calls. A type with
            // no constructors gets an empty list, so no values.
            val parameters = type.constructors.maxByOrNull { it.parameterCount }?.parameterTypes.orEmpty()
            // A parameter counts as provided when some registered type can be assigned to it. Only
            // the others get sample values, in constructor order.
            val values = parameters.filter { p -> provided.none { p.isAssignableFrom(it) } }.map { sample(it) }
            try {
                @Suppress("UNCHECKED_CAST")
                koin.get<Any>(definition.primaryType as KClass<Any>, definition.qualifier) { Values(values) }
                null
            } catch (e: Throwable) {
                "${type.name}: ${generateSequence(e) { it.cause }.last()}"
            }
        }
        // The message lists one failing type per line, so a single run shows every broken
        // registration.
        assertEquals(failures.joinToString("\n"), 0, failures.size)
    }

    private companion object {
        /** A plain value of [type]; other classes get an instance made without a constructor. */
        fun sample(type: Class<*>): Any? = when (type) {
            String::class.java -> "id"
            java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> false
            Integer.TYPE, Integer::class.java -> 0
            java.lang.Long.TYPE, java.lang.Long::class.java -> 0L
            java.lang.Double.TYPE, java.lang.Double::class.java -> 0.0
            Date::class.java -> Date()
            List::class.java, java.util.Collection::class.java -> emptyList<Any>()
            else -> when {
                type.isEnum -> type.enumConstants.first()
                // Interfaces and abstract classes cannot be instantiated, so they get null.
                type.isInterface || java.lang.reflect.Modifier.isAbstract(type.modifiers) -> null
                else -> unsafe.allocateInstance(type)
            }
        }

        /**
         * Reads the JVM's Unsafe singleton by reflection; allocateInstance then creates objects
         * without running any constructor, leaving all fields at their defaults.
         */
        val unsafe: sun.misc.Unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe")
            .apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    }
}
