package contexts;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the coroutine runtime's context: its elements by key.
 */
public class CoroutineContext {
    private final Map<Object, Object> elements;

    public CoroutineContext(Map<Object, Object> elements) {
        this.elements = Collections.unmodifiableMap(new HashMap<>(elements));
    }

    public Object get(Object key) {
        return elements.get(key);
    }

    @Override
    public String toString() {
        return elements.values().toString();
    }
}
