package app.matching;

import app.beacon.model.ExecutionContext;
import app.util.Result;

public interface LocationRequester {
    interface LocationCallback {
        /**
         * executionContext is a Result, so it may be empty even when success is true.
         */
        void onResult(boolean success, Result<ExecutionContext> executionContext);
    }
}
