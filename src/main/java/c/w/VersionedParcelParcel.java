/*
 * Writes each field as a block whose first int is patched afterwards to the block's byte size.
 * Reading walks block headers forward from offset until the wanted key appears. Writing needs
 * setOutputField before each body and closeField after the last one. nextRead only grows, so keys
 * must be read in the order they were written.
 */
package c.w;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Cursor over a Parcel between offset and end. Each field is stored as a block: its size, then
 * its key, then the body.
 */
public class VersionedParcelParcel extends VersionedParcel
{

	public final int offset;
	public final int end;

	public final Parcel parcel;
	public final String prefix;
	public final SparseIntArray positionLookup = new SparseIntArray();

	public VersionedParcelParcel(Parcel parcel)
	{
		// The cursor covers the parcel from its current position to its data size, with new empty
		// caches and no indent.
		this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
         new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
	}

	public VersionedParcelParcel(Parcel parcel, int start, int end, String indent,
                                ArrayMap<String, Method> getters, ArrayMap<String, Method> setters, ArrayMap<String, Class> classes)
	{
		super(getters, setters, classes);
		this.parcel = parcel;
		this.offset = start;
		this.end = end;
		// Reading starts at the first block header.
		this.nextRead = this.offset;
		this.prefix = indent;
	}

	/**
	 * fieldId is the key of the last header read, currentField is the key being written, and
	 * nextRead is where the next unread header starts.
	 */
	public int fieldId = -1;
	public int currentField = -1;
	public int nextRead = 0;

	@Override
	public boolean readField(int key)
	{
		for (; nextRead < end; )
		{
			// When the block just scanned has the key, the position is already past its two header
			// ints, at the body.
			if (fieldId == key) return true;
			if(("" + fieldId).compareTo("" + key) > 0){
				return false;
			}

			// each entry starts with its block size followed by its key
			parcel.setDataPosition(nextRead);
			int size = parcel.readInt();
			fieldId = parcel.readInt();
			// For example, a header at 100 with size 40 moves nextRead to 140, where the next
			// header starts.
			nextRead += size;
		}
		// Once the scan reaches end, only the last header read can still match.
		return fieldId == key;
	}


	@Override
	public void setOutputField(int key)
	{
		// Closing first patches the previous block's size, so fields written one after another
		// need no explicit close between them.
		closeField();
		currentField = key;
		// The header position is stored by key so closeField can seek back to it.
		positionLookup.put(key, parcel.dataPosition());
		// Zero is a placeholder for the block size; closeField() overwrites it once the body has been
		// written.
		parcel.writeInt(0);
		parcel.writeInt(key);
	}

	@Override
	public String readString()
	{
		return parcel.readString();
	}

	@Override
	public VersionedParcel createSubParcel()
	{
		// The child reads up to the next block start, or up to end when no block has been read yet.
		return new VersionedParcelParcel(parcel, parcel.dataPosition(), nextRead == offset ? end : nextRead, prefix + "  ", readCache, writeCache, parcelizerCache);
	}

	@Override
	public void closeField()
	{
		if (currentField >= 0)
		{
			// The size counts from the size int itself. A block at 100 with position now at 140
			// stores 40.
			int block = positionLookup.get(currentField);
			int current = parcel.dataPosition();
			parcel.setDataPosition(block);
			parcel.writeInt(current - block);
			// Restoring the position lets the next write continue after the body instead of
			// overwriting it.
			parcel.setDataPosition(current);
		}
	}
}
