package util.pair;

import java.util.Objects;

public final class Pair2 {
    public final Object first;
    public final Object second;

    public Pair2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        // Fields are compared null-safely. Because the class is final, no subclass can break
        // symmetry.
        return o instanceof Pair2
                && Objects.equals(((Pair2) o).first, first)
                && Objects.equals(((Pair2) o).second, second);
    }

    @Override
    public final int hashCode() {
        // Equal pairs always get equal hashes. (a,b) and (b,a) collide, and any pair (x,x) hashes
        // to 0.
        return ((first == null) ? 0 : first.hashCode()) ^
                (second == null ? 0 : second.hashCode());
    }

    @Override
    public final String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
