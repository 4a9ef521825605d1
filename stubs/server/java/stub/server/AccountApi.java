// Stand-in server: the Account endpoints.
package stub.server;

public class AccountApi {

	static void register() {
	}
}
