package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

/**
 * Stand-in for FML's IModInfo: what the host read from neoforge.mods.toml.
 */
public interface IModInfo {
    ArtifactVersion getVersion();
}
