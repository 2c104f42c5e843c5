/*
 * An abstract base with one concrete case; the volatile flag makes a write on one thread visible
 * to readers on other threads.
 */
package app.pool;

/**
 * What a FactoryPools.Poolable hands back; Default records whether the object sits in a pool.
 */
public abstract class PoolHolder {

    public static class Default extends PoolHolder {
        public volatile boolean inPool;
    }
}
