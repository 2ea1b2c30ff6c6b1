package ralviza;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A browser-like client of the application started by the build: keeps its session cookie (one HTTP
 * session per instance).
 */
public class Http {

	public static final String APP = System.getProperty("app.url", "http://localhost:8080/Quartis-Web");

	private String cookie;

	public int status;

	public String contentType;

	/** GET of APP + path with the given name/value pairs as query; returns the body as text. */
	public String get(String path, String... params) throws IOException {
		return new String(bytes(path, params), StandardCharsets.UTF_8);
	}

	public byte[] bytes(String path, String... params) throws IOException {
		StringBuilder url = new StringBuilder(path.startsWith("http") ? path : APP + path);
		for (int i = 0; i < params.length; i += 2) {
			url.append(i == 0 && url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(params[i], "UTF-8"))
					.append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		if (cookie != null) connection.setRequestProperty("Cookie", cookie);
		connection.setRequestProperty("Connection", "close");
		status = connection.getResponseCode();
		contentType = connection.getContentType();
		String setCookie = connection.getHeaderField("Set-Cookie");
		if (setCookie != null) cookie = setCookie.split(";")[0];
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
			in.close();
		}
		return out.toByteArray();
	}

	/** Logs in as the sample user through the authentication servlet. */
	public static Http login(String... params) throws IOException {
		Http http = new Http();
		String[] all = new String[params.length + 2];
		all[0] = "_login";
		all[1] = "demo";
		System.arraycopy(params, 0, all, 2, params.length);
		http.get("/sup-auth", all);
		return http;
	}
}
