package util;

/** A failed server call: its message for the user and the URL it was made to. */
public class BarfooError extends Exception {
	private final String url;

	public BarfooError(String message) {
		this(message, (String) null);
	}

	public BarfooError(String message, String url) {
		super(message);
		this.url = url;
	}

	public BarfooError(String message, Throwable cause, String url) {
		super(message, cause);
		this.url = url;
	}

	@Override
	public String toString() {
		return super.toString() + (url == null ? "" : " (" + url + ")");
	}
}
