// Stand-in for Login with Amazon's sign-out listener that releases a waiting latch.
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.api.Listener;

import java.util.concurrent.CountDownLatch;

public class AuthorizationManager$1 implements Listener {
    private final CountDownLatch latch;

    public AuthorizationManager$1(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void a(Object result) {
        latch.countDown();
    }

    @Override
    public void b(Object error) {
        latch.countDown();
    }
}
