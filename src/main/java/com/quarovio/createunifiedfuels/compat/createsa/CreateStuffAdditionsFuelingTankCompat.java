/*
 * Registers an item fluid-handler capability for each of three fueling tank items from the
 * create_sa mod, but only when that mod is loaded and the item is in the item registry. Each
 * tank's capacity is read by reflection from that mod's config class and converted to mB, with a
 * fixed default used when the class, field or value can't be read. The registered provider checks
 * the consumer toggle on every lookup. When the consumer is disabled it returns null, and
 * otherwise it wraps the stack in a tag-filtered handler.
 */
package com.quarovio.createunifiedfuels.compat.createsa;

import com.quarovio.createunifiedfuels.CreateUnifiedFuels;
import com.quarovio.createunifiedfuels.compat.KnownConsumer;
import com.quarovio.createunifiedfuels.config.CreateUnifiedFuelsConfig;
import com.quarovio.createunifiedfuels.fuel.CreateStuffAdditionsFuelTags;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class CreateStuffAdditionsFuelingTankCompat {
    /**
     * Each entry pairs an item path in the create_sa namespace with the config field that holds
     * its capacity and the mB fallback used when that field can't be read.
     */
    private static final TankEntry[] FUELING_TANKS = {
            new TankEntry("small_fueling_tank", "SMALLTANKCAPACITY", 8_000),
            new TankEntry("medium_fueling_tank", "MEDIUMTANKCAPACITY", 16_000),
            new TankEntry("large_fueling_tank", "LARGETANKCAPACITY", 32_000)
    };

    private static final String CONFIG_CLASS = "net.mcreator.createstuffadditions.configuration.CreateSaConfigConfiguration";

    private CreateStuffAdditionsFuelingTankCompat() {
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Returning early here keeps the registry probes and the reflective config lookup from
        // running when the mod is absent.
        if (!ModList.get().isLoaded("create_sa")) {
            return;
        }

        for (TankEntry tank : FUELING_TANKS) {
            registerTank(event, tank);
        }
    }

    private static void registerTank(RegisterCapabilitiesEvent event, TankEntry tank) {
        ResourceLocation tankId = ResourceLocation.fromNamespaceAndPath("create_sa", tank.path());
        // A missing item only logs a warning and skips that tank, and the other tanks are still
        // registered.
        if (!BuiltInRegistries.ITEM.containsKey(tankId)) {
            CreateUnifiedFuels.LOGGER.warn(
                    "Create S&A Fueling Tank item '{}' was not found. Skipping tag-based fuel tank capability.",
                    tankId
            );
            return;
        }

        Item item = BuiltInRegistries.ITEM.get(tankId);
        // Capacity is resolved once, at registration, and captured by the provider lambda, so
        // every handler it creates uses this value.
        int capacity = resolveCreateSaTankCapacity(tank.configField(), tank.defaultCapacity());

        // Returning null from the provider means the stack exposes no fluid handler while this
        // consumer is disabled in config.
        event.registerItem(
                Capabilities.FluidHandler.ITEM,
                (stack, context) -> !CreateUnifiedFuelsConfig.isConsumerEnabled(KnownConsumer.CREATE_STUFF_AND_ADDITIONS_FUELING_TANK)
                        ? null
                        : new TagFilteredFuelingTankFluidHandler(
                        stack,
                        capacity,
                        CreateStuffAdditionsFuelTags.FUEL_FLUID,
                        KnownConsumer.CREATE_STUFF_AND_ADDITIONS_FUELING_TANK
                ),
                item
        );

        CreateUnifiedFuels.LOGGER.info(
                "Registered tag-based Create S&A Fueling Tank capability for '{}' with {} mB capacity.",
                tankId,
                capacity
        );
    }

    /**
     * Looks up the public static field on the config class, calls its no-argument get(), rounds
     * the numeric result and scales it to mB. For example, 800 tank units become 8,000 mB. Zero or
     * negative results are raised to 1 mB, and a non-numeric value returns the default.
     */
    private static int resolveCreateSaTankCapacity(String configField, int defaultCapacity) {
        try {
            Class<?> configClass = Class.forName(CONFIG_CLASS);
            Field field = configClass.getField(configField);
            Object configValue = field.get(null);
            Method get = configValue.getClass().getMethod("get");
            Object value = get.invoke(configValue);
            if (!(value instanceof Number number)) {
                return defaultCapacity;
            }

            // The config value is in tank units; each unit holds 10 mB.
            long tankUnits = Math.round(number.doubleValue());
            // multiplyExact and toIntExact throw ArithmeticException on overflow, and the catch
            // below turns that into the default capacity.
            return Math.max(1, Math.toIntExact(Math.multiplyExact(tankUnits, 10L)));
        } catch (LinkageError | ArithmeticException | ReflectiveOperationException e) {
            // A missing class or field, a reflection failure, a linkage error or an overflow all
            // end here, are logged only at debug level, and return the default.
            CreateUnifiedFuels.LOGGER.debug(
                    "Could not read Create S&A tank capacity '{}'. Falling back to {} mB.",
                    configField,
                    defaultCapacity,
                    e
            );
            return defaultCapacity;
        }
    }

    /**
     * Holds an item path, the config field name and the fallback capacity in mB.
     */
    private record TankEntry(String path, String configField, int defaultCapacity) {
    }
}
