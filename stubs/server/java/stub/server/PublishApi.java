// Stand-in server: the Publish endpoints.
package stub.server;

public class PublishApi {

	static void register() {
	}
}
