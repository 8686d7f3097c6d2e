/*
 * Factory for ClockSource: get takes a Clock from the provider and passes it to
 * AdModule.provideService, failing with the given message if that returns null.
 */
package unnamed;

public final class ProviderFactory implements Factory<ClockSource> {
  public final Provider<Clock> provider;

  public ProviderFactory(Provider<Clock> provider) {
    this.provider = provider;
  }

  @Override
  public ClockSource get() {
    return provideService(provider.get());
  }

  public static ProviderFactory create(Provider<Clock> provider) {
    return new ProviderFactory(provider);
  }

  public static ClockSource provideService(Clock clock) {
    return Preconditions.checkNotNull(AdModule.provideService(clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
