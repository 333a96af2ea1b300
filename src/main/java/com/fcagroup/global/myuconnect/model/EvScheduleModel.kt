/*
 * Groups the charge-schedule enums and the stored schedule form, whose times are nullable text;
 * the schedule test expects LocalTime.of(7, 0) to be stored as "07:00".
 */
package com.fcagroup.global.myuconnect.model

object EvScheduleModel {

    enum class ScheduleType { CHARGE, DEPARTURE }

    enum class EnableChargeSchedule { ENABLE_SCHEDULE, DISABLE_SCHEDULE }

    /** A charge schedule as the vehicle keeps it; times are "HH:mm". */
    data class ScheduleV1(
        val scheduleStatus: EnableChargeSchedule,
        val scheduleType: ScheduleType,
        val scheduleChargeSource: Boolean,
        val scheduleStartTime: String?,
        val scheduleEndTime: String?,
    )
}
