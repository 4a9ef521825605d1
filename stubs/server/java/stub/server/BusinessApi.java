// Stand-in server: the Business endpoints.
package stub.server;

public class BusinessApi {

	static void register() {
	}
}
