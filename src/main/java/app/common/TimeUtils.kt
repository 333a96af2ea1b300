/*
 * Both directions use one fixed pattern, so text written by toScheduleTime parses back to the same
 * minute.
 */
package app.common

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/** Converts between a schedule's "HH:mm" text and the time a schedule item holds. */
object TimeUtils {

    private val SCHEDULE_TIME = DateTimeFormatter.ofPattern("HH:mm")

    /** The time of "HH:mm" text, or null when the text is no such time. */
    fun formatTime(text: String): LocalTime? = try {
        // Parsing is strict about shape: "07:30" gives 07:30, while "7:30" or "25:00" fails and
        // gives null.
        LocalTime.parse(text, SCHEDULE_TIME)
    } catch (e: DateTimeParseException) {
        null
    }

    /**
     * Seconds are dropped: 07:30:45 becomes "07:30".
     */
    fun toScheduleTime(time: LocalTime): String = time.format(SCHEDULE_TIME)
}
