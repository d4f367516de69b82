/*
 * Short names for zero- and one-argument function types.
 */
package unnamed

typealias NullaryCallback<R> = () -> R
typealias UnaryCallback<A, R> = (A) -> R
