/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package cz.evlalio.cateringpos;

public final class CateringPosApp_ComponentTreeDeps {
}
