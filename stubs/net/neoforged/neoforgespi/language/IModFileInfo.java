package net.neoforged.neoforgespi.language;

import net.neoforged.neoforgespi.locating.IModFile;

/**
 * Stand-in for FML's IModFileInfo.
 */
public interface IModFileInfo {
    IModFile getFile();
}
