/*
 * Holds an application context and two clocks, given once at construction, and passes them with a
 * caller-chosen name to Session.create for each new session.
 */
package unnamed;

import android.content.Context;

/**
 * Helper assembler for {@link Session}.
 *
 * @see Session
 */
public class SessionProvider {
    public final Context appContext;
    public final Clock primaryClock;
    public final Clock secondaryClock;

    public SessionProvider(Context appContext, Clock primaryClock, Clock secondaryClock) {
        this.appContext = appContext;
        this.primaryClock = primaryClock;
        this.secondaryClock = secondaryClock;
    }

    public Session createSession(String name) {
        return Session.create(appContext, primaryClock, secondaryClock, name);
    }
}
