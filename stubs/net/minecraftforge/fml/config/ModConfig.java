// Stand-in for Forge's ModConfig: a plain replacement written for this mod's host, not the real class.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import net.minecraftforge.common.ForgeConfigSpec;

/** One registered config file: its type, spec and file name, loaded from and saved to TOML. */
public class ModConfig {

    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    private CommentedFileConfig file;

    public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
        this.type = Objects.requireNonNull(type, "type");
        this.spec = Objects.requireNonNull(spec, "spec");
        this.fileName = Objects.requireNonNull(fileName, "fileName");
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Reads {@code configDir/fileName} (creating folder and file if needed), corrects it against the
     * spec, writes it back, and makes the spec's values readable.
     */
    public synchronized void load(Path configDir) {
        unload();
        Path path = configDir.resolve(fileName);
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create config folder for " + path, e);
        }
        CommentedFileConfig config = CommentedFileConfig.builder(path, TomlFormat.instance())
                .sync()
                .preserveInsertionOrder()
                .onFileNotFound(FileNotFoundAction.CREATE_EMPTY)
                .writingMode(WritingMode.REPLACE)
                .build();
        try {
            config.load();
            spec.acceptConfig(config);
            config.save();
        } catch (RuntimeException e) {
            spec.acceptConfig(null);
            config.close();
            throw e;
        }
        file = config;
    }

    /** Closes and forgets the loaded file; the spec reports not loaded until the next load. */
    public synchronized void unload() {
        if (file != null) {
            spec.acceptConfig(null);
            file.close();
            file = null;
        }
    }
}
