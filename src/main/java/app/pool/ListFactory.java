/*
 * Each create() call builds a new ArrayList, so lists handed out never share storage.
 */
package app.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the empty lists FactoryPools.createListPool hands out when its pool is empty.
 */
public class ListFactory<T> implements FactoryPools.Factory<List<T>> {
    @Override
    public List<T> create() {
        return new ArrayList<T>();
    }
}
