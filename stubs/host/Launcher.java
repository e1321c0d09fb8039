package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Stand-in host: does NeoForge's part of starting the mod, in the modes named after NeoForge's run
 * configurations. Usage: {@code <server|client|data|gametest> [--run <folder>] [--output <folder>]}.
 * The run folder (run/ by default) holds config/, and mods/ with one folder for each installed mod:
 * its files, and a registry.txt whose lines ("fluid <id>" or "item <id>") name what it registers.
 */
public final class Launcher {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String GAME_TEST_HOLDER = "Lnet/neoforged/neoforge/gametest/GameTestHolder;";

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        System.exit(run(args));
    }

    /**
     * Starts the mod in the given mode and gives the exit code.
     */
    public static int run(String... args) throws Exception {
        String mode = args.length > 0 ? args[0] : "server";
        if (!List.of("server", "client", "data", "gametest").contains(mode)) {
            throw new IllegalArgumentException("Unknown mode '" + mode + "': use server, client, data or gametest");
        }
        Path runFolder = Path.of(option(args, "--run", "run"));
        Dist dist = mode.equals("client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;

        URL modsToml = Launcher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        Path classes = Path.of(modsToml.toURI()).getParent().getParent();
        Config modInfo = TomlFormat.instance().createParser().parse(modsToml).<List<Config>>get("mods").get(0);
        String modId = modInfo.get("modId");
        String version = modInfo.get("version");
        System.out.println("Loading " + modId + " " + version + " (" + mode + ")");

        Map<String, Path> modFiles = new LinkedHashMap<>();
        modFiles.put(modId, classes);
        // The registries are cleared and filled from each mod's registry.txt. Minecraft's built-in
        // registries are instead filled by the game's and mods' own registration and then frozen.
        Map<String, Path> installed = installMods(runFolder.resolve("mods"));
        modFiles.putAll(installed);
        ModContainer container = new ModContainer(() -> new DefaultArtifactVersion(version));
        ModList.of(modFiles, Map.of(modId, container));

        IEventBus modBus = BusBuilder.builder().build();
        for (Map.Entry<String, Map<String, Object>> mod : annotated(classes, MOD).entrySet()) {
            Object dists = mod.getValue().getOrDefault("dist", List.of(Dist.CLIENT.name(), Dist.DEDICATED_SERVER.name()));
            if (modId.equals(mod.getValue().get("value")) && ((List<?>) dists).contains(dist.name())) {
                // Any constructor parameter other than IEventBus or ModContainer gets null here.
                // NeoForge also supplies other types, such as Dist, and refuses types it cannot
                // supply.
                construct(mod.getKey(), modBus, container);
            }
        }

        if (mode.equals("data")) {
            GatherDataEvent event = new GatherDataEvent(
                    new DataGenerator(Path.of(option(args, "--output", "src/generated/resources"))), true);
            modBus.post(event);
            event.getGenerator().run();
            return 0;
        }

        // Every config, including server ones, is read from config/ at start. NeoForge keeps
        // server configs per world, under serverconfig, and loads them when a world starts.
        for (var config : container.getConfigs().entrySet()) {
            config.getValue().load(runFolder.resolve("config")
                    .resolve(modId + "-" + config.getKey().name().toLowerCase(Locale.ROOT) + ".toml"));
        }
        // Only common setup is posted here, and load-complete is posted on the client alone.
        // NeoForge also posts a side-specific setup event and fires load-complete on both sides.
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new FMLLoadCompleteEvent());
        }
        loadServerData(runFolder, modBus, installed.values());

        if (dist == Dist.CLIENT) {
            // What the mods list's Config button does.
            container.getCustomExtension(IConfigScreenFactory.class)
                    .orElseThrow(() -> new IllegalStateException(modId + " has no config screen"))
                    .createScreen(null, null)
                    .render(System.out);
        }
        return mode.equals("gametest") ? runGameTests(classes, modId) : 0;
    }

    /**
     * Puts the vanilla entries the code names and each installed mod's listed content into the
     * registries, and gives the installed mods by id.
     */
    private static Map<String, Path> installMods(Path modsFolder) throws IOException {
        BuiltInRegistries.FLUID.clear();
        BuiltInRegistries.ITEM.clear();
        BuiltInRegistries.FLUID.register(ResourceLocation.parse("empty"), Fluids.EMPTY);
        BuiltInRegistries.FLUID.register(ResourceLocation.parse("water"), Fluids.WATER);
        BuiltInRegistries.FLUID.register(ResourceLocation.parse("flowing_water"), Fluids.FLOWING_WATER);
        BuiltInRegistries.FLUID.register(ResourceLocation.parse("lava"), Fluids.LAVA);
        BuiltInRegistries.FLUID.register(ResourceLocation.parse("flowing_lava"), Fluids.FLOWING_LAVA);
        BuiltInRegistries.ITEM.register(ResourceLocation.parse("bucket"), Items.BUCKET);

        Map<String, Path> installed = new TreeMap<>();
        if (!Files.isDirectory(modsFolder)) {
            return installed;
        }
        try (Stream<Path> folders = Files.list(modsFolder)) {
            for (Path folder : folders.filter(Files::isDirectory).toList()) {
                installed.put(folder.getFileName().toString(), folder);
                Path registry = folder.resolve("registry.txt");
                for (String line : Files.exists(registry) ? Files.readAllLines(registry) : List.<String>of()) {
                    String[] entry = line.trim().split("\\s+");
                    if (entry[0].equals("fluid")) {
                        BuiltInRegistries.FLUID.register(ResourceLocation.parse(entry[1]), new Fluid());
                    } else if (entry[0].equals("item")) {
                        BuiltInRegistries.ITEM.register(ResourceLocation.parse(entry[1]), new Item());
                    }
                }
            }
        }
        System.out.println("Installed mods: " + installed.keySet());
        return installed;
    }

    /**
     * Hands each constructor parameter by its type.
     */
    private static void construct(String className, IEventBus modBus, ModContainer container) throws Exception {
        Constructor<?> constructor = Class.forName(className).getConstructors()[0];
        Object[] arguments = Arrays.stream(constructor.getParameterTypes())
                .map(type -> type == IEventBus.class ? modBus : type == ModContainer.class ? container : null)
                .toArray();
        constructor.newInstance(arguments);
    }

    /**
     * Finds the packs, prints them and writes their server data under packs/, then loads the fluid
     * tags from the installed mods and from the packs in their order.
     */
    private static void loadServerData(Path runFolder, IEventBus modBus, Iterable<Path> installed) throws IOException {
        List<RepositorySource> sources = new ArrayList<>();
        modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA, sources::add));
        List<Pack> packs = new ArrayList<>();
        sources.forEach(source -> source.loadPacks(packs::add));

        TagLoader<Fluid> tags = new TagLoader<>();
        addFluidTag(tags, "minecraft", "tags/fluid/water.json", "{\"values\":[\"water\",\"flowing_water\"]}".getBytes());
        addFluidTag(tags, "minecraft", "tags/fluid/lava.json", "{\"values\":[\"lava\",\"flowing_lava\"]}".getBytes());
        for (Path mod : installed) {
            Path data = mod.resolve("data");
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    Path relative = data.relativize(file);
                    addFluidTag(tags, relative.getName(0).toString(),
                            relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/'), Files.readAllBytes(file));
                }
            }
        }

        for (Pack pack : packs) {
            System.out.println("Pack " + pack.location().id() + " '" + pack.location().title().getString() + "': required="
                    + pack.selectionConfig().required() + ", position=" + pack.selectionConfig().defaultPosition()
                    + ", fixed=" + pack.selectionConfig().fixedPosition() + ", description='"
                    + pack.metadata().description().getString() + "', pack_format=" + pack.metadata().packFormat());
            Path out = runFolder.resolve("packs").resolve(pack.location().id().replace(':', '_'));
            if (Files.exists(out)) {
                try (Stream<Path> old = Files.walk(out)) {
                    for (Path path : old.sorted(Comparator.reverseOrder()).toList()) {
                        Files.delete(path);
                    }
                }
            }
            List<String> written = new ArrayList<>();
            try (PackResources resources = pack.open()) {
                for (String namespace : resources.getNamespaces(PackType.SERVER_DATA)) {
                    resources.listResources(PackType.SERVER_DATA, namespace, "", (location, resource) -> {
                        try {
                            byte[] bytes = resource.get().readAllBytes();
                            Path file = out.resolve("data").resolve(namespace).resolve(location.getPath());
                            Files.createDirectories(file.getParent());
                            Files.write(file, bytes);
                            written.add(location.toString());
                            addFluidTag(tags, namespace, location.getPath(), bytes);
                        } catch (IOException exception) {
                            throw new UncheckedIOException(exception);
                        }
                    });
                }
            }
            System.out.println("  " + written.size() + " resources written to " + out);
        }

        Map<ResourceLocation, Set<Fluid>> built = tags.build(BuiltInRegistries.FLUID);
        BuiltInRegistries.FLUID.bindTags(built);
        System.out.println("Loaded " + built.size() + " fluid tags");
    }

    private static void addFluidTag(TagLoader<Fluid> tags, String namespace, String path, byte[] json) {
        if (path.startsWith("tags/fluid/") && path.endsWith(".json")) {
            String tag = path.substring("tags/fluid/".length(), path.length() - ".json".length());
            tags.add(ResourceLocation.fromNamespaceAndPath(namespace, tag),
                    JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /**
     * Runs each @GameTest method of the mod's @GameTestHolder classes, prints the results, and gives
     * 1 when a test failed.
     */
    private static int runGameTests(Path classes, String modId) throws Exception {
        int passed = 0;
        int failed = 0;
        for (Map.Entry<String, Map<String, Object>> holder : annotated(classes, GAME_TEST_HOLDER).entrySet()) {
            if (!modId.equals(holder.getValue().get("value"))) {
                continue;
            }
            Method[] methods = Class.forName(holder.getKey()).getMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method method : methods) {
                if (!method.isAnnotationPresent(GameTest.class)) {
                    continue;
                }
                GameTestHelper helper = new GameTestHelper();
                String failure;
                try {
                    // The test method runs once, with no world and no ticks, so it passes only if
                    // the helper has already succeeded when the call returns. Minecraft's runner
                    // instead ticks a test until it succeeds or times out.
                    method.invoke(null, helper);
                    failure = helper.hasSucceeded() ? null : "did not succeed";
                } catch (InvocationTargetException exception) {
                    failure = String.valueOf(exception.getCause().getMessage());
                }
                String name = method.getDeclaringClass().getSimpleName() + "." + method.getName();
                System.out.println((failure == null ? "PASS " + name : "FAIL " + name + ": " + failure));
                if (failure == null) {
                    passed++;
                } else {
                    failed++;
                }
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        return failed == 0 ? 0 : 1;
    }

    /**
     * Reads the class files without loading them, and gives the classes that carry the annotation,
     * with its values (an enum array as a list of names).
     */
    private static Map<String, Map<String, Object>> annotated(Path classes, String descriptor) throws IOException {
        Map<String, Map<String, Object>> found = new TreeMap<>();
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String className;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        className = name.replace('/', '.');
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                        if (!annotation.equals(descriptor)) {
                            return null;
                        }
                        Map<String, Object> values = new HashMap<>();
                        found.put(className, values);
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                values.put(name, value);
                            }

                            @Override
                            public AnnotationVisitor visitArray(String name) {
                                List<String> names = new ArrayList<>();
                                values.put(name, names);
                                return new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override
                                    public void visitEnum(String unused, String enumDescriptor, String value) {
                                        names.add(value);
                                    }
                                };
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        return found;
    }

    private static String option(String[] args, String name, String fallback) {
        int index = Arrays.asList(args).indexOf(name);
        return index >= 0 && index + 1 < args.length ? args[index + 1] : fallback;
    }
}
