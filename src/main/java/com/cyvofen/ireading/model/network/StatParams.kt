package com.cyvofen.ireading.model.network

/**
 * Statistics parameters from parallel key and value arrays; a key whose value is null is left out.
 */
object StatParams {

    fun of(keys: Array<String>, values: Array<Any?>): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        keys.forEachIndexed { index, key ->
            values.getOrNull(index)?.let { params[key] = it.toString() }
        }
        return params
    }
}
