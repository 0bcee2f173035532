/*
 * An abstract class that declares no members and has no behaviour of its own.
 */
package core;

public abstract class ComponentBase {
}
