/*
 * Leaves the block reading and writing to a subclass and adds one concrete rule on top: a keyed
 * string read that falls back to a default. The caches are passed in rather than created here, so
 * a cursor and the sub-cursors made from it can share one set.
 */
package c.w;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Base of a keyed Parcel cursor (VersionedParcelParcel). Each field is a block opened with
 * setOutputField(key) and closed by the next setOutputField(key) or closeField(); readField(key)
 * seeks to a block when reading. The three maps are the reflection caches that sub-cursors share.
 */
public abstract class VersionedParcel
{

	public final ArrayMap<String, Method> readCache;
	public final ArrayMap<String, Method> writeCache;
	public final ArrayMap<String, Class> parcelizerCache;

	public VersionedParcel(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache)
	{
		// The maps are stored as given, and VersionedParcelParcel passes these same instances on
		// to every sub-cursor it creates.
		this.readCache = readCache;
		this.writeCache = writeCache;
		this.parcelizerCache = parcelizerCache;
	}

	/** Closes the block being written. */
	public abstract void closeField();

	/** Seeks to the block with this key; false when there is none. */
	public abstract boolean readField(int key);

	/** A cursor over the nested data at the current position. */
	public abstract VersionedParcel createSubParcel();

	/** Opens a block with this key for writing. */
	public abstract void setOutputField(int key);

	public abstract String readString();

	/** The string in the block with this key, or def when the block is missing. */
	public String readString(String def, int key)
	{
		// A successful readField leaves the position at the block's body, so the unkeyed
		// readString that follows reads from there.
		if (!readField(key))
		{
			return def;
		}
		return readString();
	}
}
