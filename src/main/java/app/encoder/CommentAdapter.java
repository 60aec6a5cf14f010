package app.encoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Buffered writer of one of the recorder's temporary files (video.tmp, keyframe.tmp, ...), the
 * counterpart of FileStreamReader. open() creates or truncates the file. Write errors are printed.
 */
public class CommentAdapter {
	private final File file;
	private BufferedOutputStream os;

	public CommentAdapter(File dir, String name) {
		this.file = new File(dir, name);
	}

	public void open() {
		try {
			os = new BufferedOutputStream(new FileOutputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void write(byte[] buffer) {
		write(buffer, 0, buffer.length);
	}

	public void write(byte[] buffer, int offset, int count) {
		try {
			os.write(buffer, offset, count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			if (os != null) {
				os.close();
				os = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
