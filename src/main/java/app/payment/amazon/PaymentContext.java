package app.payment.amazon;

import android.app.Activity;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.RequestContext;

/**
 * The Login with Amazon request context of the host activity, which interactive logins report to.
 */
public class PaymentContext {

    public final RequestContext requestContext;

    /**
     * Built once from the given activity and kept for this holder's life.
     */
    public PaymentContext(Activity activity) {
        this.requestContext = RequestContext.create(activity);
    }

    /**
     * The listener is held by the request context, not by this class.
     */
    public void registerListener(AuthorizeListener listener) {
        requestContext.registerListener(listener);
    }
}
