package c.w;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Cursor over a Parcel between offsets f and g. Each field is stored as a block: its size, then
 * its key, then the body.
 */
public class b_2 extends a_2
{

	public final int f;
	public final int g;

	public final Parcel e;
	public final String h;
	public final SparseIntArray d_4 = new SparseIntArray();

	public b_2(Parcel parcel)
	{
		this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
         new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
	}

	public b_2(Parcel parcel, int start, int end, String indent,
                                ArrayMap<String, Method> getters, ArrayMap<String, Method> setters, ArrayMap<String, Class> classes)
	{
		super(getters, setters, classes);
		this.e = parcel;
		this.f = start;
		this.g = end;
		this.j = this.f;
		this.h = indent;
	}

	public int k = -1;
	public int i = -1;
	public int j = 0;

	@Override
	public boolean a(int key)
	{
		for (; j < g; )
		{
			if (k == key) return true;
			if(("" + k).compareTo("" + key) > 0){
				return false;
			}

			// each entry starts with its block size followed by its key
			e.setDataPosition(j);
			int size = e.readInt();
			k = e.readInt();
			j += size;
		}
		return k == key;
	}


	@Override
	public void b(int key)
	{
		a();
		i = key;
		d_4.put(key, e.dataPosition());
		// Zero is a placeholder for the block size; a() overwrites it once the body has been
		// written.
		e.writeInt(0);
		e.writeInt(key);
	}

	@Override
	public String c()
	{
		return e.readString();
	}

	@Override
	public a_2 b()
	{
		// The child reads up to the next block start, or up to g when no block has been read yet.
		return new b_2(e, e.dataPosition(), j == f ? g : j, h + "  ", a, b, c);
	}

	@Override
	public void a()
	{
		if (i >= 0)
		{
			// The size counts from the size int itself. A block at 100 with position now at 140
			// stores 40.
			int block = d_4.get(i);
			int current = e.dataPosition();
			e.setDataPosition(block);
			e.writeInt(current - block);
			e.setDataPosition(current);
		}
	}
}
