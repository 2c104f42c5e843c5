/*
 * Builds object pools that create instances on demand. FactoryPool wraps a fixed-size androidx
 * Pool: acquire takes a pooled instance or makes one with the Factory. release runs the Resetter,
 * then returns the instance to the pool. For Poolable types both calls also toggle the inPool flag
 * on the instance's PoolHolder.Default.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;
import androidx.core.util.Pools.Pool;

import app.util.AdHelper;

import java.util.List;

public final class FactoryPools {

    public static <T> Pool<List<T>> createListPool() {
        // List pools hold at most 20 idle lists.
        return createPoolWith(new Pools.SynchronizedPool<List<T>>(20), new ListFactory<T>(), new ListResetter<T>());
    }
    @SuppressWarnings("unchecked")
    public static <T extends Poolable> Pool<T> createPool(int size, Factory<T> factory) {
        // Poolable objects share the no-op resetter; the raw cast is needed because it is typed
        // for Object.
        return createPoolWith(new Pools.SynchronizedPool<T>(size), factory, (Resetter<T>) (Resetter) NO_OP_RESETTER);
    }

    public static <T> Pool<T> createPoolWith(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    public static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    public static final class FactoryPool<T> implements Pool<T> {
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final Pool<T> pool;

        public FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @NonNull @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            T result = pool.acquire();
            // An empty pool means a fresh instance, so acquire never returns null.
            if (result == null) {
                result = factory.create();


                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, AdHelper.newBuilder("Created new ").append(result.getClass()).toString());
                }

            }

            // getPoolHolder must return a PoolHolder.Default, or this cast throws
            // ClassCastException.
            if (result instanceof Poolable) {
                ((PoolHolder.Default) ((Poolable) result).getPoolHolder()).inPool = false;
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((PoolHolder.Default) ((Poolable) instance).getPoolHolder()).inPool = true;
            }
            // Reset runs before the hand-back, so a pooled instance is already cleared when next
            // acquired. When the pool is full, release returns false and the instance is not kept.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    public interface Poolable {
        PoolHolder getPoolHolder();
    }

    public interface Factory<T> {
        @NonNull
        T create();
    }

    public interface Resetter<T> {
        void reset(@NonNull T object);
    }
    private static final String TAG = "FactoryPools";
}
