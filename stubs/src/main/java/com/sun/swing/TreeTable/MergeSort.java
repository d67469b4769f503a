/*
 * Stand-in for the outside TreeTable library's MergeSort: a stable merge sort of an array in
 * place, the order given by a subclass comparing two places of toSort. Written from the callers
 * in this project; only the members they use.
 */
package com.sun.swing.TreeTable;

public abstract class MergeSort
{
    /** The array being sorted; compareElementsAt reads it. */
    protected Object[] toSort;
    private Object[] m_merged;

    /**
     * Less than 0 when toSort[beginLoc] goes before toSort[endLoc], 0 when equal, more than 0 after.
     */
    public abstract int compareElementsAt( int beginLoc, int endLoc );

    /**
     * Sorts the array itself; equal elements keep their order.
     */
    public void sort( Object[] array )
    {
        toSort = array;
        m_merged = new Object[array.length];
        sortRange( 0, array.length - 1 );
        m_merged = null;
    }

    private void sortRange( int low, int high )
    {
        if ( low >= high )
            return;
        int middle = ( low + high ) / 2;
        sortRange( low, middle );
        sortRange( middle + 1, high );
        // Both halves stay in toSort while they are compared; the merge is copied back after.
        int left = low, right = middle + 1, out = low;
        while ( left <= middle && right <= high )
        {
            if ( compareElementsAt( left, right ) <= 0 )
                m_merged[out++] = toSort[left++];
            else
                m_merged[out++] = toSort[right++];
        }
        while ( left <= middle )
            m_merged[out++] = toSort[left++];
        while ( right <= high )
            m_merged[out++] = toSort[right++];
        System.arraycopy( m_merged, low, toSort, low, high - low + 1 );
    }
}
