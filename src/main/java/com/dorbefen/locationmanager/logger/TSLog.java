package com.dorbefen.locationmanager.logger;

import android.content.Context;
import android.util.Log;

import com.dorbefen.locationmanager.adapter.callback.TSCallback;
import com.dorbefen.locationmanager.data.SQLQuery;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The library's log: each line goes to Android's log and is kept (time, level, text) for upload.
 */
public class TSLog {
    private static final String TAG = "TSLog";
    private static final List<String> lines = new ArrayList<>();

    public static final Logger logger = new Logger();

    public static class Logger {
        public void info(String message) {
            Log.i(TAG, message);
            keep("INFO", message);
        }

        public void error(String message) {
            Log.e(TAG, message);
            keep("ERROR", message);
        }

        public void error(String message, Throwable error) {
            Log.e(TAG, message, error);
            keep("ERROR", message);
        }
    }

    private static void keep(String level, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (lines) {
            lines.add(time + " " + level + " " + message);
        }
    }

    /**
     * Marks a message as an error line.
     */
    public static String error(String message) {
        return "[!] " + message;
    }

    public static List<String> read(SQLQuery query) {
        synchronized (lines) {
            return query.select(lines);
        }
    }

    public static void destroy() {
        synchronized (lines) {
            lines.clear();
        }
    }

    /**
     * Sends the lines that the query selects to the url by HTTP POST, on the caller's thread.
     */
    public static void uploadLog(Context context, String url, SQLQuery query, TSCallback callback) {
        byte[] body = String.join("\n", read(query)).getBytes(StandardCharsets.UTF_8);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            if (status / 100 == 2) {
                callback.onSuccess();
            } else {
                callback.onFailure(String.valueOf(status));
            }
        } catch (IOException e) {
            callback.onFailure(e.getMessage());
        }
    }
}
