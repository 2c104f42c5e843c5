package c.x.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Subclasses supply the view callbacks. b() and c() return -1 and 1.0f unless overridden.
 */
public abstract class a_2
{

    public final DataSetObservable a = new DataSetObservable();


    public void a(DataSetObserver dataSetObserver)
    {
        synchronized (this)
        {

        }
    }

    public abstract int a();

    public abstract void a(ViewGroup viewGroup);

    public abstract boolean a(View view, Object obj);

    public int b()
    {
        return -1;
    }

    public float c()
    {
        return 1.0f;
    }

    public abstract void a(ViewGroup viewGroup, int i, Object obj);

    public abstract void b(ViewGroup viewGroup, int i, Object obj);

    public abstract void b(ViewGroup viewGroup);

    public abstract CharSequence a(int i);

    public abstract void a(Parcelable parcelable, ClassLoader classLoader);

    public abstract Parcelable d();
}
