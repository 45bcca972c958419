package backend

/** The replacement backend's data for blue-zone parking: vehicles, CADs, rules, parking, alarms, blue-zone products. */
class BlueZoneData

/** The replacement backend's endpoints for blue-zone parking: vehicles, CADs, rules, parking, alarms, blue-zone products. */
object BlueZoneEndpoints {

    fun register(backend: ReplacementBackend) = with(backend) {
    }
}
