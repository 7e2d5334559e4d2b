package strings;

/**
 * Base of the string helpers.
 */
public abstract class StringsRoot {
}
