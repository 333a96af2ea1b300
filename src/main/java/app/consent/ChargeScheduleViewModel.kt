/*
 * Turns the observed vehicle details into live charge schedules. Each time vehicleDetails() emits,
 * switchMap drops the previous source and loads info reports for that vehicle's VIN, then keeps
 * only the schedules of the first report.
 */
package app.consent

import app.data.VehicleRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.fcagroup.global.myuconnect.application.FcaApplication
import com.fcagroup.global.myuconnect.data.local.VehicleDetails
import com.fcagroup.global.myuconnect.data.local.VehicleInfoReport
import com.fcagroup.global.myuconnect.model.EvScheduleModel
import com.xtn.seapsdk.RaspWrapper

class ChargeScheduleViewModel(
    repository: VehicleRepository = FcaApplication.instance.vehicleRepository()
) : BaseViewModel(repository) {

    /**
     * Null when the report list is empty or the first report has no phevInfo or no schedules.
     */
    val scheduleData: LiveData<Array<EvScheduleModel.ScheduleV1>?> =
        Transformations.switchMap(vehicleDetails()) { details ->
            loadSchedules(repository, details)
        }

    companion object {

        fun loadSchedules(
            repository: VehicleRepository,
            details: VehicleDetails?
        ): LiveData<Array<EvScheduleModel.ScheduleV1>?> {
            // If details, its vehicle or its VIN is null, the VIN comes from
            // RaspWrapper.decryptString, so the repository is still queried.
            val vin = details?.vehicle?.vin ?: RaspWrapper.decryptString("", "")

            return Transformations.map(repository.vehicleInfoReports(vin)) { reports ->
                extractSchedules(reports)
            }
        }

        fun extractSchedules(
            reports: List<VehicleInfoReport>
        ): Array<EvScheduleModel.ScheduleV1>? {
            // Later reports are ignored, so the list order decides which schedules are used.
            val report = reports.firstOrNull()
            return report?.phevInfo?.chargeSchedules
        }
    }
}
