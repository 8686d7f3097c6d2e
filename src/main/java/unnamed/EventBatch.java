/*
 * Immutable value holding a group of event records plus optional extra bytes. AutoValue generates
 * the implementation and builder, and build fails if events was never set.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class EventBatch {

    public static EventBatch.Builder builder() {
        return new AutoValue_EventBatch.Builder();
    }

    public abstract Iterable<EventRecord> getEvents();

    /**
     * Stays null when the builder never sets extras.
     */
    @Nullable
    public abstract byte[] getExtras();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract EventBatch.Builder setEvents(Iterable<EventRecord> events);

        public abstract EventBatch.Builder setExtras(@Nullable byte[] extras);

        public abstract EventBatch build();
    }
}
