/*
 * Tests the fluid-handler capability that the host registers for Create S&A fueling tank items,
 * plus the host's gametest mode. host() writes registry.txt listings into mods folders so that the
 * three tank items and the test fluids exist once a start runs. Tests then build item stacks and
 * fill or drain them through Capabilities.FluidHandler.ITEM. The small tank's capacity setting in
 * CreateSaConfigConfiguration is static, so it is cleared after each test.
 */
package com.quarovio.createunifiedfuels.compat.createsa;

import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE;
import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.SIMULATE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarovio.createunifiedfuels.TestHost;

import java.nio.file.Path;

import net.mcreator.createstuffadditions.configuration.CreateSaConfigConfiguration;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 10 and 11: Create S&A's fueling tanks through the capability the host registered, and the
 * mod's game tests.
 */
class FuelingTankTest {
    @TempDir
    Path run;

    /**
     * Each registry.txt line gives a registry type and an id: create_sa adds three tank sizes,
     * tfmg adds diesel and crude oil, and othermod adds biogas, which later tests admit only
     * through a custom list.
     */
    private TestHost host() throws Exception {
        TestHost host = new TestHost(run);
        host.mod("create_sa", "registry.txt",
                "item create_sa:small_fueling_tank\nitem create_sa:medium_fueling_tank\nitem create_sa:large_fueling_tank\n");
        host.mod("tfmg", "registry.txt", "fluid tfmg:diesel\nfluid tfmg:crude_oil\n");
        host.mod("othermod", "registry.txt", "fluid othermod:biogas\n");
        return host;
    }

    private static Fluid fluid(String id) {
        return BuiltInRegistries.FLUID.get(ResourceLocation.parse(id));
    }

    /**
     * Builds a new stack on each call, so fills on one handler never carry into the next; the
     * result is null when no capability is registered for the item.
     */
    private static IFluidHandlerItem tank(String size, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("create_sa:" + size + "_fueling_tank")), count)
                .getCapability(Capabilities.FluidHandler.ITEM);
    }

    @AfterEach
    void clearTankConfig() {
        // The static units value survives across tests, and capacityIsReadFromCreateSaConfig sets
        // it, so it is cleared here to keep later tests off that value.
        CreateSaConfigConfiguration.SMALLTANKCAPACITY.units = null;
    }

    @Test
    void registeredTankTakesUnifiedFuelsOnly() throws Exception {
        TestHost host = host();
        // Biogas is not a known fluid, so the custom list is what lets the tank take it.
        host.config("unsafe_overrides.create_stuff_and_additions_tank_custom_fluids", "othermod:biogas");
        String output = host.start("server");
        assertTrue(output.contains("capability for 'create_sa:small_fueling_tank' with 8000 mB capacity."), output);
        assertTrue(output.contains("capability for 'create_sa:large_fueling_tank' with 32000 mB capacity."), output);

        // A known fuel, lava and the custom-listed fluid are each taken in full, 100 of 100 mB, by
        // an empty tank.
        for (String taken : new String[] {"tfmg:diesel", "minecraft:lava", "othermod:biogas"}) {
            assertEquals(100, tank("small", 1).fill(new FluidStack(fluid(taken), 100), EXECUTE), taken);
        }
        // Crude oil and water are refused outright, so an empty tank reports 0 mB filled.
        for (String refused : new String[] {"tfmg:crude_oil", "minecraft:water"}) {
            assertEquals(0, tank("small", 1).fill(new FluidStack(fluid(refused), 100), EXECUTE), refused);
        }

        IFluidHandlerItem tank = tank("small", 1);
        // 9000 mB is offered to an 8000 mB tank, so only 8000 goes in and the remaining 1000 is
        // not taken.
        assertEquals(8_000, tank.fill(new FluidStack(fluid("tfmg:diesel"), 9_000), EXECUTE));
        // Nothing more enters the full diesel tank.
        assertEquals(0, tank.fill(new FluidStack(Fluids.LAVA, 100), EXECUTE));
        // The drain request names lava, yet it returns diesel, so the drain does not match the
        // requested fluid; 8000 less 3000 leaves 5000 mB.
        FluidStack drained = tank.drain(new FluidStack(Fluids.LAVA, 3_000), EXECUTE);
        assertSame(fluid("tfmg:diesel"), drained.getFluid());
        assertEquals(5_000, tank.getFluidInTank(0).getAmount());

        // With the addon switch off, the next start registers no capability, and getCapability
        // gives null.
        host.config("supported_addons.create_stuff_and_additions_tank", false);
        host.start("server");
        assertNull(tank("small", 1));
    }

    @Test
    void nothingIsRegisteredWithoutCreateSa() throws Exception {
        String output = new TestHost(run).start("server");

        // Without a create_sa folder under mods, no tank capability is registered or logged.
        assertFalse(output.contains("Fueling Tank"), output);
    }

    @Test
    void gameTestModeRunsTheGameTests() throws Exception {
        TestHost host = new TestHost(run);
        String output = host.start("gametest");

        // Gametest mode prints its pass and fail counts and sets exit code 0 when all three pass.
        assertTrue(output.contains("3 passed, 0 failed"), output);
        assertEquals(0, host.exitCode);
    }

    @Test
    void tankWorksOnlyAsASingleItemAndFillsToCapacity() throws Exception {
        host().start("server");

        // A stack of two tanks refuses every fill, so only a single item can hold fluid.
        IFluidHandlerItem stacked = tank("medium", 2);
        assertEquals(0, stacked.fill(new FluidStack(fluid("tfmg:diesel"), 100), EXECUTE));

        IFluidHandlerItem tank = tank("medium", 1);
        // The medium tank holds 16000 mB: 15900 fits, then of 1000 offered only the last 100 fits,
        // and SIMULATE reports this without changing the content, as the next check confirms.
        assertEquals(15_900, tank.fill(new FluidStack(fluid("tfmg:diesel"), 15_900), EXECUTE));
        assertEquals(100, tank.fill(new FluidStack(fluid("tfmg:diesel"), 1_000), SIMULATE));
        assertEquals(15_900, tank.getFluidInTank(0).getAmount());
        assertEquals(100, tank.fill(new FluidStack(fluid("tfmg:diesel"), 1_000), EXECUTE));
        // Asking for 20000 returns all 16000 held and leaves the tank empty, after which a further
        // drain gives an empty stack.
        assertEquals(16_000, tank.drain(20_000, EXECUTE).getAmount());
        assertTrue(tank.getFluidInTank(0).isEmpty());
        assertTrue(tank.drain(new FluidStack(fluid("tfmg:diesel"), 1), EXECUTE).isEmpty());
    }

    @Test
    void capacityIsReadFromCreateSaConfig() throws Exception {
        TestHost host = host();
        // 250.4 units come out as 2500 mB, so the fraction is dropped and each unit counts as 10
        // mB.
        CreateSaConfigConfiguration.SMALLTANKCAPACITY.units = 250.4;
        String output = host.start("server");
        assertTrue(output.contains("'create_sa:small_fueling_tank' with 2500 mB capacity."), output);
        assertEquals(2_500, tank("small", 1).getTankCapacity(0));

        // An oversized setting falls back to the 8000 mB small-tank capacity instead of producing
        // an overflowed number.
        CreateSaConfigConfiguration.SMALLTANKCAPACITY.units = Long.MAX_VALUE;
        assertTrue(host.start("server").contains("'create_sa:small_fueling_tank' with 8000 mB capacity."));
    }
}
