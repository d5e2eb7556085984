/*
 * Creates one ConfigureProperties lazily on the first getInstanceConfig call and returns that same
 * instance on every later call.
 */
package com.obverex.qdquest.util;

import com.dev.framework.core.configure.ConfigureProperties;

public class CalculatorConfig {

    private static ConfigureProperties config = null;

    public static ConfigureProperties getInstanceConfig() {
        if (config == null) {
            config = new ConfigureProperties();
        }

        return config;
    }
}
