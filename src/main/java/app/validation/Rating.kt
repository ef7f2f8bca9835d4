package app.validation

/**
 * Rating
 */
enum class Rating(var code: Int) {
    /**
     * Best
     */
    BEST(1),
    /**
     * Good
     */
    GOOD(2),
    /**
     * Nice
     */
    NICE(3),
    /**
     * Other
     */
    OTHER(4)
}
