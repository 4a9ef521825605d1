// Stand-in server: the Dynamic endpoints.
package stub.server;

public class DynamicApi {

	static void register() {
	}
}
