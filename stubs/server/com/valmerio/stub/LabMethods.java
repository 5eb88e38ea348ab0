/*
 * Part of the JSON-RPC server stand-in: the methods of one area of the app.
 */
package com.valmerio.stub;

final class LabMethods {

    private LabMethods() {
    }

    static void register(JsonRpcServer s) {
    }
}
