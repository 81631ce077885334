/*
 * Supplies the String returned by TokenModule.provideToken, casting it to Object for
 * Preconditions2.checkNotNull and then returning it unchanged.
 */
package app.di.providers;

import dagger.internal.Factory;

public final class TokenProvider implements Factory<String> {
  public final TokenModule module;

  public TokenProvider(TokenModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    String token = module.provideToken();
    Preconditions2.checkNotNull((Object) token, "Cannot return null from a non-@Nullable @Provides method");
    return token;
  }

}
