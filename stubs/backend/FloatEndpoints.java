/*
 * Part of the backend stand-in (see BackendServer): the float endpoints.
 */
package backend;

final class FloatEndpoints {

    private FloatEndpoints() {
    }

    static void register(BackendServer s) {
    }
}
