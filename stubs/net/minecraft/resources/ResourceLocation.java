package net.minecraft.resources;

import java.util.Objects;

/**
 * Stand-in for Minecraft's ResourceLocation: a "namespace:path" id, checked as the game checks it.
 */
public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * A namespace takes a-z, 0-9, '_', '-' and '.'; a path takes '/' as well.
     */
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!namespace.chars().allMatch(c -> isAllowed(c, false)) || !path.chars().allMatch(c -> isAllowed(c, true))) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in resource location: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    /**
     * An id without a colon, or with nothing before it, is in the minecraft namespace.
     */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        return fromNamespaceAndPath(colon > 0 ? id.substring(0, colon) : "minecraft", id.substring(colon + 1));
    }

    public static ResourceLocation tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && namespace.equals(location.namespace) && path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    private static boolean isAllowed(int c, boolean path) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/';
    }
}
