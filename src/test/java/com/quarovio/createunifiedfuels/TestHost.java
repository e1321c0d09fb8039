package com.quarovio.createunifiedfuels;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the mod through the stand-in host over one run folder, and reads what it wrote.
 */
public final class TestHost {
    public final Path run;
    public int exitCode;

    public TestHost(Path run) {
        this.run = run;
    }

    /**
     * Runs the launcher in this JVM and gives what it printed and logged.
     */
    public String start(String mode, String... options) throws Exception {
        String[] args = new String[options.length + 3];
        args[0] = mode;
        args[1] = "--run";
        args[2] = run.toString();
        System.arraycopy(options, 0, args, 3, options.length);
        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            exitCode = Launcher.run(args);
        } finally {
            System.setOut(original);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    /**
     * Sets dotted config paths to values in the config file, written first by a start when missing.
     */
    public void config(Object... pathsAndValues) throws Exception {
        Path file = run.resolve("config/create_unified_fuels-common.toml");
        if (!Files.exists(file)) {
            start("server");
        }
        CommentedConfig config = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        TomlFormat.instance().createWriter().write(config, file, WritingMode.REPLACE);
    }

    /**
     * Writes a file into an installed mod's folder.
     */
    public void mod(String modId, String path, String content) throws Exception {
        Path file = run.resolve("mods").resolve(modId).resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    public Path packFile(String path) {
        return run.resolve("packs/create_unified_fuels_live_config/data").resolve(path);
    }

    public JsonObject packJson(String path) throws Exception {
        return JsonParser.parseString(Files.readString(packFile(path))).getAsJsonObject();
    }
}
