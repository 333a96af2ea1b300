/*
 * Declares an empty class with no members or behavior.
 */
package app.vehicle.charging.placeholder

class Placeholder
