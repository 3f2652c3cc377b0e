// Stand-in for the maker's data saver library (com.melvalia.data_saver), which may not be used:
// written from its callers. A saver persists values by key; a state keeps one value in step with its saver.
package com.melvalia.data_saver.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.reflect.KProperty

interface DataSaverInterface {
    fun <T> saveData(key: String, data: T)
    fun <T> readData(key: String, default: T): T
}

enum class SavePolicy { IMMEDIATELY, NEVER }

class DataSaverMutableState<T>(
    private val saver: DataSaverInterface,
    private val key: String,
    initialValue: T,
    private val savePolicy: SavePolicy,
) : MutableState<T> {
    private val state = mutableStateOf(saver.readData(key, initialValue))

    override var value: T
        get() = state.value
        set(value) {
            state.value = value
            if (savePolicy == SavePolicy.IMMEDIATELY) saver.saveData(key, value)
        }

    override fun component1(): T = value
    override fun component2(): (T) -> Unit = { value = it }

    operator fun getValue(thisObj: Any?, property: KProperty<*>): T = value
    operator fun setValue(thisObj: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}

/** [async] is accepted for the callers' sake; saving here is always synchronous. */
fun <T> mutableDataSaverStateOf(
    dataSaverInterface: DataSaverInterface,
    key: String,
    initialValue: T,
    savePolicy: SavePolicy = SavePolicy.IMMEDIATELY,
    async: Boolean = false,
): DataSaverMutableState<T> = DataSaverMutableState(dataSaverInterface, key, initialValue, savePolicy)
