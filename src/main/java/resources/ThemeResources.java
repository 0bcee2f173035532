/*
 * Holds four fixed int constants, one for each named theme, for lookup elsewhere.
 */
package resources;

public final class ThemeResources {
    public static final int themeFirst = 2131951620;
    public static final int themeFourth = 2131952175;
    public static final int themeSecond = 2131952162;
    public static final int themeThird = 2131952174;
}
