/*
 * Converts Kotlin values to and from the column types SQLDelight stores. Int and Boolean are
 * stored as Long, Float as Double, and any serializable value as JSON text through
 * JsonX.formatter.
 */
package com.melvalia.translation.database

import app.cash.sqldelight.ColumnAdapter
import com.melvalia.translation.helper.JsonX
import kotlinx.serialization.KSerializer

object IntColumnAdapter : ColumnAdapter<Int, Long> {
    /**
     * toInt keeps only the low 32 bits, so a stored value outside Int range such as 4294967297
     * decodes as 1.
     */
    override fun decode(databaseValue: Long): Int = databaseValue.toInt()
    override fun encode(value: Int): Long = value.toLong()
}

object FloatColumnAdapter : ColumnAdapter<Float, Double> {
    override fun decode(databaseValue: Double): Float = databaseValue.toFloat()
    override fun encode(value: Float): Double = value.toDouble()
}

object BooleanColumnAdapter : ColumnAdapter<Boolean, Long> {
    /**
     * Any nonzero value, not just 1, reads back as true.
     */
    override fun decode(databaseValue: Long): Boolean = databaseValue != 0L
    override fun encode(value: Boolean): Long = if (value) 1L else 0L
}

/** Stores a value as its JSON text. */
class JsonColumnAdapter<T : Any>(private val serializer: KSerializer<T>) : ColumnAdapter<T, String> {
    override fun decode(databaseValue: String): T = JsonX.formatter.decodeFromString(serializer, databaseValue)
    override fun encode(value: T): String = JsonX.formatter.encodeToString(serializer, value)
}
