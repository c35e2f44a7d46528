package MITI.util.file;

import java.io.IOException;
import java.io.InputStream;

public class ZipInputStream extends java.util.zip.ZipInputStream {
	
	public ZipInputStream(InputStream in) {
		super(in);
	}
	
	/**
	 * Does nothing, so wrapping readers cannot close the underlying stream early.
	 */
	public void close() throws IOException {
		// ignored; the underlying stream is closed only through myClose()
	}

	/**
	 * The only way to close the underlying stream.
	 */
	public void myClose() throws IOException {
		super.close();
	}
	
}
