/*
 * clear() keeps the same list object, so a reused list starts with no stale elements.
 */
package app.pool;

import java.util.List;

/**
 * Empties a list before FactoryPools.createListPool takes it back.
 */
public class ListResetter<T> implements FactoryPools.Resetter<List<T>> {
    @Override
    public void reset(List<T> object) {
        object.clear();
    }
}
