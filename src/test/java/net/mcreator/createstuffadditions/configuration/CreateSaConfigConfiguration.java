package net.mcreator.createstuffadditions.configuration;

/**
 * Stands among the tests for Create S&A's config class: each tank capacity, in units of 10 mB.
 * A test sets the units; left null, the value is no number.
 */
public final class CreateSaConfigConfiguration {
    public static final Value SMALLTANKCAPACITY = new Value();
    public static final Value MEDIUMTANKCAPACITY = new Value();
    public static final Value LARGETANKCAPACITY = new Value();

    private CreateSaConfigConfiguration() {
    }

    public static final class Value {
        public Object units;

        public Object get() {
            return units;
        }
    }
}
