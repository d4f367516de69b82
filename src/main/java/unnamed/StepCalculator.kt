package unnamed

/** Distance and energy from a step count: a 0.7 m stride and 0.04 kcal a step. */
object StepCalculator {
    /** Kilometres. */
    fun getDistance(steps: Int): Double = steps * 0.7 / 1000

    /** Kilocalories. */
    fun getConsumption(steps: Int): Double = steps * 0.04
}
