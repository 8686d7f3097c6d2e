/*
 * Immutable AutoValue result of an authentication attempt, holding an optional status and message
 * plus a timestamp, built through the nested builder.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AuthResult {

  public enum AuthStatus {
    OK,
    BAD_CONFIG,
    AUTH_ERROR
  }

  @NonNull
  public static AuthResultBuilder createDefault() {
    // Presets the timestamp, the only non-nullable property, to 0, so build() succeeds even when
    // status and message are left unset and stay null.
    return new AutoValue_AuthResult.Builder().setTimestamp(0L);
  }

  public abstract @Nullable AuthStatus getStatus();

  public abstract @Nullable String getMessage();

  @NonNull
  public abstract long getTimestamp();

  @AutoValue.Builder
  public abstract static class AuthResultBuilder {

    public abstract @NonNull AuthResultBuilder setStatus(@NonNull AuthStatus status);

    public abstract @NonNull AuthResultBuilder setMessage(@NonNull String message);

    public abstract @NonNull AuthResultBuilder setTimestamp(long timestamp);

    public abstract @NonNull AuthResult build();
  }
}
