/*
 * Checks FactoryPools, whose pools create a new object when empty and reset the ones released to
 * them, and VersionedParcelParcel, which writes fields tagged by id into a Parcel and reads them
 * back by id.
 */
package com.melroVex.mediaLocker;

import android.os.Parcel;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.pool.FactoryPools;
import app.pool.PoolHolder;
import c.w.VersionedParcelParcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The pools that never hand out null, and the keyed blocks in a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Item gives the pool a PoolHolder whose inPool flag is set on release and cleared on acquire.
     */
    static class Item implements FactoryPools.Poolable {
        final PoolHolder.Default holder = new PoolHolder.Default();

        @Override
        public PoolHolder getPoolHolder() {
            return holder;
        }
    }

    @Test
    public void poolsHandOutFreshObjectsThenTheReleasedOnesReset() {
        // An empty list pool creates a list; a released list comes back on the next acquire,
        // emptied.
        Pools.Pool<List<String>> lists = FactoryPools.createListPool();
        List<String> list = lists.acquire();
        assertNotNull(list);
        list.add("a");
        assertTrue(lists.release(list));
        assertSame(list, lists.acquire());
        assertTrue(list.isEmpty());

        // Capacity 1 with Item::new as the factory: both acquires create items, and only one
        // release fits.
        Pools.Pool<Item> items = FactoryPools.createPool(1, Item::new);
        Item first = items.acquire();
        Item second = items.acquire();
        assertFalse(first.holder.inPool);
        assertTrue(items.release(first));
        assertTrue(first.holder.inPool);
        assertFalse(items.release(second)); // the pool holds one
        assertSame(first, items.acquire());
        assertFalse(first.holder.inPool);
    }

    @Test
    public void keyedBlocksReadBackAndAMissingKeyGivesTheDefault() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel out = new VersionedParcelParcel(parcel);
        out.setOutputField(1);
        parcel.writeString("one");
        out.setOutputField(3);
        parcel.writeString("three");
        out.closeField();
        // Closing the last field and rewinding to 0 lets a new reader start at the first block.
        parcel.setDataPosition(0);
        VersionedParcelParcel in = new VersionedParcelParcel(parcel);
        assertEquals("one", in.readString("none", 1));
        // Field 2 was never written, so the default comes back, and field 3 still reads after that
        // miss.
        assertEquals("none", in.readString("none", 2));
        assertEquals("three", in.readString("none", 3));
        parcel.recycle();
    }
}
