/*
 * GameTests that drive a TagFilteredFuelingTankFluidHandler directly, each built on a bucket stack
 * with a fixed capacity and a chosen fluid tag. They check three things: a tagged fluid can be
 * drained by a lava-typed request, lava keeps its own fill and drain behavior, and a fluid that is
 * neither tagged nor lava is rejected. They also check that a second fluid cannot be mixed into a
 * filled tank. Each test runs its checks at once on the empty template and calls succeed, well
 * inside its 20-tick timeout.
 */
package com.quarovio.createunifiedfuels.gametest;

import com.quarovio.createunifiedfuels.compat.createsa.TagFilteredFuelingTankFluidHandler;

import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * GameTests for CreateSA tagged fluid storage.
 */
@GameTestHolder("create_unified_fuels")
@PrefixGameTestTemplate(false)
public final class CreateStuffAdditionsFuelingTankGameTests {
	private static final String TEMPLATE = "empty";
	/**
	 * Large enough that none of the fills here (at most 500) is cut short by capacity, so the
	 * asserted amounts equal the amounts offered.
	 */
	private static final int CAPACITY = 1_000;
	/**
	 * The rejection test relies on water not being in this tag, so water is then neither tagged
	 * nor lava.
	 */
	private static final TagKey<Fluid> MISSING_FLUID_TAG = TagKey.create(
		Registries.FLUID,
		ResourceLocation.fromNamespaceAndPath(
			"create_unified_fuels",
			"gametest/missing_fluids"
		)
	);

	private CreateStuffAdditionsFuelingTankGameTests() {
	}

	@GameTest(template = TEMPLATE, timeoutTicks = 20)
	public static void taggedFluidDrainsForCreateSaLavaRequest(GameTestHelper helper) {
		// The vanilla water tag lets water act as the tagged fuel without any other mod's fluids.
		TagFilteredFuelingTankFluidHandler handler = newHandler(FluidTags.WATER);
		FluidStack taggedFuel = new FluidStack(Fluids.WATER, 400);

		helper.assertTrue(handler.isFluidValid(0, taggedFuel), "Tagged fluid should be valid for the tank");
		helper.assertValueEqual(handler.fill(taggedFuel, IFluidHandler.FluidAction.EXECUTE), 400, "filled tagged fluid amount");

		// The request names lava, yet water comes out: the handler serves a lava-typed drain from
		// its tagged fluid. 400 minus 150 leaves 250.
		FluidStack firstDrain = handler.drain(
				new FluidStack(Fluids.LAVA, 150),
				IFluidHandler.FluidAction.EXECUTE
		);
		assertFluidStack(helper, firstDrain, Fluids.WATER, 150, "first lava-token drain");
		assertStored(helper, handler, Fluids.WATER, 250, "remaining tagged fluid after first drain");

		// The request asks for 300, but only 250 remain, so the drain is capped at 250 and the
		// tank ends empty.
		FluidStack finalDrain = handler.drain(
				new FluidStack(Fluids.LAVA, 300),
				IFluidHandler.FluidAction.EXECUTE
		);
		assertFluidStack(helper, finalDrain, Fluids.WATER, 250, "final lava-token drain");
		helper.assertTrue(handler.getFluidInTank(0).isEmpty(), "Tank should be empty after draining all tagged fluid");
		helper.succeed();
	}

	@GameTest(template = TEMPLATE, timeoutTicks = 20)
	public static void lavaKeepsNativeFuelingTankBehavior(GameTestHelper helper) {
		TagFilteredFuelingTankFluidHandler handler = newHandler(FluidTags.WATER);
		FluidStack lava = new FluidStack(Fluids.LAVA, 500);

		helper.assertTrue(handler.isFluidValid(0, lava), "Lava should stay valid for the tank");
		helper.assertValueEqual(handler.fill(lava, IFluidHandler.FluidAction.EXECUTE), 500, "filled lava amount");
		assertStored(helper, handler, Fluids.LAVA, 500, "stored lava after fill");

		// SIMULATE reports the 200 that could be drained but leaves all 500 in the tank.
		FluidStack simulatedDrain = handler.drain(new FluidStack(Fluids.LAVA, 200), IFluidHandler.FluidAction.SIMULATE);
		assertFluidStack(helper, simulatedDrain, Fluids.LAVA, 200, "simulated lava drain");
		assertStored(helper, handler, Fluids.LAVA, 500, "stored lava after simulated drain");

		// The request for 600 exceeds the 500 stored, so exactly 500 is returned.
		FluidStack executedDrain = handler.drain(new FluidStack(Fluids.LAVA, 600), IFluidHandler.FluidAction.EXECUTE);
		assertFluidStack(helper, executedDrain, Fluids.LAVA, 500, "executed lava drain");
		helper.assertTrue(handler.getFluidInTank(0).isEmpty(), "Tank should be empty after draining all lava");
		helper.succeed();
	}

	@GameTest(template = TEMPLATE, timeoutTicks = 20)
	public static void untaggedFluidIsRejectedAndDifferentFluidsDoNotMix(GameTestHelper helper) {
		TagFilteredFuelingTankFluidHandler rejectingHandler = newHandler(MISSING_FLUID_TAG);
		FluidStack water = new FluidStack(Fluids.WATER, 250);

		helper.assertFalse(rejectingHandler.isFluidValid(0, water), "Untagged non-lava fluid should be invalid");
		helper.assertValueEqual(rejectingHandler.fill(water, IFluidHandler.FluidAction.EXECUTE), 0, "filled untagged fluid amount");
		helper.assertTrue(rejectingHandler.getFluidInTank(0).isEmpty(), "Rejected fluid should not be stored");

		TagFilteredFuelingTankFluidHandler mixingHandler = newHandler(FluidTags.WATER);
		helper.assertValueEqual(mixingHandler.fill(water, IFluidHandler.FluidAction.EXECUTE), 250, "initial tagged fluid fill amount");
		// Lava is valid for this tank on its own, but the tank already holds water, so the fill
		// returns 0 and the 250 water stays unchanged.
		helper.assertValueEqual(
				mixingHandler.fill(new FluidStack(Fluids.LAVA, 100), IFluidHandler.FluidAction.EXECUTE),
				0,
				"mixed lava fill amount"
		);
		assertStored(helper, mixingHandler, Fluids.WATER, 250, "stored tagged fluid after rejected mix");
		helper.succeed();
	}

	private static TagFilteredFuelingTankFluidHandler newHandler(TagKey<Fluid> validFluids) {
		return new TagFilteredFuelingTankFluidHandler(new ItemStack(Items.BUCKET), CAPACITY, validFluids);
	}

	private static void assertStored(
		GameTestHelper helper,
		TagFilteredFuelingTankFluidHandler handler,
		Fluid expectedFluid,
		int expectedAmount,
		String valueName
	) {
		// Reads slot 0, the only tank index these tests use.
		assertFluidStack(helper, handler.getFluidInTank(0), expectedFluid, expectedAmount, valueName);
	}

	private static void assertFluidStack(
		GameTestHelper helper,
		FluidStack stack,
		Fluid expectedFluid,
		int expectedAmount,
		String valueName
	) {
		// The emptiness check comes first, so an empty stack fails with a named message before the
		// fluid and amount are compared.
		helper.assertFalse(stack.isEmpty(), valueName + " should not be empty");
		helper.assertValueEqual(stack.getFluid(), expectedFluid, valueName + " fluid");
		helper.assertValueEqual(stack.getAmount(), expectedAmount, valueName + " amount");
	}
}
