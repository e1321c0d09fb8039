/*
 * Implements a single-tank item fluid handler that keeps its contents in the stack's custom data
 * component under the keys "Fluid0" and "Amount0". Fill accepts lava, or fluids that pass the tag
 * and consumer check, and only when the stack count is exactly 1 and the tank is empty or already
 * holds the same fluid. Drain by stack checks for a match, which also lets a lava request take a
 * stored valid fuel, and then delegates to drain by amount. Every read copies the tag and every
 * write replaces the component, so the fluid state lives only on the ItemStack.
 */
package com.quarovio.createunifiedfuels.compat.createsa;

import com.quarovio.createunifiedfuels.compat.KnownConsumer;
import com.quarovio.createunifiedfuels.config.CreateUnifiedFuelsConfig;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public final class TagFilteredFuelingTankFluidHandler implements IFluidHandlerItem {
    private static final String TAG_FLUID = "Fluid";
    private static final String TAG_AMOUNT = "Amount";

    private final ItemStack container;
    private final int capacity;
    private final TagKey<Fluid> validFluids;
    private final KnownConsumer consumer;

    /**
     * With no consumer, only membership in the tag decides whether a non-lava fluid is valid.
     */
    public TagFilteredFuelingTankFluidHandler(ItemStack container, int capacity, TagKey<Fluid> validFluids) {
        this(container, capacity, validFluids, null);
    }

    public TagFilteredFuelingTankFluidHandler(
            ItemStack container,
            int capacity,
            TagKey<Fluid> validFluids,
            KnownConsumer consumer
    ) {
        this.container = container;
        // Capacity is clamped to at least 1 mB, so a zero or negative value still yields a tank
        // with some space.
        this.capacity = Math.max(1, capacity);
        this.validFluids = validFluids;
        this.consumer = consumer;
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return tank == 0 ? getStoredFluid() : FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int tank) {
        return tank == 0 ? capacity : 0;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        // Fluids carrying any data components are rejected, because storage keeps only the fluid
        // id and amount and would drop those components.
        return tank == 0
                && !stack.isEmpty()
                && stack.getComponentsPatch().isEmpty()
                && (stack.is(FluidTags.LAVA) || isUnifiedFuelValid(stack));
    }

    @Override
    public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
        // A stack holding more than one item is refused, since all of them share one custom data
        // component and a write would apply to every item.
        if (container.getCount() != 1 || resource.isEmpty() || !isFluidValid(0, resource)) {
            return 0;
        }

        FluidStack current = getStoredFluid();
        // Mixing fluids is refused. The stored fluid is read back without components, and the
        // resource has none because it passed isFluidValid.
        if (!current.isEmpty() && !FluidStack.isSameFluidSameComponents(current, resource)) {
            return 0;
        }

        // Example: with capacity 8,000 holding 7,500, space is 500, so a 1,000 mB fill returns 500
        // and stores 8,000. A stored amount at or above capacity gives no space.
        int space = capacity - current.getAmount();
        if (space <= 0) {
            return 0;
        }

        int fillAmount = Math.min(space, resource.getAmount());
        // A simulated fill returns the same amount but writes nothing.
        if (action.execute()) {
            FluidStack filled = current.isEmpty()
                    ? resource.copyWithAmount(fillAmount)
                    : current.copyWithAmount(current.getAmount() + fillAmount);
            setStoredFluid(filled);
        }

        return fillAmount;
    }

    @Override
    public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
        if (resource.isEmpty()) {
            return FluidStack.EMPTY;
        }

        FluidStack current = getStoredFluid();
        if (current.isEmpty() || !canDrainRequestedFluid(current, resource)) {
            return FluidStack.EMPTY;
        }

        // Drains up to the requested amount of whatever is stored, so a lava request that matched
        // a stored fuel returns that fuel rather than lava.
        return drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
        // This is the same single-item rule as in fill, and it also covers drains reached through
        // the stack-based overload.
        if (container.getCount() != 1 || maxDrain <= 0) {
            return FluidStack.EMPTY;
        }

        FluidStack current = getStoredFluid();
        if (current.isEmpty()) {
            return FluidStack.EMPTY;
        }

        int drainedAmount = Math.min(maxDrain, current.getAmount());
        FluidStack drained = current.copyWithAmount(drainedAmount);

        if (action.execute()) {
            int remaining = current.getAmount() - drainedAmount;
            // Draining to zero removes both keys rather than storing an amount of zero.
            setStoredFluid(remaining <= 0 ? FluidStack.EMPTY : current.copyWithAmount(remaining));
        }

        return drained;
    }

    // A lava request may also drain a stored fuel that is valid for this tank.
    private boolean canDrainRequestedFluid(FluidStack current, FluidStack requested) {
        return FluidStack.isSameFluidSameComponents(current, requested)
                || (isUnifiedFuelValid(current) && requested.is(FluidTags.LAVA));
    }

    private boolean isUnifiedFuelValid(FluidStack stack) {
        boolean taggedForConsumer = stack.is(validFluids);
        // With a consumer set, the config makes the decision, given whether the fluid is in the
        // tag.
        return consumer == null
                ? taggedForConsumer
                : CreateUnifiedFuelsConfig.isFluidAllowedInConsumer(stack, consumer, taggedForConsumer);
    }

    private FluidStack getStoredFluid() {
        // The tag is a copy, so nothing on the stack changes until setStoredFluid writes a new
        // component.
        CompoundTag tag = container.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        String fluidKey = fluidKey(0);
        if (!tag.contains(fluidKey)) {
            return FluidStack.EMPTY;
        }

        ResourceLocation fluidId = ResourceLocation.tryParse(tag.getString(fluidKey));
        // A malformed id or a fluid missing from the registry reads as an empty tank instead of
        // failing.
        if (fluidId == null || !BuiltInRegistries.FLUID.containsKey(fluidId)) {
            return FluidStack.EMPTY;
        }

        // A missing amount key reads as 0, so it is treated as empty like any non-positive amount.
        int amount = tag.getInt(amountKey(0));
        if (amount <= 0) {
            return FluidStack.EMPTY;
        }

        return new FluidStack(BuiltInRegistries.FLUID.get(fluidId), amount);
    }

    private void setStoredFluid(FluidStack fluid) {
        CompoundTag tag = container.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        String fluidKey = fluidKey(0);
        String amountKey = amountKey(0);

        if (fluid.isEmpty() || fluid.getAmount() <= 0) {
            tag.remove(fluidKey);
            tag.remove(amountKey);
        } else {
            tag.putString(fluidKey, BuiltInRegistries.FLUID.getKey(fluid.getFluid()).toString());
            tag.putInt(amountKey, fluid.getAmount());
        }

        // Setting a new CustomData is what persists the change on the stack.
        container.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * The key is suffixed with the tank index, so tank 0 uses "Fluid0" and "Amount0".
     */
    private static String fluidKey(int tank) {
        return TAG_FLUID + tank;
    }

    private static String amountKey(int tank) {
        return TAG_AMOUNT + tank;
    }
}
