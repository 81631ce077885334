// Stand-in for Login with Amazon's Listener: a(result) is onSuccess, b(error) onError.
package com.amazon.identity.auth.device.api;

public interface Listener {
    void a(Object result);

    void b(Object error);
}
