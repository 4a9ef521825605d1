// Stand-in server: the Order endpoints.
package stub.server;

public class OrderApi {

	static void register() {
	}
}
