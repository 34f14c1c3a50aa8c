/*
 * Part of the backend stand-in (see BackendServer): the pay endpoints.
 */
package backend;

final class PayEndpoints {

    private PayEndpoints() {
    }

    static void register(BackendServer s) {
    }
}
