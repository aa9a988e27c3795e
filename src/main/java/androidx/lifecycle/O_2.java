package androidx.lifecycle;

import java.util.LinkedHashMap;

public final class O_2 extends S_2 {

    /**
     * LinkedHashMap keeps entries in insertion order.
     */
    public final LinkedHashMap e = new LinkedHashMap();

}
