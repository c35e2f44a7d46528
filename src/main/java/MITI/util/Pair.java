/*
 * Holds two values in public, mutable fields; equals and hashCode compare both by value and accept
 * nulls, so changing a field of a pair kept in a hash map can lose it.
 */
package MITI.util;

import java.util.Objects;

/**
 * Simple pair of two objects.
 */
public class Pair<C1, C2> {

    public C1 obj1;
    public C2 obj2;

    public Pair(C1 obj1, C2 obj2) {
        this.obj1 = obj1;
        this.obj2 = obj2;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair))
            return false;
        Pair<?, ?> p = (Pair<?, ?>) o;
        return Objects.equals(obj1, p.obj1) && Objects.equals(obj2, p.obj2);
    }

    @Override
    public int hashCode() {
        return Objects.hash(obj1, obj2);
    }

    @Override
    public String toString() {
        return "(" + obj1 + ", " + obj2 + ")";
    }
}
