/*
 * Identifies an Api, optionally paired with options, for use as a hash key. A key built without
 * options hashes by identity and equals only itself, so two such keys for the same Api stay
 * distinct. A key built with options compares by Api and options together and hashes from both.
 */
package gapi.state;

import com.google.android.gms.common.api.Api;

import common.ObjectUtils;

public final class ApiKey<O extends Api.ApiOptions> {
    public final Api<O> api;
    public final int hash;
    /**
     * True for keys from the one-argument constructor. equals rejects such a key on either side
     * unless both are the very same object.
     */
    public final boolean noOptions;
    public final O options;

    public ApiKey(Api<O> api) {
        this.noOptions = true;
        this.api = api;
        this.options = null;
        // The identity hash agrees with equals, which treats an options-less key as equal only to
        // itself.
        this.hash = System.identityHashCode(this);
    }

    public ApiKey(Api<O> api, O options) {
        this.noOptions = false;
        this.api = api;
        this.options = options;
        this.hash = ObjectUtils.hashOf(this.api, this.options);
    }

    public final String getApiName() {
        return this.api.b();
    }

    @Override
    public final boolean equals(Object object) {
        if (object != this) {
            if (!(object instanceof ApiKey)) {
                return false;
            }
            ApiKey key = (ApiKey) object;
            if (this.noOptions || key.noOptions || (!ObjectUtils.equal(this.api, key.api)) || (!ObjectUtils.equal(this.options, key.options))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    public static <O extends Api.ApiOptions> ApiKey<O> forApi(Api<O> api) {
        return new ApiKey<>(api);
    }

    public static <O extends Api.ApiOptions> ApiKey<O> forApiWithOptions(Api<O> api, O o) {
        return new ApiKey<>(api, o);
    }
}
