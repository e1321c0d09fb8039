package net.createmod.catnip.config.ui;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Stand-in for catnip's BaseConfigScreen: three buttons (client, common, server), each with a
 * label and a spec. It renders by printing them and each spec's entries with their values.
 */
public class BaseConfigScreen extends Screen {
    private static final Map<String, UnaryOperator<BaseConfigScreen>> DEFAULT_ACTIONS = new HashMap<>();

    private String[] labels = new String[3];
    private ModConfigSpec[] specs = new ModConfigSpec[3];

    public BaseConfigScreen(Screen parent, String modID) {
        DEFAULT_ACTIONS.getOrDefault(modID, UnaryOperator.identity()).apply(this);
    }

    public static void setDefaultActionFor(String modID, UnaryOperator<BaseConfigScreen> transformer) {
        DEFAULT_ACTIONS.put(modID, transformer);
    }

    public BaseConfigScreen withButtonLabels(String client, String common, String server) {
        labels = new String[] {client, common, server};
        return this;
    }

    public BaseConfigScreen withSpecs(ModConfigSpec client, ModConfigSpec common, ModConfigSpec server) {
        specs = new ModConfigSpec[] {client, common, server};
        return this;
    }

    /**
     * Prints the three buttons and their spec entries to a stream. Catnip's screen draws its
     * buttons in the game window and opens the matching config when one is clicked.
     */
    @Override
    public void render(PrintStream out) {
        String[] slots = {"client", "common", "server"};
        for (int slot = 0; slot < 3; slot++) {
            if (labels[slot] == null && specs[slot] == null) {
                out.println("Button " + slots[slot] + ": empty");
                continue;
            }
            out.println("Button " + slots[slot] + ": \"" + labels[slot] + "\"");
            if (specs[slot] != null) {
                specs[slot].getValues().forEach(value ->
                        out.println("    " + String.join(".", value.getPath()) + " = " + value.get()));
            }
        }
    }
}
