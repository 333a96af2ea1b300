/*
 * A report's phevInfo and its schedule array are both nullable, so readers chain safe calls, as
 * the schedule test does.
 */
package com.fcagroup.global.myuconnect.data.local

import com.fcagroup.global.myuconnect.model.EvScheduleModel

/** A status report of a vehicle; plug-in hybrids report their charge schedules. */
class VehicleInfoReport(val phevInfo: PhevInfo?) {

    class PhevInfo(val chargeSchedules: Array<EvScheduleModel.ScheduleV1>?)
}
