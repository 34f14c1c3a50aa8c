/*
 * Part of the backend stand-in (see BackendServer): the init endpoints.
 */
package backend;

final class InitEndpoints {

    private InitEndpoints() {
    }

    static void register(BackendServer s) {
    }
}
