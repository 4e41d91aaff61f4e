package com.fenmelix.meipo.ndk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The API root and the AES key and IV of the request sign, read from the app's settings file,
 * the classpath resource aeskey.properties beside this class.
 */
public class AESKey {
    private final Properties settings = new Properties();

    public AESKey() {
        // If the resource is absent, the stream is null and load throws NullPointerException,
        // which this catch does not wrap.
        try (InputStream in = AESKey.class.getResourceAsStream("aeskey.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends with '/': Retrofit and the web pages append their paths to it.
     */
    public String getBaseUrl() {
        // Each getter returns null when its key is missing from the file.
        return settings.getProperty("base_url");
    }

    public String getAesKey() {
        return settings.getProperty("aes_key");
    }

    public String getAesParameter() {
        return settings.getProperty("aes_parameter");
    }
}
