// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.common.data;

import java.util.Iterator;
import java.util.List;

public class AbstractDataBuffer<T> implements Iterable<T>
{
    private final List<T> _items;

    public AbstractDataBuffer( List<T> items ) { _items = items; }
    public int getCount() { return _items.size(); }
    public T get( int position ) { return _items.get( position ); }
    @Override public Iterator<T> iterator() { return _items.iterator(); }

    /**
     * A no-op; the real one frees data.
     */
    public void close() { }
}
