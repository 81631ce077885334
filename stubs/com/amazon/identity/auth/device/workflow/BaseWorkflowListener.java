// Stand-in for Login with Amazon's BaseWorkflowListener (Amazon's SDK internals, which need Amazon's
// services): the listener of a browser workflow.
package com.amazon.identity.auth.device.workflow;

public interface BaseWorkflowListener {
}
