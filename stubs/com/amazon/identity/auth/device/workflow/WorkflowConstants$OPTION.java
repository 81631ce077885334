// Stand-in for Login with Amazon's WorkflowConstants.OPTION (Amazon's SDK internals, which need
// Amazon's services): the option keys of a browser workflow.
package com.amazon.identity.auth.device.workflow;

public enum WorkflowConstants$OPTION {
    MINIMUM_TOKEN_LIFETIME("minimumTokenLifetime");

    public final String val;

    WorkflowConstants$OPTION(String val) {
        this.val = val;
    }
}
