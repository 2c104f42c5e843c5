/*
 * Declares the contract a pager drives: the page count and view checks, a startUpdate/finishUpdate
 * bracket around item changes, the primary item, titles, and saving and restoring state. Only
 * getItemPosition and getPageWidth have bodies, and each returns a constant.
 */
package c.x.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Subclasses supply the view callbacks. getItemPosition() and getPageWidth() return -1 and 1.0f unless
 * overridden.
 */
public abstract class PagerAdapter
{

    /**
     * Final, so observers registered on it stay attached for the adapter's whole life.
     */
    public final DataSetObservable observable = new DataSetObservable();


    public void setViewPagerObserver(DataSetObserver dataSetObserver)
    {
        synchronized (this)
        {

        }
    }

    public abstract int getCount();

    public abstract void startUpdate(ViewGroup viewGroup);

    public abstract boolean isViewFromObject(View view, Object obj);

    public int getItemPosition()
    {
        // Returns the same -1 for every item; a subclass that overrides it decides per item.
        return -1;
    }

    public float getPageWidth()
    {
        return 1.0f;
    }

    public abstract void destroyItem(ViewGroup viewGroup, int position, Object obj);

    public abstract void setPrimaryItem(ViewGroup viewGroup, int position, Object obj);

    public abstract void finishUpdate(ViewGroup viewGroup);

    public abstract CharSequence getPageTitle(int position);

    public abstract void restoreState(Parcelable parcelable, ClassLoader classLoader);

    public abstract Parcelable saveState();
}
