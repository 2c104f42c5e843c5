package c.w;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Base of a keyed Parcel cursor (b_2). Each field is a block opened with b(key) and closed by the
 * next b(key) or a(); a(key) seeks to a block when reading. a, b and c are the reflection caches
 * that sub-cursors share.
 */
public abstract class a_2
{

	public final ArrayMap<String, Method> a;
	public final ArrayMap<String, Method> b;
	public final ArrayMap<String, Class> c;

	public a_2(ArrayMap<String, Method> a, ArrayMap<String, Method> b, ArrayMap<String, Class> c)
	{
		this.a = a;
		this.b = b;
		this.c = c;
	}

	/** Closes the block being written. */
	public abstract void a();

	/** Seeks to the block with this key; false when there is none. */
	public abstract boolean a(int key);

	/** A cursor over the nested data at the current position. */
	public abstract a_2 b();

	/** Opens a block with this key for writing. */
	public abstract void b(int key);

	public abstract String c();

	/** The string in the block with this key, or def when the block is missing. */
	public String a(String def, int key)
	{
		if (!a(key))
		{
			return def;
		}
		return c();
	}
}
