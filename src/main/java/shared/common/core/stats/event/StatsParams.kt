package shared.common.core.stats.event

/**
 * Parameters of a stats event, handed over as two arrays of keys and values.
 */
object StatsParams {

    /** Pairs each key with the value at the same index; extra keys or values are dropped. */
    @JvmStatic
    fun toMap(keys: Array<String>, values: Array<String>): Map<String, String> = keys.zip(values).toMap()
}
