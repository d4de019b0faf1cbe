/*
 * Wraps the AccountHolder from the provider in a new SessionStoreProxy, building a fresh proxy on
 * every get() call with no null check on the result.
 */
package app.account;

import app.session.AccountHolder;

import javax.inject.Provider;

public final class TokenStoreFactory implements Provider<SessionStoreProxy> {

    public final Provider<AccountHolder> sourceProvider;

    public TokenStoreFactory(Provider<AccountHolder> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static TokenStoreFactory create(Provider<AccountHolder> sourceProvider) {
        return new TokenStoreFactory(sourceProvider);
    }

    public static SessionStoreProxy wrap(AccountHolder source) {
        return new SessionStoreProxy(source);
    }

    @Override
    public SessionStoreProxy get() {
        // The holder is fetched on each call, so every proxy wraps whatever the provider returns
        // at that moment.
        return wrap(sourceProvider.get());
    }
}
