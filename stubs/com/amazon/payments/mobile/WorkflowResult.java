// Stand-in for Amazon Pay's WorkflowResult (Amazon's SDK internals, which need Amazon's services):
// what a finished payment workflow hands to its listener.
package com.amazon.payments.mobile;

public interface WorkflowResult {
}
