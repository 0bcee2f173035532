/*
 * An interface that declares no methods, so implementing it adds only the type.
 */
package core;

public interface ComponentFeature {
}
