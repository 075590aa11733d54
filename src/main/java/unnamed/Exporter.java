package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public interface Exporter {

	/** Returns the name. */
	public String getName();

	/** Writes the data to the given output stream. */
	public void writeTo(Exportable exportable, OutputStream destination) throws IOException;
}
