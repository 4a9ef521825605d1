// Stand-in server: the Circle endpoints.
package stub.server;

public class CircleApi {

	static void register() {
	}
}
