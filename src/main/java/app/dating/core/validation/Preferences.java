package app.dating.core.validation;

/**
 * The preferences file's name as the providers read it; the same file the screens open.
 */
public final class Preferences {
    public static final class ConstantStrings {
        public static final String preferencesName = app.strings.ConstantStrings.PREFERENCES_NAME;
    }
}
