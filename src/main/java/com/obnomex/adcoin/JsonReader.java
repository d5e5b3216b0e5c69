package com.obnomex.adcoin;

import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;

public class JsonReader {
    /**
     * {@code JsonReader} class uses {@code Gson} library to read the JSON file performed on this app.<br>
     * <h3>Assumption:</h3>
     * <ul>
     *     <li>{@code Gson} library is installed</li>
     * </ul>
     */

    private static final String TAG = JsonReader.class.getSimpleName();

    /**
     * This function reads from a steam of {@code InputStream}. It uses library
     * {@code Gson} and converts it to the required class type according to
     * parameter
     * {@code type}. {@code type} are obtained from other class.
     */
    public static <T> T readJsonStream(InputStream inputStream, Type type) throws IOException {

        // Converts the InputStream to String
        int n = 0;
        // The whole stream is read into memory in 1024-char chunks and decoded as UTF-8.
        char[] buffer = new char[1024];
        Writer stringWriter = new StringWriter();
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while (-1 != (n = reader.read(buffer))) stringWriter.write(buffer, 0, n);
        } finally {
            // The stream is closed even when reading fails. A failure to close is only logged,
            // never thrown.
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing the input stream.", e);
            }
        }
        String jsonStream = stringWriter.toString();

        Gson gson = new Gson();
        // Malformed JSON raises Gson's unchecked JsonSyntaxException rather than IOException, and
        // an empty stream yields null.
        return gson.fromJson(jsonStream, type);
    }
}
