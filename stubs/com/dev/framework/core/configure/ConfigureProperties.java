/*
 * Stand-in for the outside framework's ConfigureProperties, which no package registry serves.
 * It reads configure.properties from the classpath when there is one; without it every key is null.
 */
package com.dev.framework.core.configure;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class ConfigureProperties extends Properties {

    public ConfigureProperties() {
        try (InputStream in = ConfigureProperties.class.getClassLoader().getResourceAsStream("configure.properties")) {
            if (in != null) {
                load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
