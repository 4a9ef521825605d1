package hz.gsq.sbn.sb.print;

/**
 * A receipt printer as the order screens use it: find printers, connect to one by address, and
 * print text. Found printers go to the scan handler and connection states to the connection
 * handler given to the implementation.
 */
public interface PrinterClass {

	/** Starts looking for printers; each one found is reported as a Device. */
	void scan();

	/** Connects to the printer with this address; state 3 is reported once connected. */
	boolean connect(String address);

	/** Prints the text on the connected printer. */
	boolean printText(String text);
}
