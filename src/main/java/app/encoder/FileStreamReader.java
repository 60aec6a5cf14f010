/*
 * Reads a file through a FileInputStream that open() creates only when the file exists. Calls made
 * before open(), or after open() on a missing file, meet a null stream.
 */
package app.encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileStreamReader {
	private  File file;
	private FileInputStream is;

	public FileStreamReader(File file) {
		this.file = file;
	}

	/**
	 * Any exception, including the one a null stream raises, is printed and reported as -1, the
	 * same value that marks end of file.
	 */
	public int read(byte[] buffer,int offset,int count) {
		try {
			return  is.read(buffer, offset, count) ;
		} catch (Exception e) {
			e.printStackTrace();
			return  -1;
		}
	}

	public int available() {
		try {
			return is.available();
		} catch (Exception e) {
			e.printStackTrace();
			return  -1;
		}
	}

	 

	public void open() {
		try {
			if (file.exists()) {
				is = new FileInputStream(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int read(byte[] buffer) {
		try {
			return  is.read(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			return  -1;
		}
	}

	public void close() {
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
