package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

/**
 * Stand-in for FML's IModFile: an installed mod's files. An absent file's path does not exist.
 */
public interface IModFile {
    Path findResource(String... path);
}
