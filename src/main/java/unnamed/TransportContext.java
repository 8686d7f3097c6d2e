/*
 * Immutable value naming a backend, a priority and optional extra bytes, built with an AutoValue
 * builder whose priority starts at DEFAULT. withPriority copies the other fields into a new
 * instance, and toString prints the extras as Base64 text.
 */
package unnamed;

import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TransportContext {

    public static TransportContext.Builder builder() {
        // Presetting the priority lets a builder that never calls setPriority still build.
        return new AutoValue_TransportContext.Builder().setPriority(Priority.DEFAULT);
    }

    public abstract String getBackendName();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public abstract Priority getPriority();

    @Nullable
    public abstract byte[] getExtras();

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public TransportContext withPriority(Priority priority) {
        // Builds a new instance and leaves this one unchanged.
        return builder()
                .setBackendName(getBackendName())
                .setPriority(priority)
                .setExtras(getExtras())
                .build();
    }

    @Override
    public final String toString() {
        // Extras print as unwrapped Base64, or as empty text when absent, so the output stays on
        // one line.
        return String.format(
                "TransportContext(%s, %s, %s)",
                getBackendName(),
                getPriority(),
                getExtras() == null ? "" : Base64.encodeToString(getExtras(), Base64.NO_WRAP));
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract TransportContext.Builder setBackendName(String backendName);

        @RestrictTo(RestrictTo.Scope.LIBRARY)
        public abstract TransportContext.Builder setPriority(Priority priority);

        public abstract TransportContext.Builder setExtras(@Nullable byte[] extras);

        public abstract TransportContext build();
    }
}
