package MITI.util;

/**
 * Simple representation of tuple of two comparable objects. Useful for containing multiple values.
 * 
 */
public class Tuple<C1 extends Comparable<? super C1>,C2 extends Comparable<? super C2>> extends Pair<C1,C2> implements Comparable<Tuple<C1,C2>> {

    /**
     * Creates a basic tuple for containing two values.
     * 
     * @param obj1 object 1
     * @param obj2 object 2
     */

    public Tuple(C1 obj1, C2 obj2) {
        super(obj1,obj2);
    }


    /**
     * Compares tuple against other tuple for ordering.
     */

    @Override
    public int compareTo(Tuple<C1,C2> p2) {
        // Orders by obj1, then obj2; null sorts before any value and two nulls are equal, e.g.
        // (null,"x") comes before ("a",null).
        if (this.obj1 == null) {
            if (p2.obj1 != null) { return -1; }
        } else if (p2.obj1 == null) {
            return 1;
        } else {
            int res = this.obj1.compareTo(p2.obj1);
            if (res != 0) { return res; }
        }
        if (this.obj2 == null) {
            return (p2.obj2 == null ? 0 : -1);
        }
        return (p2.obj2 == null ? 1 : this.obj2.compareTo(p2.obj2));
    }
}
