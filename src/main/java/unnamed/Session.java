/*
 * Holds a context, two Clock instances and a name, all fixed at construction. create is a static
 * factory that only calls the constructor.
 */
package unnamed;

import android.content.Context;

public class Session {
    public final Context context;
    public final Clock primaryClock;
    public final Clock secondaryClock;
    public final String name;

    public Session(Context context, Clock primaryClock, Clock secondaryClock, String name) {
        this.context = context;
        this.primaryClock = primaryClock;
        this.secondaryClock = secondaryClock;
        this.name = name;
    }

    public static Session create(Context context, Clock primaryClock, Clock secondaryClock, String name) {
        return new Session(context, primaryClock, secondaryClock, name);
    }
}
