package app.network.binary;

import app.network.request.TypedCallback;

import data.table.RootTable;

/**
 * Callback of a request whose answer is the binary notification table.
 */
public interface BinaryResult extends TypedCallback<RootTable> {
}
