// Replacement for Duktape (its AAR needs Android native code): hands each script to the Nashorn JavaScript
// engine (org.openjdk.nashorn:nashorn-core) and gives back the script's value as a string.
package com.squareup.duktape;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import java.io.Closeable;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

public final class Duktape implements Closeable {
    private ScriptEngine engine;

    private Duktape() {
        engine = new NashornScriptEngineFactory().getScriptEngine();
    }

    public static Duktape create() {
        return new Duktape();
    }

    public synchronized String evaluate(String script) {
        if (engine == null) throw new IllegalStateException("closed");
        try {
            Object value = engine.eval(script);
            return value == null ? null : value.toString();
        } catch (ScriptException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public synchronized void close() {
        engine = null;
    }
}
