package net.neoforged.neoforge.fluids;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Stand-in for NeoForge's FluidStack: a fluid and an amount in mB.
 */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY || amount <= 0;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public FluidStack copyWithAmount(int amount) {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
    }

    /**
     * Nothing in this host puts data components on a fluid stack, so the patch is always empty.
     */
    public Map<DataComponentType<?>, Object> getComponentsPatch() {
        return Map.of();
    }

    /**
     * Answered from the fluid tags the host loaded.
     */
    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.getTagOrEmpty(tag).contains(getFluid());
    }

    public static boolean isSameFluidSameComponents(FluidStack first, FluidStack second) {
        return first.getFluid() == second.getFluid();
    }
}
