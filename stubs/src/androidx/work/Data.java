// Stand-in for WorkManager's Data (androidx.work is not served): a worker's input or output, a map
// of keys to strings, numbers and string arrays.
package androidx.work;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Data {

    public static final Data EMPTY = new Data.Builder().build();

    private final Map<String, Object> values;

    Data(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public String[] getStringArray(String key) {
        Object value = values.get(key);
        return value instanceof String[] ? ((String[]) value).clone() : null;
    }

    public Map<String, Object> getKeyValueMap() {
        return values;
    }

    @Override
    public String toString() {
        return "Data " + values;
    }

    /**
     * Only ints, strings and string arrays can be put here, and build checks no size; the
     * library's Data holds more types and its build throws when the data exceeds 10240 bytes.
     */
    public static final class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder putInt(String key, int value) {
            values.put(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Builder putStringArray(String key, String[] value) {
            values.put(key, value.clone());
            return this;
        }

        public Data build() {
            return new Data(values);
        }
    }
}
