/*
 * Hands out a new FieldType.FieldTypeParser per request. One shared factory is held in a nested
 * holder class, the same lazy-holder pattern that FilterStateFactory uses.
 */
package app.factories;

import app.provision.DependencySource;

public final class ScreenFactory implements DependencySource<FieldType.FieldTypeParser> {
    public static final class InstanceHolder {

        public static final ScreenFactory INSTANCE = new ScreenFactory();

        public static ScreenFactory getInstance() {
            return INSTANCE;
        }
    }

    public static ScreenFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    public static FieldType.FieldTypeParser createScreen() {
        return new FieldType.FieldTypeParser();
    }

    @Override
    public FieldType.FieldTypeParser get() {
        return createScreen();
    }
}
