// Stand-in for FlexibleAdapter under its shrunk name b_2 (the code is in FlexibleAdapter).
package eu.davidea.flexibleadapter;

import eu.davidea.flexibleadapter.b.d_2;

import java.util.List;

public class b_2<T extends d_2> extends FlexibleAdapter<T> {
    public b_2(List<T> items) {
        super(items);
    }

    // The adapter itself, handed back by a chained setter whose work the caller has inlined.
    public b_2<T> e() {
        return this;
    }
}
