/*
 * An empty abstract layer between StringsHelper and strings.StringsRoot.
 */
package app.text;

public abstract class StringsHelperBase extends strings.StringsRoot {
}
