/*
 * Set built on BaseSet with the background-thread setting. The list blocks duplicates, so BaseSet
 * sees each element added once and removals only for present elements.
 */
package unnamed;

import java.util.ArrayList;

public class ObservableSet extends BaseSet {
    public ArrayList list = new ArrayList();

    public ObservableSet() {
        super(Threads.BACKGROUND);
    }

    @Override
    public void add(final Object e) {
        if(!this.list.contains(e)) {
            this.list.add(e);
            super.add(e);
        }
    }

    @Override
    public void remove(final Object e) {
        if (this.list.contains(e)) {
            this.list.remove(e);
            super.remove(e);
        }
    }
}
