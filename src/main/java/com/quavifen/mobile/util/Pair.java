/*
 * Immutable two-value tuple whose equality and hash code depend on both parts, either of which may
 * be null.
 */
package com.quavifen.mobile.util;

public class Pair<A, B>
{
    public final A a;
    public final B b;
    private final transient int hash;

    public Pair(A a, B b)
    {
        this.a = a;
        this.b = b;
        // The hash is computed once, as 31 times a's hash plus b's, with null counting as 0; for
        // example, hashes 2 and 5 give 67.
        int aHash = (a == null) ? 0 : a.hashCode() * 31;
        hash = aHash + ((b == null) ? 0 : b.hashCode());
    }

    @Override
    public int hashCode()
    {
        return hash;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Pair))
            return false;
        Pair<A, B> other = (Pair<A, B>) getClass().cast(obj);
        return (a == null ? other.a == null : a.equals(other.a))
                && (b == null ? other.b == null : b.equals(other.b));
    }
}
