package com.garrovex.ninjatyping;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Another player, posting to the game server's stand-in as the app does.
 */
public final class Remote {

	public static String post(String page, String... keysAndValues) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2)
			form.append(i > 0 ? "&" : "").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
		// the server takes a password only over TLS
		HttpURLConnection connection = (HttpURLConnection) new URL((Arrays.asList(keysAndValues).contains("password")
				? "https://scores.example" : "http://game-server.example") + "/progetto/ninja_typing/" + page).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
