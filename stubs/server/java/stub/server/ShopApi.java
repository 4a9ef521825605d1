// Stand-in server: the Shop endpoints.
package stub.server;

public class ShopApi {

	static void register() {
	}
}
