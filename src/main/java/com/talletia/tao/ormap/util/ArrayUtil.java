/*
 * Static helpers that treat Java arrays as immutable lists: the add, remove and merge methods
 * return a new array instead of changing the one passed in. New arrays are built through
 * reflection with the source array's runtime component type, so a String[] passed in comes back as
 * a String[] that callers can cast. Remove-by-value finds its slot with indexOf and then delegates
 * to remove-by-index, while append delegates to add.
 */
package com.talletia.tao.ormap.util;

import java.lang.reflect.Array;
import java.util.Vector;

public class ArrayUtil
{
    public ArrayUtil()
    {
    }

    /**
     * Compares with == first, so a null target matches the first null slot, then calls equals on
     * non-null elements; a null or empty array, or no match, gives -1.
     */
    public static int indexOf(Object array[], Object target)
    {
        if(array == null || array.length == 0)
            return -1;
        for(int i = 0; i < array.length; i++)
        {
            Object element = array[i];
            if(element == target)
                return i;
            if(element != null && element.equals(target))
                return i;
        }

        return -1;
    }

    /**
     * When the target is absent the result is still a clone, not the argument itself, so the
     * caller may modify it freely.
     */
    public static Object[] remove(Object array[], Object target)
    {
        int index = indexOf(array, target);
        if(index < 0 || array.length < 1)
            return array.clone();
        return remove(array, index);
    }

    /**
     * The index must lie in 0..length-1 of a non-empty array; e.g. [a, b, c] with index 1 copies
     * a, then shifts c down one slot to give [a, c].
     */
    public static Object[] remove(Object array[], int index)
    {
        Object newArray[] = newArray(array, array.length - 1);
        int j = 0;
        for(; j < index; j++)
            newArray[j] = array[j];

        j = index + 1;
        do
        {
            if(j >= array.length)
                break;
            newArray[j - 1] = array[j];
            j++;
        } while(true);
        return newArray;
    }

    /**
     * Reflection keeps the runtime component type, which a plain new Object[length] would lose, so
     * casts such as (String[]) on the result succeed.
     */
    public static Object[] newArray(Object oldArray[], int length)
    {
        Object newArray[] = (Object[])Array.newInstance(oldArray.getClass().getComponentType(), length);
        return newArray;
    }

    /**
     * A negative index means append, and an index above length throws; e.g. [a, b] with x at 1
     * copies a, writes x, then copies b after it: [a, x, b].
     */
    public static Object[] add(Object array[], Object newObj, int index)
    {
        if(index > array.length)
            throw new ArrayIndexOutOfBoundsException((new StringBuffer()).append("In ArrayUtil.add. index is ").append(index).toString());
        if(index < 0)
            index = array.length;
        Object newArray[] = newArray(array, array.length + 1);
        System.arraycopy(array, 0, newArray, 0, index);
        newArray[index] = newObj;
        System.arraycopy(array, index, newArray, index + 1, array.length - index);
        return newArray;
    }

    public static Object[] append(Object array[], Object newObj)
    {
        return add(array, newObj, array.length);
    }

    public static boolean isEmpty(Object array[])
    {
        return array == null || array.length == 0;
    }

    /**
     * If either side is null the other array is returned as is, and both null gives null;
     * otherwise the result takes prevArray's component type, so nextArray's elements must be
     * storable in it.
     */
    public static Object[] merge(Object prevArray[], Object nextArray[])
    {
        if(prevArray == null)
            return nextArray;
        if(nextArray == null)
            return prevArray;
        Object merged[] = newArray(prevArray, prevArray.length + nextArray.length);
        System.arraycopy(prevArray, 0, merged, 0, prevArray.length);
        System.arraycopy(nextArray, 0, merged, prevArray.length, nextArray.length);
        return merged;
    }

    public static Object[] merge(Object prevArray[], Object nextArray[], Class arrayClass)
    {
        if(prevArray == null)
            return nextArray;
        if(nextArray == null)
            return prevArray;
        Object merged[] = (Object[])Array.newInstance(arrayClass, prevArray.length + nextArray.length);
        System.arraycopy(prevArray, 0, merged, 0, prevArray.length);
        System.arraycopy(nextArray, 0, merged, prevArray.length, nextArray.length);
        return merged;
    }

    public static Vector toVector(Object array[])
    {
        Vector vector = new Vector();
        for(int i = 0; i < array.length; i++)
            vector.addElement(array[i]);

        return vector;
    }

    public static Object[] newArray(Vector vector, Class componentClass)
    {
        if(vector == null)
            return null;
        Object newArray[] = (Object[])Array.newInstance(componentClass, vector.size());
        for(int i = 0; i < newArray.length; i++)
            newArray[i] = vector.get(i);

        return newArray;
    }
}
