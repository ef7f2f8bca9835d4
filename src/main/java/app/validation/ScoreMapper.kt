/*
 * Converts a Rating to its code and back; fromCode turns 1, 2 and 3 into BEST, GOOD and NICE, and
 * any other Int into OTHER.
 */
package app.validation

class ScoreMapper {

    fun codeOf(value: Rating): Int {
        return value.code
    }

    fun fromCode(value: Int): Rating {
        return when (value) {
            1 -> Rating.BEST
            2 -> Rating.GOOD
            3 -> Rating.NICE
            else -> Rating.OTHER
        }
    }

}
