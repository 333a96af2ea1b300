/*
 * Converts a backend charge schedule into an editable item, parsing its start and end text into
 * times.
 */
package app.consent

import app.common.TimeUtils
import com.fcagroup.global.myuconnect.model.EvScheduleModel.EnableChargeSchedule
import com.fcagroup.global.myuconnect.model.EvScheduleModel.ScheduleType
import com.fcagroup.global.myuconnect.model.EvScheduleModel.ScheduleV1
import java.time.LocalTime

/** A charge schedule as a screen edits it; dirty while it has unsaved changes. */
data class ScheduleItem(
    val scheduleStatus: EnableChargeSchedule,
    val scheduleType: ScheduleType,
    val scheduleChargeSource: Boolean,
    val scheduleStartTime: LocalTime?,
    val scheduleEndTime: LocalTime?,
) {
    /**
     * Declared outside the primary constructor, so equals, hashCode, toString and copy ignore it;
     * a copy starts with it false.
     */
    var isDirty = false

    constructor(schedule: ScheduleV1) : this(
        schedule.scheduleStatus,
        schedule.scheduleType,
        schedule.scheduleChargeSource,
        schedule.scheduleStartTime?.let(TimeUtils::formatTime),
        schedule.scheduleEndTime?.let(TimeUtils::formatTime),
    )
}
